/*
 * A navigation entry of kind 0, built by create the same way as ActionNavItem: the type's label
 * becomes the title and the type is stored.
 */
package com.renronor.cbpweb.navigation;

public class SimpleNavItem  extends NavItem {
    public static SimpleNavItem create(NavItemType navItemType) {
            SimpleNavItem item = new SimpleNavItem();
            item.setTitle(navItemType.getLabel());
            item.setType(navItemType);
        return item;
    }

    @Override
    public int getKind() {
        return 0;
    }
}
