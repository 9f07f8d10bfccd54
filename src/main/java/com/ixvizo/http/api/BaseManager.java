/*
 * Each subclass calls post with one of the address constants and a JSON body. MyOKHttpClient sends
 * it and MyServiceHttpCallback judges the reply. When that helper calls onContinue, the subclass's
 * onSuccess parses the reply first and the caller's onSucess fires after it, so the caller can
 * read data that is already stored.
 */
package com.ixvizo.http.api;

import com.renvinix.znlib.common.ApiConstants;

import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.model.MyOKHttpClient;

/**
 * 应用服务器接口：表单 POST 到 ApiConstants.URL_BASE 下的地址，成功（status 0/123/200）时
 * 先由子类解析结果，再回调 onSucess；失败和超时原样回调。
 */
public abstract class BaseManager {
    protected static final String link_list = ApiConstants.URL_BASE + "device/app/service/link/list";
    protected static final String room_templates = ApiConstants.URL_BASE + "device/app/service/room/templates";
    protected static final String room_icons = ApiConstants.URL_BASE + "device/app/service/room/icons";
    protected static final String app_upgrade = ApiConstants.URL_BASE + "user/app/service/app/upgrade";
    protected static final String log_emall = ApiConstants.URL_BASE + "user/app/service/emall/template";
    protected static final String app_replay = ApiConstants.URL_BASE + "user/app/service/feedback/replay";
    // 房间图标地址，%s 为图标短名
    public static final String room_icon_url_by_short_name = ApiConstants.URL_BASE + "device/app/service/room/icon/%s";

    protected void post(String url, JSONObject body, final IWifiMsgCallback callback) {
        // A new client is made for every request and is also handed to the callback helper.
        final MyOKHttpClient client = new MyOKHttpClient();
        client.PostMethod(url, body, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                // If onSuccess throws, the caller's onSucess is never reached.
                onSuccess(obj);
                // A null callback is allowed; the reply is still parsed and stored.
                if (callback != null) {
                    callback.onSucess();
                }
            }
        });
    }

    protected abstract void onSuccess(JSONObject result);
}
