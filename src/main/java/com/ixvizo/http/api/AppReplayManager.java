/*
 * Serializes a Replay with Gson into the JSON body of a post to the feedback address; the reply
 * needs no parsing.
 */
package com.ixvizo.http.api;

import com.google.gson.Gson;
import com.ixvizo.http.mode.Replay;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;

/**
 * 提交意见反馈。
 */
public class AppReplayManager extends BaseManager {

    public void submit(Replay replay, IWifiMsgCallback callback) {
        try {
            post(app_replay, new JSONObject(new Gson().toJson(replay)), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty on purpose: success only has to reach the caller's callback.
     */
    @Override
    protected void onSuccess(JSONObject result) {
    }
}
