/*
 * Shows a web page inside an activity. initView builds the WebView with its clients and settings.
 * initData reads the url and title extras from the launching intent and loads the page, and
 * initTitleBar puts the title on the bar. The progress bar follows loading, and the back key walks
 * the page history before it closes the activity.
 */
package com.ui.web;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ui.commonui.BaseActivityIxvizo;
import com.ui.commonui.R;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityWebView extends BaseActivityIxvizo {

    private WebView mWebView;
    private ProgressBar mBar;
    private String url;
    private String titleName;

    @Override
    public void initView() {
        setContentView(R.layout.activity_web);
        mBar = (ProgressBar) findViewById(R.id.web_process_bar);
        mWebView = (WebView) findViewById(R.id.my_web_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当需要从一个网页跳转到另一个网页时，调用loadUrl方法载入新的网页地址
                view.loadUrl(url);
                // 表示已经自己处理了，webview就不会再处理这个url请求
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // reject pages whose certificate cannot be verified
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once loading reaches 100 and otherwise shows it with the current
                // value; for example 40 makes it visible at 40, then 100 hides it until the next
                // page starts loading.
                if (newProgress == 100) {
                    mBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mBar.getVisibility()) {
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void initTitleBar() {
        // titleName is only assigned in initData, so it appears here only if initData has already
        // run; before that it is null.
        setTitle(titleName);
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
        titleName = getIntent().getStringExtra("titleName");
        // Needs initView to have run first, since mWebView is only set there; a missing url extra
        // passes null to loadUrl.
        mWebView.loadUrl(url);
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled: it steps one page back in the WebView history or,
        // with none left, finishes the activity. Other keys go to the superclass.
        boolean isKeep = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            isKeep = super.onKeyDown(keyCode, event);
        }
        return isKeep;
    }
}
