package com.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvinix.znlib.util.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PreferenceUtils {

    /**
     * Every getter and setter here uses this one private file.
     */
    private static final String FILE_NAME = "ixvizo__pre";

    public static String getPrefString(String key, String defaultValue) {
        return getShareFer().getString(key, defaultValue);
    }

    /**
     * set string preferences
     *
     * @param key
     * @param value
     */
    public static void setPrefString(String key, String value) {
        // commit writes synchronously, so each setter blocks the calling thread until the file is
        // written.
        getShareFer().edit().putString(key, value).commit();
    }

    /**
     * get boolean preferences
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return getShareFer().getBoolean(key, defaultValue);
    }

    public static boolean hasKey(String key){
        return getShareFer().contains(key);
    }
    /**
     * set boolean preferences
     *
     * @param key
     * @param value
     */
    public static void setPrefBoolean(String key, boolean value) {
        getShareFer().edit().putBoolean(key, value).commit();
    }

    /**
     * set integer preferences
     *
     * @param key
     * @param value
     */
    public static void setPrefInt(String key, int value) {
        getShareFer().edit().putInt(key, value).commit();
    }

    /**
     * get integer preferences
     *
     * @param key
     * @param defaultValue if no value exists of the key , use default value
     * @return
     */
    public static int getPrefInt(String key, int defaultValue) {
        return getShareFer().getInt(key, defaultValue);
    }

    /**
     * set float preferences
     *
     * @param key
     * @param value
     */
    public static void setPrefFloat(String key, float value) {
        getShareFer().edit().putFloat(key, value).commit();
    }

    /**
     * get float preferences
     *
     * @param key
     * @param defaultValue if no value exists of the key , use default value
     * @return
     */
    public static float getPrefFloat(String key, float defaultValue) {
        return getShareFer().getFloat(key, defaultValue);
    }


    /**
     * set long preferences
     *
     * @param key
     * @param value
     */
    public static void setSettingLong(String key, long value) {
        // Pairs with getPrefLong on the same key.
        getShareFer().edit().putLong(key, value).commit();
    }


    /**
     * get long preferences
     *
     * @param key
     * @param defaultValue if no value exists of the key , use default value
     * @return
     */
    public static long getPrefLong(String key, long defaultValue) {
        return getShareFer().getLong(key, defaultValue);
    }

    /**
     * set Serializable preferences
     *
     * @param key
     * @param ser
     */
    public static void setSerializable(String key, Serializable ser) {
        // Serialized bytes are stored as lowercase hex, two characters per byte, so the stored
        // string is twice the byte length.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os;
            os = new ObjectOutputStream(bos);
            os.writeObject(ser);
            String value = Util.byteArrayToHexStr(bos.toByteArray());

            getShareFer().edit().putString(key, value).commit();
            os.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * get Serializable preferences
     *
     * @param key if no value exists of the key , return null
     * @return
     */
    public static Serializable getSerializable(String key) {
        // A missing key gives no bytes, so reading the stream header fails and null is returned.
        String value = getShareFer().getString(key, "");
        byte[] stringToBytes = Util.hexStrToByteArray(value);
        ByteArrayInputStream bis = null;
        ObjectInputStream is = null;
        Serializable obj = null;
        try {
            bis = new ByteArrayInputStream(stringToBytes);
            is = new ObjectInputStream(bis);
            // Any read failure, such as a class that no longer matches the stored form, also
            // returns null.
            obj = (Serializable) is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * Remove preferences by key
     *
     * @param key
     */
    public static void clear(String key) {
        getShareFer().edit().remove(key).commit();
    }


    /**
     * Clear SharedPreference file
     *
     * @param c
     * @param p
     */
    public static void clearPreference(Context c, SharedPreferences p) {
        // Clears the file behind p, not FILE_NAME. c is not used.
        final SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Looked up again on every call through the application context.
     */
    private static SharedPreferences getShareFer() {
        return MyApplication.mApplicationContext
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
