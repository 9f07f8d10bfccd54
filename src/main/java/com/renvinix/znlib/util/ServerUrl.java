/*
 * Keeps an optional base address in its own preferences and rewrites request URLs onto it, keeping
 * everything after the host.
 */
package com.renvinix.znlib.util;

import android.content.Context;

/**
 * 服务器地址设置：http_base 非空时，应用的 HTTP 请求改发到这个地址，保留原来的路径和参数
 * （指向本机的服务器时用）；为空时按代码里的地址请求。
 */
public class ServerUrl {
    // 与 IXVIZO_SP 分开存放：退出登录会清空 IXVIZO_SP
    public static final String SP_NAME = "IXVIZO_SERVER";
    public static final String KEY_HTTP_BASE = "http_base";

    public static void setBase(Context context, String base) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_HTTP_BASE, base).commit();
    }

    public static String rewrite(String url) {
        Context context = MyApplication.mApplicationContext;
        // Without the application context no base can be read, so the url passes through
        // unchanged.
        String base = context == null ? "" : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_HTTP_BASE, "");
        if (base.isEmpty() || url == null || !url.contains("://")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        String rest = path < 0 ? "" : url.substring(path + 1);
        return (base.endsWith("/") ? base : base + "/") + rest;
    }
}
