/*
 * Sends GET and POST requests through one shared AsyncHttpClient. Relative paths are joined to
 * BASE_URL and the parameters are logged. For paths containing "/i/", the stored login key from
 * Global.getKey is then added as a "key" parameter. Before each request a new
 * PersistentCookieStore over the application context is attached to the client. Loading the class
 * needs MyApplication.mApplicationContext already set, since the static cookie store is built from
 * it.
 */
package com.renvinix.znlib.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.apache.http.client.CookieStore;

public class HttpUtil {
    public static final String BASE_URL = "https://app-server.example/mb/phone/";
    private static AsyncHttpClient client = new AsyncHttpClient();
    public static final int GET = 1;
    public static final int POST = 2;
    public static CookieStore cookieStore = new PersistentCookieStore(
            MyApplication.mApplicationContext);

    static {
        // setTimeout sets both the connect and response timeouts to 10 seconds; setResponseTimeout
        // below then raises the response timeout to 30 seconds.
        client.setTimeout(10000);
        client.setUserAgent("UserAgentAndroid");
        client.setResponseTimeout(30000);

    }

    private static MyLogger myLogger = MyLogger.getLogger("HttpUtil");

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        // The prefix check ignores case, so any path starting with http, https included, passes
        // through unchanged, while a path like user/list becomes BASE_URL followed by user/list.
        return relativeUrl.toLowerCase(Locale.getDefault()).startsWith("http") ? relativeUrl
                : BASE_URL + relativeUrl;
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        get(url, null, responseHandler);
    }

    public static void get(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        // 在添加key之前记录参数，避免key出现在日志中
        myLogger.d("get url:" + getAbsoluteUrl(url) + "||参数:"
                + (params != null ? params.toString() : "params is null"));
        // addKey may replace null params with a new object, so its return value must be used.
        params = addKey(url, params);

        // A new store is built and attached for each request, and it replaces the static field.
        cookieStore = new PersistentCookieStore(
                MyApplication.mApplicationContext);
        client.setCookieStore(cookieStore);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        post(url, params, responseHandler, false);
    }

    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler, boolean isJsonStream) {
        // 在添加key之前记录参数，避免key出现在日志中
        myLogger.d("post url:" + getAbsoluteUrl(url) + "||参数:"
                + (params != null ? params.toString() : "params is null"));
        params = addKey(url, params);
        cookieStore = new PersistentCookieStore(
                MyApplication.mApplicationContext);
        client.setCookieStore(cookieStore);
        // JSON streaming can only be switched on when params exist.
        if (isJsonStream && params != null) {
            params.setUseJsonStreamer(true);
        }
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    // 需要登录的接口（url含"/i/"）附加key参数
    private static RequestParams addKey(String url, RequestParams params) {

        // Matches "/i/" anywhere in the url string, full or relative.
        if (url.contains("/i/")) {

            if (params == null) {
                // Creates params for a request sent without any, so the key can still go out.
                params = new RequestParams();
            }
            params.put("key", Global.getKey());

        }

        return params;
    }
}
