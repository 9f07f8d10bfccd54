/*
 * Posts the app type as "app_type" to the link list address. On success it refills a shared static
 * list of DeviceItem, parsed with Gson from "data", before the caller's callback runs.
 */
package com.ixvizo.http.api;

import com.google.gson.Gson;
import com.ixvizo.http.mode.DeviceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;

/**
 * 添加设备时可选的设备类型列表，按应用类型从服务器获取。
 */
public class LinkManager extends BaseManager {
    /**
     * The final list is refilled in place, so any reference taken from getDeviceItems sees the new
     * items.
     */
    private static final List<DeviceItem> deviceItems = new ArrayList<>();

    public static List<DeviceItem> getDeviceItems() {
        return deviceItems;
    }

    public void getLinkList(int appType, IWifiMsgCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("app_type", appType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(link_list, obj, callback);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        JSONArray data = result.optJSONArray("data");
        List<DeviceItem> items = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            items.add(new Gson().fromJson(data.optJSONObject(i).toString(), DeviceItem.class));
        }
        // Parsing into a separate list first means a parse failure leaves the old items untouched.
        deviceItems.clear();
        deviceItems.addAll(items);
    }
}
