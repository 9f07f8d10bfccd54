package com.ixvizo.light.crons;

import com.ui.helper.PreferenceUtils;

/**
 * The camera cloud's access token, saved by the screen that fetched it for the screens after it.
 */
public class CameraHelper {
    private static final String KEY_TOKEN = "camera_access_token";

    public static void saveToken(String token) {
        PreferenceUtils.setPrefString(KEY_TOKEN, token);
    }

    public static String getToken() {
        return PreferenceUtils.getPrefString(KEY_TOKEN, "");
    }
}
