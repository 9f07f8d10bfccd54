package com.renvinix.ixvizo.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for lists and other collections.
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
