/*
 * Shows a web page inside the app, with a progress bar that follows the page load. The address
 * comes from the "url" intent extra and is loaded in initData into the WebView that initView sets
 * up. Links the page opens stay in the same view, and pages with certificate errors are not
 * loaded. The back key steps back through the page history and closes the screen only when there
 * is no history left.
 */
package com.renvinix.ixvizo.activity.web;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityWebView extends BaseActivityIxvizo {

    private WebView mWebView;
    private ProgressBar mBar;
    private String url;

    @Override
    public void initView() {
        setContentView(R.layout.activity_web);
        mBar = (ProgressBar) findViewById(R.id.web_process_bar);
        mWebView = (WebView) findViewById(R.id.my_web_view);

        // Loading the new address in this view and returning true keeps every followed link inside
        // this WebView rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any lower value shows it again if it is hidden, so a
                // later load still shows progress; for example, 100 followed by 20 hides the bar
                // and then shows it at 20.
                if(newProgress==100){
                    mBar.setVisibility(View.INVISIBLE);
                }else{
                    if(View.INVISIBLE==mBar.getVisibility()){
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // Scripts and DOM storage are switched on so that pages which depend on them can run in
        // this view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void cmdCallBack(int cmd) {

    }


    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here: it goes back one page when there is history and
        // otherwise finishes the activity. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView.canGoBack()) {

                mWebView.goBack();// 返回前一个页面

            } else {

                finish();

            }

            return true;

        }else{
            return super.onKeyDown(keyCode, event);
        }

    }
}
