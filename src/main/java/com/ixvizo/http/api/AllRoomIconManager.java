/*
 * Posts an empty JSON body to the room icons address. On success onSuccess turns each element of
 * "data" into an AllRoomIconItem with Gson and swaps the static list, and only then does
 * BaseManager call the caller's callback.
 */
package com.ixvizo.http.api;

import com.google.gson.Gson;
import com.ixvizo.http.mode.AllRoomIconItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;

/**
 * 更换房间图标时可选的全部图标。
 */
public class AllRoomIconManager extends BaseManager {
    /**
     * Static, so every instance and reader sees the last fetched icons; the list stays empty until
     * the first success.
     */
    private static List<AllRoomIconItem> roomIconItems = new ArrayList<>();

    public static List<AllRoomIconItem> getRoomIconItems() {
        return roomIconItems;
    }

    public void getRoomIconList(IWifiMsgCallback callback) {
        post(room_icons, new JSONObject(), callback);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        JSONArray data = result.optJSONArray("data");
        List<AllRoomIconItem> items = new ArrayList<>();
        // Without a "data" array the loop never runs and the list becomes empty.
        for (int i = 0; data != null && i < data.length(); i++) {
            items.add(new Gson().fromJson(data.optJSONObject(i).toString(), AllRoomIconItem.class));
        }
        // Assigning a new list leaves any list a reader already holds unchanged.
        roomIconItems = items;
    }
}
