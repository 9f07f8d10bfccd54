/*
 * Requests shopping template data with the current user info and stores the parsed result in a
 * static field shared by every instance, read through getEmallItem.
 */
package com.ixvizo.http.api;

import com.ixvizo.http.mode.EmallItem;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.UserInfoManger;

public class ShoppingManager extends BaseManager {

	private static EmallItem emallItem;

	public static EmallItem getEmallItem() {
		return emallItem;
	}

	public void getShoppingData(IWifiMsgCallback callback) {
		JSONObject obj = UserInfoManger.getUserInfo();
		post(log_emall, obj, callback);
	}

	@Override
	protected void onSuccess(JSONObject result) {
		// The item is replaced before parsing, so a missing or mistyped key leaves a partly filled
		// item with its later fields unset.
		emallItem = new EmallItem();
		try {
			JSONObject jsonObject = result.getJSONObject("data");
			emallItem.setTemplateVersion(jsonObject.getInt("template_version"));
			emallItem.setTemplateNum(jsonObject.getString("template_num"));
			emallItem.setUrl(jsonObject.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
