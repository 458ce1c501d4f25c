/*
 * Static helpers that turn doubles into fixed-precision text or values, and reformat timestamp
 * strings from one SimpleDateFormat pattern into another for display. Each date method parses the
 * input with one pattern and formats it with another. On a ParseException it logs the error and
 * returns null. The methods share no state and build fresh formatters on every call.
 */
package com.dranotor.online.shop.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Formatter {

    /**
     * %.0f rounds half-up and uses the default locale, so 2.5 gives "3".
     */
    public static String rounded(double input) {
        return String.format("%.0f", input);
    }

    public static String twoDigitAfterDecimal(double input){
        // Always two decimals: 3.14159 gives "3.14" and 2 gives "2.00".
        return  String.format("%.2f", input);
    }

    public static double round(double value, int numberOfDigitsAfterDecimalPoint) {
        // BigDecimal.valueOf works from the double's shortest decimal string, so 1.005 at two
        // digits rounds HALF_UP to 1.01.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(numberOfDigitsAfterDecimalPoint,
                BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static String stringToDateTime(String sDate) {
        String date = null;
        try {
            // Input must use a 24-hour clock; the output spells out the full month name and uses a
            // 12-hour clock with an AM/PM marker.
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sDate);
            date = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss aa").format(d);

        } catch (ParseException e) {
            // Failure is only logged; the caller receives null and must handle it.
            Logger.error("Formatter",e.toString());
        }
        return date;
    }

    public static String stringToDateTimeHalf(String sDate) {
        String date = null;
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sDate);
            // Same as stringToDateTime, but with the abbreviated month name.
            date = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa").format(d);

        } catch (ParseException e) {
            Logger.error("Formatter",e.toString());
        }
        return date;
    }

    public static String stringToMonth(String sDate) {
        String date = null;
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(sDate);
            // Drops the time, keeping day, abbreviated month and year joined by dashes.
            date = new SimpleDateFormat("dd-MMM-yyyy").format(d);

        } catch (ParseException e) {
            Logger.error("Formatter",e.toString());
        }
        return date;
    }

    public static String stringToDate(String sDate) {
        String date = null;
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(sDate);
            // Fully numeric day-month-year, with no time.
            date = new SimpleDateFormat("dd-MM-yyyy").format(d);

        } catch (ParseException e) {
            Logger.error("Formatter",e.toString());
        }
        return date;
    }

    public static String stringToFullMonth(String sDate) {
        String date = null;
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(sDate);
            // Like stringToMonth, but with the full month name.
            date = new SimpleDateFormat("dd-MMMM-yyyy").format(d);

        } catch (ParseException e) {
            Logger.error("Formatter",e.toString());
        }
        return date;
    }

    public static String stringToDBDate(String sDate) {
        String date = null;
        try {
            // Works in the reverse direction: it reads the app's Constraints.DATE_FORMAT and
            // writes the 24-hour layout that stringToDateTime accepts.
            Date d = new SimpleDateFormat(Constraints.DATE_FORMAT).parse(sDate);
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);

        } catch (ParseException e) {
            Logger.error("Formatter",e.toString());
        }
        return date;
    }
}
