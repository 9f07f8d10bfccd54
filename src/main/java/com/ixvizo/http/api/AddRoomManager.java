/*
 * Posts an empty JSON body to the room templates address. On success BaseManager calls onSuccess,
 * which parses each element of "data" with Gson into an AddRoomImgItem and replaces the static
 * list before the caller's callback fires.
 */
package com.ixvizo.http.api;

import com.google.gson.Gson;
import com.ixvizo.http.mode.AddRoomImgItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;

/**
 * 新建房间时可选的房间模板（名称和图标）。
 */
public class AddRoomManager extends BaseManager {
    /**
     * Static, so the last fetched templates are shared by every instance; the list stays empty
     * until a request succeeds.
     */
    private static List<AddRoomImgItem> addRoomItems = new ArrayList<>();

    public static List<AddRoomImgItem> getAddRoomItems() {
        return addRoomItems;
    }

    public void getRoomList(IWifiMsgCallback callback) {
        post(room_templates, new JSONObject(), callback);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        JSONArray data = result.optJSONArray("data");
        List<AddRoomImgItem> items = new ArrayList<>();
        // A missing "data" array leaves an empty list.
        for (int i = 0; data != null && i < data.length(); i++) {
            items.add(new Gson().fromJson(data.optJSONObject(i).toString(), AddRoomImgItem.class));
        }
        // The list is replaced whole, so a reader holding the old list keeps a stable copy.
        addRoomItems = items;
    }
}
