/*
 * Shows a web page in a WebView whose address comes from the launching intent's "url" extra. The
 * title bar's left button closes the screen. The back key steps back through the page history
 * before it falls through to the activity's own handling.
 */
package com.ixvizo.http.aty;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixvizo.http.R;
import com.renvinix.znlib.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWebActivity extends BaseActivity {
	private WebView webView;

	@Override
	public void initTitleBar() {
		setLeftButtonClick(R.drawable.close_web, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppWebActivity.this.finish();
			}
		});
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.aty_app_web);
		webView = (WebView) findViewById(R.id.test);
	}

	@Override
	public void initData() {
		// initData reads webView, so it relies on initView having already run; a missing extra
		// yields a null url.
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	@Override
	public void onDataBinding(JSONObject response, int tag) throws JSONException {

	}

	@Override
	public void onDataBinding(JSONArray response, int tag) throws JSONException {

	}

	@Override
	public void onError(JSONObject response) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first down event of a back press is handled, so a held, repeating key does not
		// skip back several pages.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// With no page history left, the event goes on to the default dispatch below.
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {

	}
}
