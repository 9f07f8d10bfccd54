/*
 * Asks the IxvizoDictionary client for a token and turns its reply into exactly one callback: fail
 * on a failed request or an unreadable reply, success with the token otherwise.
 */
package com.renvinix.ixvizo.util;

import com.eltavik.data.IxvizoDictionary;

import org.json.JSONObject;

/**
 * Fetches an access token of the camera cloud for the given app key and secret.
 */
public class CameraHelper {

    public static void getToken(String appKey, String appSecret, final TokenCallback callback) {
        new IxvizoDictionary().getAccessToken(appKey, appSecret, new IxvizoDictionary.ResponseCallBack() {
            @Override
            public void onFailure() {
                callback.fail();
            }

            @Override
            public void onSuccess(String result) {
                String token;
                try {
                    // The reply must be JSON with the token at data.accessToken; malformed text or
                    // a missing key throws and ends in fail.
                    token = new JSONObject(result).getJSONObject("data").getString("accessToken");
                } catch (Exception e) {
                    callback.fail();
                    return;
                }
                // Outside the try, so an exception thrown by the callback is not taken for a parse
                // failure.
                callback.success(token);
            }
        });
    }

    public interface TokenCallback {
        void fail();

        void success(String token);
    }
}
