/*
 * Holds app-wide state: a target activity class and a few public static values in memory, plus the
 * login key and user record in the shared cache MyApplication.mCache. getUser never returns null.
 */
package com.renvinix.znlib.common;

import com.renvinix.znlib.model.User;

import org.json.JSONObject;

public class Global {
    private static Class<?> targetActivity;

    public static String downloadDir = "app/download/";
    public static int badge = 0;
    public static String baiduUserId = "";

    public static Class<?> getTargetActivity() {
        return targetActivity;
    }

    public static void setTargetActivity(Class<?> targetActivity) {
        Global.targetActivity = targetActivity;
    }

    public static void setKey(String key, JSONObject jsonObject) {
        // Stores the key and user object together; setUser replaces only the user.
        MyApplication.mCache.put("key", key);
        MyApplication.mCache.put("user", jsonObject);
    }

    public static String getKey() {
        return MyApplication.mCache.getAsString("key");
    }
    public static void setUser(JSONObject jsonObject) {
        MyApplication.mCache.put("user", jsonObject);
    }
    public static User getUser() {
        JSONObject obj = MyApplication.mCache.getAsJSONObject("user");
        // With no cached user this returns a new empty User; otherwise JsonHelper maps the JSON
        // onto User.
        return obj == null ? new User() : JsonHelper.getObject(obj, User.class);
    }

}
