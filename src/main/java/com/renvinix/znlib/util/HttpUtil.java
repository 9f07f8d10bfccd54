/*
 * Sends GET and POST requests through one shared AsyncHttpClient. Relative URLs are resolved
 * against BASE_URL and passed through ServerUrl.rewrite. The stored login key is added to the
 * parameters when the URL contains "/i/". Each request installs a fresh persistent cookie store
 * before sending.
 */
package com.renvinix.znlib.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import cz.msebera.android.httpclient.client.CookieStore;

public class HttpUtil {

    public static final String BASE_URL = "https://server.example/mb/phone/";

    public static final int GET = 0x01;

    public static final int POST = 0x02;

    private static AsyncHttpClient client = new AsyncHttpClient();
    public static CookieStore cookieStore;

    static {
        // This runs when the class is first used, so MyApplication's context must already be set.
        // Connect and response timeouts are 10 s and 30 s.
        cookieStore = new PersistentCookieStore(MyApplication.mApplicationContext);
        client.setTimeout(10000);
        client.setUserAgent("UserAgentAndroid");
        client.setResponseTimeout(30000);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        return ServerUrl.rewrite(!relativeUrl.toLowerCase(Locale.getDefault()).startsWith("http") ? BASE_URL + relativeUrl : relativeUrl);
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        get(url, null, responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // captured before the key is added so the key stays out of the log
        String paramsLog = params != null ? params.toString() : "params is null";
        RequestParams paramsNew = addKey(url, params);
        LogUtils.print("get url:" + getAbsoluteUrl(url) + "||参数:" + paramsLog);

        // The cookie store is replaced on every request, and the static field always points to the
        // latest one.
        cookieStore = new PersistentCookieStore(MyApplication.mApplicationContext);
        client.setCookieStore(cookieStore);
        client.get(getAbsoluteUrl(url), paramsNew, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        post(url, params, responseHandler, false);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean isJsonStream) {
        // captured before the key is added so the key stays out of the log
        String paramsLog = params != null ? params.toString() : "params is null";
        RequestParams paramsNew = addKey(url, params);
        LogUtils.print("post url:" + getAbsoluteUrl(url) + "||参数:" + paramsLog);

        cookieStore = new PersistentCookieStore(MyApplication.mApplicationContext);
        client.setCookieStore(cookieStore);
        // JSON streaming applies only when there are parameters. A null params with no key stays
        // null.
        if (isJsonStream && paramsNew != null) {
            paramsNew.setUseJsonStreamer(true);
        }
        client.post(getAbsoluteUrl(url), paramsNew, responseHandler);
    }

    /**
     * URLs containing "/i/" carry the stored login key.
     */
    private static RequestParams addKey(String url, RequestParams params) {
        // The test runs on the raw URL, not the absolute one. "user/i/info" gets the key, but
        // "i/info" does not, because it lacks the leading slash. A null params is replaced by a
        // new RequestParams only when the key is added.
        if (url.contains("/i/")) {
            params = params == null ? new RequestParams() : params;
            params.put("key", Global.getKey());
        }
        return params;
    }
}
