/*
 * String helpers: a blank check that counts whitespace-only as empty, and a random UUID written as
 * 32 hex digits without dashes.
 */
package com.renvinix.znlib.util;

import java.util.UUID;

public class StringUtil {

    public static boolean isNullString(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNullString(String str) {
        return !isNullString(str);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
