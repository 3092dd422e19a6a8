package com.ralradex.push.core.utils;

public class StringUtils {

    /** true for null, "" and whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
