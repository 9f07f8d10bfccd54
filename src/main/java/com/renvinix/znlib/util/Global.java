/*
 * Holds process-wide static state. The login key and user object live in MyApplication's ACache
 * under "key" and "user", so mCache must be created first. HttpUtil reads the key through getKey.
 */
package com.renvinix.znlib.util;

import org.json.JSONObject;

public class Global {

    // 下载app的本地路径
    public static String downloadDir = "app/download/";

    public static int badge = 0;

    private static Class<?> targetActivity;

    public static String baiduUserId = "";

    public static Class<?> getTargetActivity() {
        return targetActivity;
    }

    public static void setTargetActivity(Class<?> clazz) {
        targetActivity = clazz;
    }

    /**
     * setKey writes both entries. setUser replaces only the user.
     */
    public static void setKey(String key, JSONObject user) {
        MyApplication.mCache.put("key",key);
        MyApplication.mCache.put("user",user);
    }

    public static String getKey() {
        return MyApplication.mCache.getAsString("key");
    }

    public static void setUser(JSONObject user) {
        MyApplication.mCache.put("user",user);
    }
}
