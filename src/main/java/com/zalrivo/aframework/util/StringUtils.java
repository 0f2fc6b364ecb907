package com.zalrivo.aframework.util;

public class StringUtils {

    /**
     * null 或空串为空
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
