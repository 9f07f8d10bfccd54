/*
 * Gives Calendar values for now or for five minutes earlier, and formats them as text through one
 * private helper. The helper uses US-locale patterns and throws a checked Exception when the
 * Calendar is null.
 */
package com.ixvizo.questionfeedback.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times of the feedback form: shown as "yyyy-MM-dd HH:mm", sent as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {

    public static Calendar getCurrentTime() {
        return Calendar.getInstance();
    }

    public static Calendar getCurrentTimeLessFiveMin() {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over into the other fields, so 00:03 becomes 23:58 of the day
        // before.
        c.add(Calendar.MINUTE, -5);
        return c;
    }

    public static String calendarToString(Calendar c) throws Exception {
        return format("yyyy-MM-dd HH:mm", c);
    }

    public static String calendarToString2(Calendar c) throws Exception {
        return format("yyyy-MM-dd HH:mm:ss", c);
    }

    public static String calendarToStringYYYYMMDD(Calendar c) throws Exception {
        return format("yyyyMMdd", c);
    }

    private static String format(String pattern, Calendar c) throws Exception {
        if (c == null) {
            throw new Exception("no time");
        }
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }
}
