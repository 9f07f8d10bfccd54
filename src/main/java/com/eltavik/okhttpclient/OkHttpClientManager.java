/*
 * Sends form-encoded POSTs through one shared OkHttpClient and hands each outcome to a
 * ResultCallback on the main thread through a Handler bound to the main Looper. Every URL passes
 * through ServerUrl.rewrite before the request is built. A reply body reaches onResponse only when
 * the status is successful. A failed status or an I/O failure becomes an exception that reaches
 * onError together with the request.
 */
package com.eltavik.okhttpclient;

import android.os.Handler;
import android.os.Looper;

import com.renvinix.znlib.util.ServerUrl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Form POSTs to the camera cloud's open API. Each reply body, or the error, is handed to the
 * callback on the main thread, because every caller updates views from it. The URL goes through
 * the app's server setting (ServerUrl) like every other HTTP request of the app.
 */
public class OkHttpClientManager {

    /**
     * One client shared by every call, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Posting to this Handler moves callback work off OkHttp's worker thread onto the main thread.
     */
    private static final Handler delivery = new Handler(Looper.getMainLooper());

    public static void postAsyn(String url, final ResultCallback<String> callback, Param... params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Param param : params) {
            // A null value is sent as an empty field, e.g. Param("token", null) posts token= with
            // nothing after it.
            form.add(param.key, param.value == null ? "" : param.value);
        }
        final Request request = new Request.Builder().url(ServerUrl.rewrite(url)).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                deliverError(callback, failed, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The body is closed before throwing, so the connection is released.
                        response.body().close();
                        // For example, a 500 reply becomes IOException "HTTP 500" and reaches
                        // onError.
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body here on the worker thread, before anything is
                    // posted, because reading may block.
                    final String body = response.body().string();
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    // Reading the body can also fail; both failure kinds report with the original
                    // request.
                    deliverError(callback, request, e);
                }
            }
        });
    }

    private static void deliverError(final ResultCallback<String> callback, final Request request, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /** One form field. */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
