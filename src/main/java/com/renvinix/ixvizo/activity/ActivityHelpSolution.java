/*
 * Shows one help page in a WebView. The page is loaded from the app's assets under a folder for
 * the device language and the entry name passed in as "name", and the "title" extra is used for
 * the screen title.
 */
package com.renvinix.ixvizo.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import com.talritra.ixvizo.R;

import java.util.Locale;

@Deprecated
public class ActivityHelpSolution extends BaseActivityIxvizo {
    private WebView mHelpWebView;


    private String title;
    private String uriFormat="file:///android_asset/%s/%s/index.html";
    private String dirName;
    @Override
    protected void cmdCallBack(int tag) {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_help_solution);
        mHelpWebView = (WebView) findViewById(R.id.help_webview);
        mHelpWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick(); // 设置左边默认按钮为立即返回
        setTitle(title);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        title=getIntent().getStringExtra("title");
        dirName=getIntent().getStringExtra("name");
        // Without a "name" extra no page is loaded and the WebView stays empty.
        if(TextUtils.isEmpty(dirName)){
            return;
        }else{
            String uri=String.format(uriFormat, getLanguage(),dirName);
            mHelpWebView.loadUrl(uri);
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initEvent() {

    }

    private static String getLanguage(){
        // Only the language code is used, so regional variants share one asset folder.
        String language= Locale.getDefault().getLanguage();
        return language;
    }
}
