/*
 * Base screen that fixes portrait orientation and hides the title. It registers itself with
 * ActivityStackControlUtil and a local data-change receiver, and runs the subclass hooks in a
 * fixed order. onCreate calls initView, which is expected to call setContentView, then finds the
 * shared title bar and progress bar before initData, initTitleBar and initEvent. It can wrap
 * layouts in a watermark, hides the keyboard on outside taps, can finish on a right swipe and
 * tracks foreground state in MyApplication. Network calls and broadcasts go through a BaseHelper.
 */
package com.renvinix.znlib.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.renvinix.znlib.R;
import com.renvinix.znlib.base.BaseHelper.CacheTime;
import com.renvinix.znlib.receiver.DataChangeBroadcastReceiver;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.MyToast;
import com.renvinix.znlib.view.TitleView;

import org.json.JSONObject;

/**
 * activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements OnClickListener, BaseInterface {
	protected TitleView mTitleBar;
	protected ProgressBar mProgressBar;
	/**
	 * Built when the field is initialized, with this activity; every request and broadcast below
	 * goes through it.
	 */
	private BaseHelper baseUtils = new BaseHelper(this);

	//广播
	protected DataChangeBroadcastReceiver mReceiver;

	//判断是否加载水印
	private boolean isWaterMark = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		
		LogUtils.print("activity name:" + getClass().getSimpleName());

		super.onCreate(savedInstanceState);

		// 设置页面方向 为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置没有title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置入栈管理
		ActivityStackControlUtil.add(this);

		// 加载布局文件
		initView();

		// 获得公共布局的一些控件
		View view = findViewById(R.id.title);
		// These lookups come after initView so that the layout it set is searched; a layout
		// without these ids leaves the fields null, and the title and loading helpers then do
		// nothing.
		if (view != null)
			mTitleBar = (TitleView) view;
		view = findViewById(R.id.progress_bar);
		if (view != null)
			mProgressBar = (ProgressBar) view;

		initData();
		initTitleBar();
		initEvent();

		//注册广播
		mReceiver = baseUtils.regeditBroadcastReceiver(this);

		//添加手势识别
		initGesture();

	};

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);

		// isWaterMark is read at the moment the layout is set, so addWaterMark must be called
		// before setContentView, for example at the top of initView. The page then fills the
		// content_view group of water_mark_layout, and the wrapper becomes the window content.
		if (isWaterMark) {
			ViewGroup maskView = (ViewGroup) mLayoutInflater.inflate(R.layout.water_mark_layout, null);
			ViewGroup contentView = (ViewGroup) mLayoutInflater.inflate(layoutResID, null);
			ViewGroup contentViewGP = (ViewGroup) maskView.findViewById(R.id.content_view);
			contentViewGP.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			super.setContentView(maskView);
		} else {
			super.setContentView(layoutResID);
		}
	}

	// 关闭水印
	protected final void closeWaterMark() {
		isWaterMark = false;
	}

	// 添加水印
	protected final void addWaterMark() {
		isWaterMark = true;
	}

	// 关闭手势识别
	protected final void closeSwipeBack() {
		isSwipeBack = false;
	}

	// 添加手势识别
	protected final void addSwipeBack() {
		isSwipeBack = true;
	}

	/**
	 * The active flag lives in MyApplication and is shared by all screens, so onForeground runs
	 * only on a start after the flag was cleared. The cast requires the application class to be
	 * MyApplication.
	 */
	protected void onStart() {
		super.onStart();
		// 判断进入前台
		if (!((MyApplication) getApplication()).isActive()) {
			// 从后台回到前台
			((MyApplication) getApplication()).setIsActive(true);
			onForeground();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// The flag is cleared and onBackground runs only when MyApplication reports the app is not
		// in the foreground; clearing it lets the next onStart report the return.
		super.onStop();
		// 判断进入后台
		if (!((MyApplication) getApplication()).isAppOnForeground()) {
			((MyApplication) getApplication()).setIsActive(false);
			onBackground();
		}
	}

	/**
	 * 从后台 进入前台
	 * */
	protected void onForeground() {
		LogUtils.print("进入前台");
	}

	/**
	 * 从前台 进入后台
	 * */
	protected void onBackground() {
		LogUtils.print("进入后台");
	}

	/**
	 * 页面跳转(从右往左)
	 * */
	public final void forward(Class<?> toClass) {
		forward(toClass, null, -1);
	}

	/**
	 * 页面跳转(从左往右)
	 */
	 public void backforward(Class<?> toClass){
		 if (toClass != null) {
			 Intent intent = new Intent(this, toClass);
			 // overridePendingTransition right after startActivity sets the slide for this
			 // transition, here the reverse of forward.
			 startActivity(intent);
			 // 页面动画 从左往右
			 this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		 }
	 }

	/**
	 * 界面跳转(添加默认跳转动画)
	 * */
	public  void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// 页面动画 从右往左
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * 界面跳转(添加默认跳转动画)
	 * */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public  void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		// 页面动画 从右往左
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 页面跳转(从右往左)
	 * */
	public final void forward(Class<?> toClass, Bundle b) {
		forward(toClass, b, -1);
	}

	/**
	 * 页面跳转(从右往左)
	 * */
	public final void forward(Class<?> toClass, Bundle b, int flags) {
		if (toClass != null) {
			Intent intent = new Intent(this, toClass);
			if (b != null) {
				intent.putExtras(b);
			}
			// 0 or -1 adds nothing; only positive values are OR-ed onto the intent's flags.
			if (flags > 0) {
				intent.addFlags(flags);
			}
			startActivity(intent);
			// 页面动画 从右往左
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * 设置标题
	 * */
	public void setTitle(String title) {
		if (title != null && mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	/**
	 * 设置标题
	 * */
	public void setTitle(int title) {
		// Only positive values are treated as string resource ids, so 0 or -1 leaves the title
		// unchanged.
		if (title > 0 && mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	public final TitleView getTitleBar() {
		return mTitleBar;
	}

	protected final void setLeftButtonDefaultClick() {
		setLeftButtonClick(R.drawable.back, null);
	}

	protected final void setLeftButtonClick(OnClickListener leftButtonClickListener) {
		setLeftButtonClick("", leftButtonClickListener);
	}

	protected final void setLeftButtonClick(String text, OnClickListener leftButtonClickListener) {
		// The left and right button overloads all end in the four-argument form, with empty text
		// and -1 as background id as defaults; without a title bar nothing happens.
		setLeftButtonClick(text, -1, leftButtonClickListener);
	}

	protected final void setLeftButtonClick(int backgroundId, OnClickListener leftButtonClickListener) {
		setLeftButtonClick("", backgroundId, leftButtonClickListener);
	}

	protected final void setLeftButtonClick(String text, int backgroundId, OnClickListener leftButtonClickListener) {
		if (mTitleBar != null) {
			mTitleBar.setLeftButton(text, backgroundId, leftButtonClickListener);
		}
	}

	protected final void setRightButtonClick(OnClickListener rightButtonClickListener) {
		setRightButtonClick("", rightButtonClickListener);
	}

	protected final void setRightButtonClick(String text, OnClickListener rightButtonClickListener) {
		setRightButtonClick(text, -1, rightButtonClickListener);
	}

	protected final void setRightButtonClick(int backgroundId, OnClickListener rightButtonClickListener) {
		setRightButtonClick("", backgroundId, rightButtonClickListener);
	}

	protected final void setRightButtonClick(String text, int backgroundId, OnClickListener rightButtonClickListener) {
		if (mTitleBar != null) {
			mTitleBar.setRightButton(text, backgroundId, rightButtonClickListener);
		}
	}

//------------------------------------------------------------------------------------------------------
//	-------------------------------------打开或隐藏软键盘手势识别---------------------------------

	//是否开启手势识别
	private boolean isSwipeBack = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the release of a touch is checked, so the keyboard is hidden once per tap that ends
		// outside the focused field.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		boolean result = true;
		if (isSwipeBack){
			// With swipe-back on, an event the detector consumes never reaches super, because ||
			// stops at the first true. The flag is read on every event, so it can be switched at
			// any time.
			result =  backDectector.onTouchEvent(event) || super.dispatchTouchEvent(event);
		}else{
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}

	/**
	 * 判断是否需要隐藏软键盘(点击位置在当前输入框之外时)
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can trigger hiding. A field at left 100, top 200, 300 wide and
		// 50 high spans x 100 to 400 and y 200 to 250. A release at (150, 220) keeps the keyboard,
		// while (100, 220) lies on the edge and counts as outside because the comparisons are
		// strict.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(IBinder token) {
		// A view that is not attached to a window has a null token, and then the call is skipped.
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

//-----------------------------------------网络模块---------------------------------------------------
//-----------------------------------------------------------------------------------------------------

	public final void requestForGet(String uri, String action) {
		// The GET overloads lead into the five-argument form with tag -1, no params and
		// CacheTime.NOCACHE as defaults; POST overloads likewise default to tag -1 and
		// isJsonStream false.
		requestForGet(uri, -1, action);
	}

	public final void requestForGet(String uri, RequestParams params, String action) {
		requestForGet(uri, -1, params, action);
	}

	public final void requestForGet(String uri, int tag, String action) {
		requestForGet(uri, tag, null, action);
	}

	public final void requestForGet(String uri, int tag, RequestParams params, String action) {
		requestForGet(uri, tag, params, action, CacheTime.NOCACHE);
	}

	public final void requestForGet(String uri, int tag, RequestParams params, String action,
									CacheTime cacheTime) {
		baseUtils.requestForGet(uri, tag, params, action, cacheTime);
	}

	public final void requestForPost(String uri, RequestParams params, String action) {
		requestForPost(uri, params, -1, action);
	}

	public final void requestForPost(String uri, RequestParams params, int tag, String action) {
		requestForPost(uri, params, tag, action, false);
	}

	public void requestForPost(String uri, RequestParams params, int tag, String action, boolean isJsonStream) {
		baseUtils.requestForPost(uri, params, tag, action, isJsonStream);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate and removes this activity from
		// ActivityStackControlUtil, undoing the add in onCreate.
		super.onDestroy();
		//注销广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		//移除activity栈管理
		ActivityStackControlUtil.remove(this);
	}

	/**
	 * 错误
	 */
	protected final void onFail(JSONObject response) {
		// The response is ignored; every failure shows the same short net_failure_mes toast.
		MyToast.showShort( R.string.net_failure_mes);
	}

	@Override
	public void showLoading() {
		// The title bar's indicator wins when both exist; hideLoading checks in the same order, so
		// the same indicator is cleared.
		if(mTitleBar != null){
			mTitleBar.showProgressBar();
		}else if(mProgressBar != null){
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if(mTitleBar != null){
			mTitleBar.hideProgressBar();
		}else if(mProgressBar != null){
			mProgressBar.setVisibility(View.GONE);
		}
	}

	public void sendDataChangeBroadcast(int tag, Bundle b) {
		baseUtils.sendDataChangeBroadcast(tag, b, this);
	}

	/**
	 * 发送不带参数的数据变化广播,等同于 sendDataChangeBroadcast(tag, null)
	 */
	public void sendDataChangeBroadcast(int tag) {
		sendDataChangeBroadcast(tag, null);
	}

	@Override
	public void dataChangeHander(int tag, Bundle bundle) {

	}

	private GestureDetector backDectector;

	//初始化手势识别
	private  void initGesture(){
		// Created once at the end of onCreate; its only action is finish when the listener reports
		// a rightward swipe.
		if (backDectector == null) {
			backDectector = new GestureDetector(this, new SwipeBackGestureListener() {
				@Override
				public void swipeRightHandler() {
					finish();
				}
			});
		}
	}

	@Override
	public void finish() {
		// Every finish, swipe-back included, plays the right slide, the reverse of forward.
		super.finish();
		//切换动画
		overridePendingTransition(R.anim.push_right_in,	R.anim.push_right_out);
	}
}
