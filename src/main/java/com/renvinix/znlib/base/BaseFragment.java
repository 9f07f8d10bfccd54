/*
 * Base fragment that mirrors BaseActivity. Subclasses supply a root view in initView through
 * setContentView, or by overriding initFragmentView, and onCreateView returns it, wrapped in a
 * watermark when that is requested. The root view is kept in a field, so it survives view
 * recreation and findViewById works on it from anywhere. onActivityCreated then captures the host
 * activity, finds the shared title and progress bar and runs initData, initTitleBar and initEvent.
 * Loading indicators fall back to the parent fragment or activity, and activity results are passed
 * down to child fragments.
 */
package com.renvinix.znlib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.renvinix.znlib.R;
import com.renvinix.znlib.base.BaseHelper.CacheTime;
import com.renvinix.znlib.receiver.DataChangeBroadcastReceiver;
import com.renvinix.znlib.view.TitleView;

import java.util.List;

/**
 * fragment基类
 */
@SuppressLint("InflateParams")
public abstract class BaseFragment extends Fragment implements OnClickListener, BaseInterface {
	protected ProgressBar mProgressBar;
	protected TitleView mTitleBar;
	private FragmentActivity mActivity;
	private View mParent;
	private BaseHelper baseUtils = new BaseHelper(this);

	//广播
	protected DataChangeBroadcastReceiver mReceiver;

	//判断是否加载水印
	private boolean isWaterMark = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is stored before initView so that setContentView, which inflates through
		// getInflater, has one to use.
		inflaterView = inflater;
		// 加载布局
		initView();
		// setContentView replaces rootLayout on every call, while a view from initFragmentView is
		// built once and reused when the view is recreated.
		if (rootLayout == null) {
			rootLayout = initFragmentView();
		}
		ViewGroup parent = ((ViewGroup) (rootLayout).getParent());
		// A reused root may still hang in the previous container, and Android allows a view only
		// one parent, so it is detached first.
		if (parent != null) {
			parent.removeView(rootLayout);
		}
		//注册广播
		mReceiver = baseUtils.regeditBroadcastReceiver(getContext());

		//判断是否加载水印
		if (isWaterMark) {
			// As in the activity, addWaterMark only counts if called before onCreateView; the
			// wrapper becomes the fragment's view, with rootLayout inside content_view.
			ViewGroup mView = (ViewGroup) inflater.inflate(R.layout.water_mark_layout, null);
			ViewGroup contentViewGP = (ViewGroup) mView.findViewById(R.id.content_view);
			contentViewGP.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return mView;
		} else {
			return rootLayout;
		}
	};

	// 关闭水印
	protected final void closeWaterMark() {
		isWaterMark = false;
	}

	// 添加水印
	protected final void addWaterMark() {
		isWaterMark = true;
	}

	public Context getContext(){
		return getActivity();
	}

	/**
	 * 当为fragment不用xml填充视图时,使用它设置View
	 */
	protected View initFragmentView() {
		// Returning null means the subclass has to call setContentView in initView instead.
		return null;
	}

	/**
	 *用xml填充View
	 */
	protected final void setContentView(int layout) {
		layoutId = layout;
		// Needs the inflater that onCreateView stores, so it works only from initView on.
		View v = getInflater().inflate(layoutId, null);
		rootLayout = v;
	}

	@Override
	public void initView() {
	}

	/** 为了解决设置界面布局后,在任何地方都可以使用findViewById */
	private View rootLayout;
	private LayoutInflater inflaterView;
	private int layoutId;

	public final View findViewById(int resId) {
		// Searches rootLayout only, so it needs setContentView or initFragmentView to have run,
		// and it does not see the watermark wrapper.
		return rootLayout.findViewById(resId);
	}

	public LayoutInflater getInflater() {
		return inflaterView;
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = getActivity();
		// getView returns what onCreateView produced, so the title and progress bar are found even
		// inside the watermark wrapper; mActivity is set here, and the navigation helpers below
		// depend on it.
		mParent = getView();

		mTitleBar = (TitleView) mParent.findViewById(R.id.title);
		View view = mParent.findViewById(R.id.progress_bar);
		if (view != null)
			mProgressBar = (ProgressBar) view;

		initData();
		initTitleBar();
		initEvent();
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
			 // Starts through the fragment but sets the reverse slide on the host activity,
			 // because a fragment has no overridePendingTransition.
			 Intent intent = new Intent(mActivity, toClass);
			 startActivity(intent);
			 mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		 }
	 }

	/**
	 * 界面跳转(添加默认跳转动画)
	 * */
	public  void startActivityForResult(Intent intent, int requestCode) {
		// The animation goes through mActivity, which is only set in onActivityCreated.
		super.startActivityForResult(intent, requestCode);
		// 页面动画 从右往左
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
			Intent intent = new Intent(mActivity, toClass);
			if (b != null) {
				intent.putExtras(b);
			}
			if (flags > 0) {
				intent.addFlags(flags);
			}
			// Unlike forwardForResult, this starts through the activity, so no result comes back
			// to the fragment.
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * 页面跳转(从右往左)
	 */
	public final void forwardForResult(Class<?> toClass, Bundle b, int requestCode) {
		if (toClass != null) {
			Intent intent = new Intent(mActivity, toClass);
			if (b != null) {
				intent.putExtras(b);
			}
			// The result comes back to this fragment's onActivityResult, with the animation
			// that startActivityForResult adds.
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 设置标题
	 * */
	public final void setTitle(String title) {
		if (title != null && mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	public final TitleView getTitleBar() {
		return mTitleBar;
	}

	protected final void setLeftButtonClick(OnClickListener leftButtonClickListener) {
		setLeftButtonClick("", leftButtonClickListener);
	}

	protected final void setLeftButtonClick(String text, OnClickListener leftButtonClickListener) {
		setLeftButtonClick(text, -1, leftButtonClickListener);
	}

	protected final void setLeftButtonClick(int backgroundId, OnClickListener leftButtonClickListener) {
		setLeftButtonClick("", backgroundId, leftButtonClickListener);
	}

	protected final void setLeftButtonClick(String text, int backgroundId, OnClickListener leftButtonClickListener) {
		// The left and right overloads end in the four-argument forms with empty text and -1 as
		// background id, and do nothing without a title bar.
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

	// -----------------------------------------网络模块---------------------------------------------------
	// -----------------------------------------------------------------------------------------------------

	public final void requestForGet(String uri, String action) {
		// GET and POST overloads fill the same defaults as in BaseActivity (tag -1, no params,
		// NOCACHE, isJsonStream false) and hand off to BaseHelper.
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
	public void showLoading() {
		if(mTitleBar != null){
			mTitleBar.showProgressBar();
		}else if(mProgressBar != null){
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			// With no indicator of its own, loading goes up the chain: to the parent fragment,
			// which must be a BaseFragment for the cast, otherwise to the host if it is a
			// BaseActivity; otherwise nothing shows.
			Fragment pf = getParentFragment();
			if (pf != null) {
				((BaseFragment) pf).showLoading();
			}else if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).showLoading();
			}
		}
	}

	@Override
	public void hideLoading() {
		if(mTitleBar != null){
			mTitleBar.hideProgressBar();
		}else if(mProgressBar != null){
			mProgressBar.setVisibility(View.GONE);
		}else{
			// Uses the same upward order as showLoading, so a nested fragment hides the indicator
			// it showed.
			Fragment pf = getParentFragment();
			if (pf != null) {
				((BaseFragment) pf).hideLoading();
			}else if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).hideLoading();
			}
		}
	}

	@Override
	public void onDestroyView() {
		//注销广播
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
		// The receiver registered in each onCreateView is unregistered here, so registrations stay
		// paired when the view is recreated.
		super.onDestroyView();
	}

	public final void sendDataChangeBroadcast(int tag, Bundle b) {
		// The context comes from getActivity, which is null while the fragment is detached.
		baseUtils.sendDataChangeBroadcast(tag, b, getContext());
	}

	@Override
	public void dataChangeHander(int tag, Bundle b) {

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each child fragment gets the result so nested fragments see it too; the null check skips
		// the loop when the manager returns no list.
		List<Fragment> frags =  getChildFragmentManager().getFragments();
		if(frags != null){
			for (Fragment frag : frags) {
				frag.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
