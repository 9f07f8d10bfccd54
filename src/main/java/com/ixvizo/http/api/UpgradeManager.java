package com.ixvizo.http.api;

import com.google.gson.Gson;
import com.ixvizo.http.mode.Version;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.UserInfoManger;

/**
 * 应用版本检查：服务器有更新版本时回调 onSucess，新版本信息由 getVersion 取得。
 */
public class UpgradeManager extends BaseManager {
    private static Version version;

    public static Version getVersion() {
        return version;
    }

    public void checkappIsNeedUpdate(IWifiMsgCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("version", UserInfoManger.getVersionName());
            obj.put("platform", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(app_upgrade, obj, callback);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        version = new Gson().fromJson(result.optJSONObject("data").toString(), Version.class);
    }
}
