/*
 * Wraps HTTP GET and POST calls for a screen that implements BaseInterface, with an optional JSON
 * response cache for GET. It also sends and receives in-process data-change broadcasts. A request
 * goes to HttpUtil together with a MyJsonHttpResponseHandler. That handler turns loading on and
 * off, stores successful GET responses under an MD5 key, and passes the JSON to successHandler.
 * successHandler unwraps a head/body envelope, or falls back to the root object, and calls back
 * into the BaseInterface. The shared MyApplication.mCache is read before a GET and written after
 * one.
 */
package com.renvinix.znlib.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvinix.znlib.R;
import com.renvinix.znlib.receiver.DataChangeBroadcastReceiver;
import com.renvinix.znlib.util.HttpUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.MyToast;

import java.security.MessageDigest;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

	/**
	 * Callback target for every result, error, loading change and received broadcast produced by
	 * this helper.
	 */
	private BaseInterface base;

	public BaseHelper(BaseInterface base) {
		this.base = base;
	}

	public final void requestForGet(String url, int tag, RequestParams params,
			String bodyField, CacheTime cacheTime) {
		// Only non-negative tags and -1 are accepted. Any other negative tag returns at once, with
		// no request and no callback.
		if (tag >= 0 || tag == -1) {
			// May be null if hashing fails. FOREVER then does nothing at all, and SHORT/LONG
			// always go to the network.
			String cacheKey = urlAndParamsToMd5(url, params);
			switch (cacheTime) {
			// A cached copy, if one exists, is bound straight away. The network is then always
			// queried as well, so the screen can receive onDataBinding twice: once stale, once
			// fresh.
			case FOREVER:
				if (cacheKey != null) {
					JSONObject obj = MyApplication.mCache.getAsJSONObject(cacheKey);
					if (obj != null)
						successHandler(obj, tag, bodyField);
					LogUtils.print("缓存hit:" + url);
					HttpUtil.get(url, params,
							getResponseHandler(tag, bodyField, cacheTime));
				}
				break;
			case SHORT:
			case LONG:
				// On a hit the network is skipped entirely. Expiry of the entry is left to mCache,
				// using the lifetime stored by onSuccess.
				if (cacheKey != null && MyApplication.mCache.getAsJSONObject(cacheKey) != null) {
					JSONObject obj = MyApplication.mCache.getAsJSONObject(cacheKey);
					successHandler(obj, tag, bodyField);
					LogUtils.print("缓存hit:" + url);
				} else {
					HttpUtil.get(url, params,
							getResponseHandler(tag, bodyField, cacheTime));
				}
				break;
			case NOCACHE:
				HttpUtil.get(url, params,
						getResponseHandler(tag, bodyField, cacheTime));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * POST responses are never cached, because this path always uses a NOCACHE handler.
	 */
	public void requestForPost(String url, RequestParams params, int tag,
			String bodyField, boolean isJsonStream) {
		if (tag >= 0 || tag == -1) {
			HttpUtil.post(url, params, getResponseHandler(tag, bodyField),
					isJsonStream);
		}
	}

	/**
	 * 注册广播
	 */
	public DataChangeBroadcastReceiver regeditBroadcastReceiver(Context context) {
		// The caller owns the returned receiver and must unregister it from LocalBroadcastManager,
		// or it keeps calling back into base.
		DataChangeBroadcastReceiver mReceiver = new DataChangeBroadcastReceiver();
		mReceiver
				.setOnDataChangeListener(new DataChangeBroadcastReceiver.OnDataChangeListener() {

					@Override
					public void onDataChange(int tag, Bundle b) {
						base.dataChangeHander(tag, b);
					}
				});
		IntentFilter intentFilter = new IntentFilter(
				DataChangeBroadcastReceiver.DATA_CHANGE_ACTION);
		LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
				intentFilter);
		return mReceiver;

	}
	
	public void requestForPost(String url, RequestParams params, int tag,
			String bodyField) {
		requestForPost(url, params, tag,bodyField,false);
	}

	/**
	 * The tag is written into the bundle under "tag", and it overwrites any "tag" key the caller
	 * put there. A null bundle is replaced so the tag can still be carried.
	 */
	public void sendDataChangeBroadcast(int tag, Bundle b, Context context) {
		Intent intent = new Intent();
		intent.setAction(DataChangeBroadcastReceiver.DATA_CHANGE_ACTION);
		if (b == null)
			b = new Bundle();
		b.putInt("tag", tag);
		intent.putExtras(b);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 缓存时长
	 */
	public enum CacheTime {
		/**
		 * FOREVER and NOCACHE are told apart by the switch statements, not by their values. SHORT
		 * (3 * 60 = 180) and LONG (5 * 60 = 300) are passed to mCache.put as the entry lifetime.
		 */
		NOCACHE(-2), FOREVER(-1), SHORT(3 * 60), LONG(5 * 60);

		private int value;

		CacheTime(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	private MyJsonHttpResponseHandler getResponseHandler(int tag,
			String bodyField) {
		return new MyJsonHttpResponseHandler(tag, bodyField, CacheTime.NOCACHE);
	}

	private MyJsonHttpResponseHandler getResponseHandler(int tag,
			String bodyField, CacheTime cacheTime) {
		return new MyJsonHttpResponseHandler(tag, bodyField, cacheTime);
	}

	/**
	 * Carries the tag, body field and cache policy of a single request into the asynchronous
	 * callbacks.
	 */
	private class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private int tag;
		private String bodyField;
		private CacheTime cacheTime;

		public MyJsonHttpResponseHandler(int tag, String bodyField,
				CacheTime cacheTime) {
			this.tag = tag;
			this.bodyField = bodyField;
			this.cacheTime = cacheTime;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			base.hideLoading();
			super.onFailure(statusCode, headers, responseString, throwable);
		}

		/**
		 * Called when the failure body parsed as a JSON object. It hides loading and shows a
		 * generic network toast instead of delegating to super.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			LogUtils.print("answerList onFailure");
			base.hideLoading();
			MyToast.showShort("请检查您的网络！");
		}

		@Override
		public void onStart() {
			super.onStart();
			base.showLoading();
		}

		/**
		 * Binds the data first, then caches the response. The cache key is rebuilt from the
		 * request URI with null params.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			LogUtils.print("onSuccess" + response.toString());
			successHandler(response, tag, bodyField);
			String url = getRequestURI().toString();
			String cacheKey = urlAndParamsToMd5(url, null);
			switch (cacheTime) {
			case FOREVER:
				MyApplication.mCache.put(cacheKey, response);
				break;
			case SHORT:
			case LONG:
				// Only stores the response when nothing is cached yet, so a refresh does not
				// extend an existing SHORT or LONG entry.
				if (MyApplication.mCache.getAsJSONObject(cacheKey) == null)
					MyApplication.mCache.put(cacheKey, response, cacheTime.value());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Example: {"head":{"status":1},"body":{"list":[...]}} with bodyField "list" calls
	 * onDataBinding(JSONArray, tag). With status 0, the body's errMessage is toasted and
	 * onError(body) is called. Any other status binds nothing, but loading is still hidden.
	 */
	private void successHandler(JSONObject response, int tag, String bodyField) {
		base.hideLoading();
		try {
			JSONObject data;
			try {
				int status = response.getJSONObject("head").getInt("status");
				JSONObject body = response.getJSONObject("body");
				if (status == 0) {
					int code = body.getInt("errCode");
					String errMessage = body.getString("errMessage");
					switch (code) {
					// An errCode of 403 is swallowed here: no toast and no onError call.
					case 403:

						break;
					default:
						MyToast.showShort(errMessage);
						base.onError(body);
						break;
					}
				} else if (status == 1) {
					if (bodyField != null) {
						Object o = body.get(bodyField);
						if (o instanceof JSONObject) {
							data = body.getJSONObject(bodyField);
							base.onDataBinding(data, tag);
						} else if (o instanceof JSONArray) {
							JSONArray Data = body.getJSONArray(bodyField);
							base.onDataBinding(Data, tag);
						}
					} else {
						base.onDataBinding(body, tag);
					}
				}
			} catch (JSONException e) {
				// 响应没有 head/body 结构时直接从根对象取数据
				if (bodyField != null) {
					// This fallback is also reached when the envelope exists but lacks bodyField
					// or errCode, or when onDataBinding throws a JSONException. If bodyField holds
					// neither an object nor an array, nothing is bound.
					Object o = response.get(bodyField);
					if (o instanceof JSONObject) {
						data = response.getJSONObject(bodyField);
						base.onDataBinding(data, tag);
					} else if (o instanceof JSONArray) {
						JSONArray Data = response.getJSONArray(bodyField);
						base.onDataBinding(Data, tag);
					}
				} else {
					base.onDataBinding(response, tag);
				}
			}
		} catch (JSONException e) {
			// Reached when the fallback itself cannot find bodyField in the root object.
			MyToast.showShort(R.string.net_exception_mes);

		}
	}

	/**
	 * 缓存键：完整 url 加参数的 MD5，Base64 编码
	 */
	private String urlAndParamsToMd5(String url, RequestParams params) {
		// Example: url "a" with params x=1 gives the hashed string getAbsoluteUrl("a") + "?x=1".
		// With null params, nothing is appended.
		String fullUrl = HttpUtil.getAbsoluteUrl(url).concat(
				params == null ? "" : ("?" + params.toString()));
		String md5Str = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] encryContext = md5.digest(fullUrl.getBytes("UTF-8"));
			md5Str = new String(Base64.encode(encryContext, Base64.DEFAULT),
					"UTF-8");
		} catch (Exception e) {
			LogUtils.print("url生成md5出错:" + e.getMessage());
		}
		// Returns null if MD5 or UTF-8 encoding is unavailable, and callers treat null as a cache
		// miss.
		return md5Str;
	}
}
