/*
 * Gives static access to the private preferences file "ble_mesh". init stores a context and every
 * other method opens the file through it, so init must run first or the calls throw
 * NullPointerException. Writes pick a typed putter from the value's runtime type and reads pick a
 * getter from the default's type, so a key must be read with a default of the type it was written
 * with. Writes go through SharedPreferencesCompat, which calls Editor.apply when reflection finds
 * it and falls back to commit otherwise.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {

    private static Context context;
    private static long startTimes;

    public static final String FILE_NAME = "ble_mesh";

    /**
     * Same string as SPUtil's key, but stored in ble_mesh, so the two meet only if SPUtil is
     * opened with that file name.
     */
    public static final String KEY_OPPID = "oppid";
    public static final String KEY_INSTALLER_OPPID = "installer_oppid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_VERSION_DEVICE_CLIENT = "version_device_client";
    public static final String KEY_VERSION_USER_DEVICE_CLIENT = "version_user_device_client";
    public static final String KEY_VERSION_IFTTT_CLIENT = "version_ifttt_client";
    public static final String KEY_VERSION_DEVICEIFTTT_CLIENT = "version_deviceifttt_client";
    public static final String KEY_VERSION_BASIC_DATA_CLIENT = "version_basic_client";
    public static final String KEY_VERSION_DEVICE_SERVER = "version_device_server";
    public static final String KEY_VERSION_USER_DEVICE_SERVER = "version_user_device_server";
    public static final String KEY_VERSION_IFTTT_SERVER = "version_ifttt_server";
    public static final String KEY_VERSION_DEVICEIFTTT_SERVER = "version_deviceifttt_server";
    public static final String KEY_VERSION_BASIC_DATA_SERVER = "version_basic_server";
    public static final String KEY_VERSION_ROOM_CLIENT = "version_room_client";
    public static final String KEY_VERSION_ROOM_SERVER = "version_room_server";
    public static final String KEY_OPCODE_DOWNLOAD_SUCCESS = "opcode_download_success";
    public static final String KEY_AREA = "area";
    public static final String KEY_GENERATION = "generation";
    public static final String KEY_CHOOSE_PWD = "choose_pwd";
    public static final String KEY_NEW_PWD = "newpwd";
    public static final String KEY_TOKEN_FOR_NOGATEWAY = "token_no_gateway";
    public static final String KEY_ROOM_ID="room_id";
    public static final String KEY_ROOM_GPNO="room_gp_no";
    public static final String KEY_RSSI_DOWN = "rssi_down";
    public static final String KEY_OPCODE = "opcode";
    public static final String KEY_DATA_TYPE = "data_type";
    public static final String KEY_OPNAME = "op_name";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_NOW_SHARE = "now_share";
    public static final String KEY_SINGLE_OTA_MAC = "single_ota_mac";
    public static final String KEY_SINGLE_OTA_VERSION = "single_ota_verison";
    public static final String KEY_SINGLE_RETRY_NUM_LIMIT = "single_retry_num_retry";
    public static final String KEY_NOTIFY_END_TIME = "notify_end_time";
    public static final String KEY_DETAIL_END_TIME = "detail_end_time";
    public static final String KEY_NOTIFY_COST_TIME = "notify_cost_time";
    public static final String KEY_BRIEF_END_TIME = "brief_time";
    public static final String KEY_TL_BRIEF_BACK_COST_TIME = "brief_search_cost_time";
    /**
     * FastPacketUtil.FastData reads this with an Integer default of 2000 and uses it as
     * milliseconds, so it must be stored as an Integer.
     */
    public static final String KEY_NORMAL_TIMEOUT_TIME = "normal_timeout_time";
    public static final String KEY_DEVICE_MAC = "device_mac";

    public SPUtils() {
        // Throwing here blocks instantiation even through reflection; every method is static.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Sets the context used to open the preferences file.
     *
     * @param context  ApplicationContext
     */
    public static void init(Context context) {
        // The context is held in a static field for the life of the process, hence an application
        // context.
        SPUtils.context = context;
    }

    /**
     * Stores a value, choosing the putter by the value's type.
     *
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {
        // The file is reopened on each call; getSharedPreferences returns the same instance for a
        // given name within a process.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The checks run in this order, so a Double or Short matches none of them and is stored as
        // a String through the final branch.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A null object also reaches this branch and throws NullPointerException from
            // toString.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Reads a value, choosing the getter by the default value's type.
     *
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // A default of any other type, or null, skips every branch and returns null. If the key
        // holds a value of a different type than the default, the typed getter throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * Removes the value stored under the key.
     *
     * @param key
     */
    public static void remove(String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // When apply is available the removal reaches disk in the background.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Removes all stored values.
     */
    public static void clear() {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in ble_mesh, including all the KEY_ entries above, not only keys
        // written by this class.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Checks whether a value is stored under the key.
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // True for a value of any type, including keys written to the same file by other code.
        return sp.contains(key);
    }

    /**
     * Return all
     *
     * @return
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The returned map must not be modified; SharedPreferences does not keep changes to it
        // consistent with the stored data.
        return sp.getAll();
    }

    /**
     * Uses Editor.apply when available, otherwise commit.
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and reused for every write.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * Looks up the apply method by reflection.
         *
         * @return the method, or null if it does not exist
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // Looks up the public no-argument apply on the Editor interface; a
                // NoSuchMethodException leaves the result null.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * Uses apply if it was found, otherwise commit.
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply updates memory at once and writes to disk in the background without
                // reporting success; commit writes synchronously.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
            }

            // Reached when apply was not found or its invocation threw. The catch swallows the
            // reflection failure so the data is still written by commit, whose success flag is not
            // passed back to callers.
            editor.commit();
        }
    }

}
