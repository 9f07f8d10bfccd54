package com.ixvizo.questionfeedback.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lenient JSON reading for the feedback replies: bad or missing input gives null, "" or an empty list.
 */
public class JSONUtil {

    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value under key as text (an object or array as its JSON text). */
    public static String getString(JSONObject obj, String key) {
        return obj == null ? "" : obj.optString(key, "");
    }

    public static String getString(String json, String key) {
        return getString(parse(json), key);
    }

    public static <T> List<T> parseToList(String json, Class<T> cls) {
        try {
            List<T> list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
