/*
 * Formats a double to at most two decimals, for example 3.10 gives "3.1".
 */
package com.dranotor.online.shop.utils;

import java.text.DecimalFormat;

public class NumberFormatter {
    public static String twoDigit(double number) {
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(number);
    }
}
