/*
 * Contract a screen implements so BaseHelper can drive it. BaseHelper calls showLoading before a
 * request and hideLoading after it, then delivers results through onDataBinding or onError.
 * Broadcasts received by the receiver it registers are passed to dataChangeHander. The rest covers
 * view setup, request shortcuts and navigation.
 */
package com.renvinix.znlib.base;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.renvinix.znlib.view.TitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface BaseInterface {

	void initData();

	void initEvent();

	void initView();

	void initTitleBar();

	TitleView getTitleBar();

	void setTitle(String title);

	void requestForGet(String url, String bodyField);

	void requestForGet(String url, int tag, String bodyField);

	void requestForGet(String url, int tag, RequestParams params,
			String bodyField);

	void requestForGet(String url, int tag, RequestParams params,
			String bodyField, BaseHelper.CacheTime cacheTime);

	void requestForGet(String url, RequestParams params, String bodyField);

	void requestForPost(String url, RequestParams params, String bodyField);

	void requestForPost(String url, RequestParams params, int tag,
			String bodyField);

	void requestForPost(String url, RequestParams params, int tag,
			String bodyField, boolean isJsonStream);

	/**
	 * 收到网络请求数据
	 * 
	 * @param body
	 * @param tag
	 *            当前请求tag
	 * */
	void onDataBinding(JSONObject body, int tag) throws JSONException;

	/**
	 * 收到网络请求数组
	 * 
	 * @param body
	 *            数组
	 * @param tag
	 *            当前请求tag
	 * */
	void onDataBinding(JSONArray body, int tag) throws JSONException;

	/**
	 * Receives the whole envelope body, which holds errCode and errMessage, for any status-0
	 * response whose errCode is not 403.
	 */
	void onError(JSONObject err);

	void dataChangeHander(int tag, Bundle b);

	void sendDataChangeBroadcast(int tag, Bundle b);

	/**
	 * 显示Loading图，
	 * */
	void showLoading();

	/**
	 * 关闭Loading
	 * */
	void hideLoading();

	/**
	 * 跳转到新的Activity
	 * 
	 * @param cls
	 */
	void forward(Class<?> cls);

	void forward(Class<?> cls, Bundle bundle);

	/**
	 * 跳转到新的Activity
	 * 
	 * @param cls
	 * @param bundle
	 * @param requestCode
	 */
	void forward(Class<?> cls, Bundle bundle, int requestCode);

	/**
	 * 返回到的Activity
	 * 
	 * @param cls
	 */
	void backforward(Class<?> cls);

}
