package com.valderia.core.utils;

import java.util.Locale;

public class LocaleUtil {

    /**
     * The locale the app currently runs in.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
