package com.zalvanex;

import java.math.BigDecimal;

/**
 * Any null field is left out or sent empty, depending on the flag passed to buildQuery.
 */
public class OrderItem {
    String itemId;
    Integer quantity;
    BigDecimal amount;
    BigDecimal discount;
}
