package com.valderia.mediation.utils;

/**
 * TopOn gives its error codes as text; the SDK's listeners take an int.
 */
public class ToponErrorUtil {

    /**
     * The numeric value of code; -1 when it is blank or not a number.
     */
    public static int errorCodeToInt(String code) {
        if (code == null) {
            return -1;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
