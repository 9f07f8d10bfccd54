/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * date and time text.
 */
package com.videogo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /** The current date and time as "yyyy-MM-dd HH:mm:ss". */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
