/*
 * Adds load-more behaviour to the pull-to-refresh layout by watching both touch events and the
 * scroll events of the first ListView child it finds during layout. Drag positions recorded in
 * dispatchTouchEvent feed canLoad, which is checked on finger release and on every list scroll
 * callback. loadData sets the loading flag before calling the listener, so the caller must call
 * setLoading(false) when its data arrives before another load can start. setNoMoreData blocks
 * further loads until setRefreshing clears that flag and restores the footer's text and spinner.
 */
package com.renvinix.znlib.view.pull_refresh_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvinix.znlib.R;
import com.renvinix.znlib.util.DisplayUtil;

public class LoadAndPullRefreshLayout extends PullRefreshLayout implements AbsListView.OnScrollListener {
	private ListView mListView;
	private boolean isLoading = false;
	private boolean isNoMoreData = false;
	private RelativeLayout mListViewFooter;
	/**
	 * Minimum upward drag, in pixels, that isPullUp requires.
	 */
	private int mTouchSlop;
	/**
	 * Raw screen Y recorded at ACTION_DOWN; it is compared with mLastY to measure the drag.
	 */
	private int mYDown;
	private int mLastY;

	/**
	 * 加载更多回调
	 */
	private OnLoadMoreListener mOnLoadMoreListener;

	/**
	 * 加载更多的回调
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public LoadAndPullRefreshLayout(Context context) {
		this(context, null);
	}

	public LoadAndPullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 滚动的最小距离：判断是手指操作而不是滑动
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The footer is built here but attached to the ListView only on the first setLoading or
		// setNoMoreData call.
		mListViewFooter = new RelativeLayout(context);
		AbsListView.LayoutParams rlp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mListViewFooter.setLayoutParams(rlp);

		TextView textView = new TextView(context);
		textView.setText("加载中...");
		// The fixed id lets the progress bar be placed LEFT_OF this text.
		textView.setId(0x0001);
		textView.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(30));
		// -1 is the value RelativeLayout uses for true, so this turns centring on.
		textViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mListViewFooter.addView(textView, textViewLayout);

		ProgressBar pBar = new ProgressBar(context);
		pBar.setIndeterminate(false);
		pBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.load));

		RelativeLayout.LayoutParams barLayout = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(30), DisplayUtil.dip2px(30));
		pBar.setPadding(0, DisplayUtil.dip2px(6), 0, DisplayUtil.dip2px(6));

		barLayout.addRule(RelativeLayout.LEFT_OF, 0x0001);
		// The bar is added second, so getChildAt(1) in setNoMoreData and setRefreshing refers to
		// it and getChildAt(0) refers to the text.
		mListViewFooter.addView(pBar, barLayout);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The ListView is looked up once its children are laid out; until it is found, isBottom
		// returns false and no load can start.
		if(mListView == null){
			getListView();
		}
	}

	/**
	 * 获取ListView对象
	 */
	private void getListView() {
		int childs = getChildCount();
		if (childs > 0) {
			// Only the first ListView child is used; if there is none, the lookup runs again on
			// every layout.
			for(int i = 0; i <childs; i++) {
				View childView = getChildAt(i);
				if (childView instanceof ListView) {
					mListView = (ListView) childView;
					//设置滚动监听器
					mListView.setOnScrollListener(this);
					return;
				}
			}

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Both positions are reset on down, so a tap without movement gives a zero drag
				// and fails isPullUp.
				mYDown = (int) event.getRawY();
				mLastY = mYDown;
				break;
			}
			case MotionEvent.ACTION_SCROLL:
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger upward lowers the raw Y, which makes mYDown - mLastY positive.
				mLastY = (int) event.getRawY();
				break;
			// 手指松开
			case MotionEvent.ACTION_UP:
				// Checking on release lets a drag that ends at the bottom trigger a load even when
				// no further scroll callback arrives.
				if (canLoad()) {
					loadData();
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
	 *
	 * @return
	 */
	private boolean canLoad() {
		// isBottom runs first, so its null checks guard the mListView use in isFullData.
		return isBottom() && !isLoading && isFullData() && isPullUp() && !isNoMoreData;
	}

	/**
	 * 判断是否到了最底部
	 */
	private boolean isBottom() {
		// Example: with an adapter count of 20, the list is at the bottom when the last visible
		// position is 19.
		return mListView != null && mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
	}

	/**
	 * 判断是否是满屏
	 */
	private boolean isFullData() {
		// The list counts as full only after its first row has scrolled out of view; a short list
		// whose first row stays visible never loads more.
		return mListView.getFirstVisiblePosition() != 0;
	}

	/**
	 * 根据y移动距离判断是否是上拉
	 * @return
	 */
	private boolean isPullUp() {
		// Example: down at y=800 and last move at y=760 with a slop of 24 gives 40 >= 24, which
		// counts as an upward pull.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	private void loadData() {
		if (mOnLoadMoreListener != null) {
			// 设置状态
			setLoading(true);
			// The loading flag is already set at this point, so scroll callbacks fired while
			// loading do not call the listener again.
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
		// Precondition: onLayout must already have found the ListView, because mListView is used
		// here without a null check.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mListViewFooter, null, false);
		}
		if(isLoading){
			mListViewFooter.setVisibility(View.VISIBLE);
		}else{
			mListViewFooter.setVisibility(View.GONE);
			// Clearing the drag makes isPullUp false until a new gesture, so a finished load is
			// not followed at once by another one based on old touch data.
			mYDown = 0;
			mLastY = 0;
		}
	}

	public void setNoMoreData(){
		// Blocks canLoad until setRefreshing resets the flag.
		isNoMoreData = true;
		if (mListView != null && mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mListViewFooter, null, false);
		}
		mListViewFooter.setVisibility(View.VISIBLE);
		((TextView)mListViewFooter.getChildAt(0)).setText("已全部加载完成");
		// The footer stays visible with the completion text and without the spinner, because the
		// loading path is never reached again while the flag is set.
		mListViewFooter.getChildAt(1).setVisibility(View.GONE);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// A refresh reopens loading: it clears the flag, hides the footer and restores its loading
		// text and spinner for the next load.
		isNoMoreData = false;
		if(mListViewFooter != null){
			mListViewFooter.setVisibility(View.GONE);
			((TextView)mListViewFooter.getChildAt(0)).setText("加载中");
			mListViewFooter.getChildAt(1).setVisibility(View.VISIBLE);
		}
		super.setRefreshing(refreshing);
	}

	/**
	 * 设置OnLoadMoreListener
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		mOnLoadMoreListener = loadMoreListener;
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback, so reaching the bottom during a fling after an upward
		// drag starts a load, and isLoading limits this to one request at a time.
		if (canLoad()) {
			loadData();
		}
	}
}
