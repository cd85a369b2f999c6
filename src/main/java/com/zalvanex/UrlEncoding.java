package com.zalvanex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class UrlEncoding {
    /**
     * Null gives the text "null". Form encoding turns a space into "+". UTF-8 is required on every
     * Java platform, so the fallback text is not expected.
     */
    static String urlEncode(String valueToEncode) {
        String value = "encoding_error";
        try {
            value = valueToEncode == null
                    ? "null"
                    : URLEncoder.encode(valueToEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore this error
        }
        return value;
    }
}
