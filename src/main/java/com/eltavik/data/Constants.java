/*
 * Shared year, month and day key strings, plus date and time patterns for formatting.
 */
package com.eltavik.data;

public class Constants {

    public static final String year = "year";
    public static final String month = "month";
    public static final String day = "day";

    public static final String dateFormat = "yyyy-MM-dd";

    public static final String timeFormat = "HH:mm";


}
