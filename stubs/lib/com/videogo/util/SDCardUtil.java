/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * tells whether external storage can be written.
 */
package com.videogo.util;

import android.os.Environment;

public final class SDCardUtil {

    private SDCardUtil() {
    }

    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
