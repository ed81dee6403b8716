package com.raldenex.utils;

import java.text.DecimalFormat;

/**
 * Texts for the screens: string resources with arguments, numbers with units.
 */
public class FormatUtils {
    public static String format(int resId, Object... args) {
        return AppUtils.getApp().getString(resId, args);
    }

    public static String toStrings(int num) {
        return String.valueOf(num);
    }

    public static String toCm(Integer height) {
        return height + "cm";
    }

    /**
     * 60.5 gives "60.5kg", 60.0 gives "60kg".
     */
    public static String toKg(Double weight) {
        return new DecimalFormat("0.#").format(weight) + "kg";
    }
}
