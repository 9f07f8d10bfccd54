/*
 * Base for device detail pages, adding a title bar, pull-to-refresh and live status reports on top
 * of BaseDeviceScene's scene buttons. The title shows the device name, and devices that are not
 * shared get a "more" button whose icon depends on getIsLatest. A local broadcast receiver,
 * registered in initTitleBar and removed in onDestroy, re-runs initData when a report's MAC
 * matches the device. A pull sends a state query under tag 15; its reply, timeout or failure stops
 * the spinner. Helpers show or hide views by visibility, or by animating height between 0 and a
 * per-view cached height.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ScrollView;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.page.ActivitySetCommon;
import com.renvinix.ixvizo.activity.spec.ActivityRhythmLight;
import com.renvinix.ixvizo.broad.RefreshBroadcastReceiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiRhythm;
import sdk.macro.BroadcastMacro;

public class BaseDeviceDetail extends BaseDeviceScene {
    /**
     * Register and unregister both test this flag, so a subclass must set it before initTitleBar
     * and keep it unchanged until onDestroy.
     */
    protected boolean isStatusRecive = true;


    /**
     * initTitleBar only removes the right button if initData has already set this from the "scene"
     * extra.
     */
    protected boolean isScene;


    @Override
    public void initTitleBar() {
        this.setLeftButtonClick(R.drawable.back,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        //设置标题
        if(baseDevice != null){
            setTitle(baseDevice.getAucDesc());
        }
        //如果不是共享设备
        if (baseDevice != null && !baseDevice.isShared()){
            //设置最新固件按钮
            if(baseDevice != null && baseDevice.getIsLatest()){
                this.setRightButtonClick(R.drawable.more, moreClick);
            }else if(baseDevice!=null && baseDevice.getIsLatest()==false){
                //设置需要升级按钮
                this.setRightButtonClick(R.drawable.more_new, moreClick);
            }
        }
        // Only active-report broadcasts are received, and only through LocalBroadcastManager, so
        // reports must be sent in-process.
        if (isStatusRecive) {
            IntentFilter in = new IntentFilter();
            in.addAction(BroadcastMacro.WIFI_BROADCAST_ACTIVEREPORT);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, in);
        }
        if(isScene) {
            // Runs after the right button may have been set, so scene pages always end up without
            // it.
            mTitleBar.removeRightButton();
        }
    }

    @Override
    public void initData() {
        super.initData();
        //是否是场景
        isScene = getIntent().getBooleanExtra("scene", false);
    }

    @Override
    public void initView() {
        super.initView();
        // 刷新布局
        if(findViewById(R.id.id_swipe) != null) {
            // Refresh is optional per layout. The swipe view starts disabled, so a subclass must
            // enable it before a pull can reach the listener attached in initEvent.
            pullRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe);
            //设置下拉颜色
            pullRefreshLayout.setColorSchemeResources(R.color.main_color);
            ///设设备下拉效果(默认不允许下拉)
            pullRefreshLayout.setEnabled(false);
        }
        if(findViewById(R.id.my_scroller) != null) {
            mMyScroller = (ScrollView) findViewById(R.id.my_scroller);
        }
    }


    @Override
    public void initEvent() {
        super.initEvent();
        if(pullRefreshLayout != null) {
            pullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //查询一次状态
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback deviceBaseCallback) throws Exception {
                            // The reply, timeout or failure comes back under tag 15, which the
                            // three callbacks below handle.
                            baseDevice.SEND_QUERYDEVICESTATE(2,deviceBaseCallback);
                        }
                    },15,false);
                }
            });
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle data) {
        // On a tag 15 reply, initData re-reads the device state, so the views show the refreshed
        // values.
        super.cmdCallBack(tag, data);
        switch (tag){
            case 15:
                //刷新结束
                if(pullRefreshLayout != null) {
                    pullRefreshLayout.setRefreshing(false);
                }
				//刷新数据
                initData();
                break;
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        // Timeout and failure also stop the spinner, so it never stays spinning when no reply
        // arrives.
        if(tag == 15){
            //刷新超时
            if(pullRefreshLayout != null) {
                pullRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onFail(int tag, Bundle data) {
        super.onFail(tag, data);
        //刷新指令失败
        if(tag == 15){
            if(pullRefreshLayout != null) {
                pullRefreshLayout.setRefreshing(false);
            }
        }
    }

	@Override
	public void dataChangeHander(int tag, Bundle data) {
		super.dataChangeHander(tag, data);
		//设置最新固件按钮
		//判断是否升级
		switch(tag){
		// After a firmware check the icon is re-picked from getIsLatest, so the upgrade hint
		// appears or clears without reopening the page.
		case BroadTag.NEW_VERSION:
            if(baseDevice != null){
                if(baseDevice != null && baseDevice.getIsLatest()){
                    this.setRightButtonClick(R.drawable.more, moreClick);
                }else if(baseDevice!=null && baseDevice.getIsLatest()==false){
                    //设置需要升级按钮
                    this.setRightButtonClick(R.drawable.more_new, moreClick);
                }
            }
            break;
            case BroadTag.REVISE_DEVICE_NAME:
                //改变设备名称
                if(baseDevice != null) setTitle(baseDevice.getAucDesc());
                break;
		}


	}

    /**
     * Work is deferred with view.post so the view has been measured before its height is cached.
     * The bundle must not be null; a missing "init" reads as 0. For example, onStart's CLOSE_LIGHT
     * with init 1 becomes dyLayout(view, false, true), which sets the view to GONE. Tags other
     * than OPEN_LIGHT and CLOSE_LIGHT are ignored.
     */
    protected void postPageLayout(final int tag,final Bundle bundle,final View view){
        view.post(new Runnable() {
            @Override
            public void run() {
                int init = bundle.getInt("init");
                if(heights.get(view) == null){
                    heights.put(view,view.getMeasuredHeight());
                }
                switch (tag) {
                    case BroadTag.OPEN_LIGHT:
                        dyLayout(view, true, init == 1 ? true : false);
                        break;
                    case BroadTag.CLOSE_LIGHT:
                        dyLayout(view,false, init == 1 ? true : false);
                        break;
                }
            }
        });
    }

    RefreshBroadcastReceiver receiver = new RefreshBroadcastReceiver() {

        @Override
        public void handler(byte[] mac) {
            // MACs are compared by byte content, so reports for other devices are dropped.
            if (baseDevice != null && Arrays.equals(mac, baseDevice.getMac())) {
                //回调通讯库接口
                if(baseDevice instanceof WifiRhythm){
                    // For WifiRhythm devices the static ActivityRhythmLight.isUseSdk flag is
                    // cleared before the refresh.
                    ActivityRhythmLight.isUseSdk = false;
                }
                initData();
            }
        };
    };


    //页面导航
    private View.OnClickListener moreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the common settings page, keyed by this device's MAC.
            forward(ActivitySetCommon.class, getMacBundle());
        }
    };

    protected void dyLayout(final View view,final boolean show,final boolean init) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Only the first height measured for a view is cached, so later measurements never
                // replace it.
                if(heights.get(view) == null){
                    heights.put(view, view.getMeasuredHeight());
                }
                view.setVisibility(show ? View.VISIBLE:View.GONE);
            }
        });
    }

    /**
     * Holds at most one animator per view; each new show or hide ends and replaces the previous
     * one.
     */
    Map<View,ValueAnimator> anis = new HashMap<>();

    /**
     * Gives the full height for showActionY and the start height for hiddenActionY. The view needs
     * an entry first, or unboxing a null height throws.
     */
    protected Map<View,Integer> heights = new HashMap<>();

    protected void showActionY(final View view){

        // When the view already has height and its animator has stopped, it is fully shown, so
        // nothing happens. A running animator gets replaced: ending a hide halfway, say at 60 of
        // 120 pixels, jumps it to 0 and GONE, then a new 0 to 120 run sets VISIBLE as it starts.
        if(view.getLayoutParams().height > 0){
            if(anis.get(view).isRunning()) {

            }else{
                return;
            }
        }

        if(anis.get(view) != null){
            anis.get(view).end();
            anis.remove(view);
        }

        // Each frame writes the animated value into the layout height. When this run ends, the
        // view keeps the cached pixel height rather than its original layout height.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,heights.get(view));
        valueAnimator.setDuration(200);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });

        anis.put(view,valueAnimator);

        valueAnimator.start();
    }

    protected void hiddenActionY(final View view){

        // Mirrors showActionY: a height of 0 with a stopped animator means the view is already
        // hidden.
        if(view.getLayoutParams().height == 0){
            if(anis.get(view).isRunning()) {

            }else{
                return;
            }
        }

        if(anis.get(view) != null){
            anis.get(view).end();
            anis.remove(view);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(heights.get(view),0);
        valueAnimator.setDuration(200);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only at the end, so the view stays visible while it shrinks.
                view.setVisibility(View.GONE);
            }
        });

        anis.put(view,valueAnimator);

        valueAnimator.start();
    }


    protected ScrollView mMyScroller;
    protected SwipeRefreshLayout pullRefreshLayout;

    @Override
    protected void onDestroy() {
        if (isStatusRecive) {
            // Unregistered before super.onDestroy, matching the registration made in initTitleBar
            // under the same flag.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
