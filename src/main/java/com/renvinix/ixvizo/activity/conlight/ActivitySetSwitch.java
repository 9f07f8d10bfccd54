/*
 * Shows a device detail page built around an on/off switch, which is either a CheckedView or a
 * CheckBox found under one id. The switch is seeded from the device's reported switch value, and
 * its changes go to the on/off listeners. Scene mode and intent extras hide the timer and delete
 * containers. Tapping the timer row sends a synchronous timer query; a reply through cmdCallBack
 * opens the timer list. The base class re-runs initData on refresh replies and matching status
 * reports, so the switch follows the device.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.helper.LogAnaHelper;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.timer.TimingList;
import com.renvinix.ixvizo.listener.LgtOnOffForCheckedViewListener;
import com.renvinix.ixvizo.listener.LgtOnOffListener;
import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IScene;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.DeviceState;
import sdk.util.DeviceUtils;

/**
 * Views this class uses are null-checked before use, so a layout supplied through initLayout may
 * leave out the timer, auto-play, delete or switch containers.
 */
public class ActivitySetSwitch extends BaseDeviceDetail{
    protected View timer_layout;
    protected Button mAddTimer;
    protected Button mEditTimer;
	protected Button mAutoPlay;

    protected CheckedView mSwitch;
    protected CheckBox mChbSwitch;

    /**
     * Set from the "rm_auto" extra; when true the delete container is hidden.
     */
    protected boolean rmAuto;


	//判断是否显示“定时”
	protected boolean isShowNormalTimer = true;

	protected FrameLayout mTimerContainer;
    protected View mSwitchContainer;
    protected View mDelContainer;


	protected void initLayout() {
		setContentView(R.layout.activity_set_switch);
	}

	@Override
	public void initView() {
        // The layout must be set before super.initView and before any findViewById, because the
        // base class looks up its swipe and scroller views in it.
        initLayout();
        View view = findViewById(R.id.lgt_switch);
        // At most one of mSwitch and mChbSwitch is set. If lgt_switch is absent, the cast of null
        // leaves both null.
        if(view instanceof CheckedView){
            mSwitch = (CheckedView) view;
        }else{
            mChbSwitch = (CheckBox) view;
        }

		super.initView();

		mAddTimer = (Button) findViewById(R.id.add_timer);

        mAutoPlay = (Button) findViewById(R.id.auto_play);
		mTimerContainer = findFrameLayoutById(R.id.timer_container);
        mSwitchContainer = findViewById(R.id.switch_container);
        mDelContainer = findViewById(R.id.del_container);

		mEditTimer = findButtonById(R.id.edit_timer);
        timer_layout = findViewById(R.id.timer_layout);
	}

	@Override
	public void initData() {
        super.initData();

        // isScene is read from the "scene" extra in BaseDeviceDetail.initData, so this check only
        // works after super.initData.
        if(isScene){
            hideTimer();

            hideDel();
        }

        super.initData();

		boolean rmTimer = getIntent().getBooleanExtra("rm_timer",false);
		//根据设备类型决定是否显示定时按钮
		if (rmTimer || baseDevice == null || !DeviceUtils.hasTimeSet(baseDevice.getClassSKU())) {
            hideTimer();
		}

        rmAuto = getIntent().getBooleanExtra("rm_auto",false);
        if(rmAuto){
            hideDel();
        }

        if(deviceNotNull()){
            DeviceState sds = baseDevice.getState();
            if(sds != null){
                // Any nonzero switch value counts as on. For example, 0 unchecks the switch, while
                // 1 or 2 checks it.
                boolean isOn = sds.getSwitch() != 0;
                if(mSwitch != null){
                    mSwitch.setChecked(isOn);
                }

                if(mChbSwitch != null){
                    mChbSwitch.setChecked(isOn);
                }
            }
        }
	}

	@Override
	public void initEvent() {
        super.initEvent();
        if(mSwitch != null) {
            // Both listener types get the device and this activity, so toggling either widget
            // reaches the same device.
            mSwitch.setOnCheckedChangeListener(new LgtOnOffForCheckedViewListener(baseDevice, this));
        }

        if(mChbSwitch != null){
            mChbSwitch.setOnCheckedChangeListener(new LgtOnOffListener(baseDevice,this));
        }

        if(mAutoPlay != null){
            mAutoPlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Only IScene devices act on the auto-play tap; for any other device the click
                    // does nothing.
                    if (baseDevice instanceof IScene) {

                        ((IScene) baseDevice).SEND_DEVICEBRINGUPSCENE(4);
                    }

                }
            });
        }

        if(timer_layout != null){
            timer_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged before the query, so the log shows the tap even when the
                    // device is not an ITimer.
                    LogAnaHelper.print(R.string.log_click_timer_btn);
                    queryTimer();
                }
            });
        }
	}

    @Override
    protected void cmdCallBack(int tag) {
        switch (tag){
            // Tag 3 closes the page; every other tag is ignored here.
            case 3:
                LogUtils.print("页面关闭");
                finish();
                break;
        }
    }

    @Override
	public void cmdCallBack(int tag, Bundle data) {
        switch (tag){
            // PageCallBack.QUERY_TIMERS is the tag queryTimer sends with. A reply opens the timer list for this
            // device's MAC, and a timeout is only logged in onTimeout.
            case PageCallBack.QUERY_TIMERS:
                LogAnaHelper.print(R.string.log_enter_timer_success);
                forward(TimingList.class, getMacBundle());
                break;
        }
	}

    @Override
    protected void onStart() {
        super.onStart();
        // If the device reports off, broadcast BroadTag.CLOSE_LIGHT with "init" 1. postPageLayout reads BroadTag.CLOSE_LIGHT
        // as hide and init 1 as the first layout.
        if(baseDevice != null && baseDevice.getState()!= null && baseDevice.getState().getSwitch() == 0){
            Bundle extras = new Bundle();
            extras.putInt("init", 1);
            sendDataChangeBroadcast(BroadTag.CLOSE_LIGHT, extras);
        }
    }

    @Override
    public void onTimeout(int tag) {
        // super runs first so the base handling, such as stopping the refresh spinner for tag 15,
        // still happens.
        super.onTimeout(tag);
        if(tag == PageCallBack.QUERY_TIMERS){
            LogAnaHelper.print(R.string.log_enter_timer_timeout);
        }
    }

    //控制显示属性开关
    protected void hideSwitch(){
        // Each hide helper uses GONE so the row also gives up its space, and does nothing when the
        // layout lacks that container.
        if(mSwitchContainer != null) {
            mSwitchContainer.setVisibility(View.GONE);
        }
    }

    //控制显示定时开关
    protected void hideTimer(){
        if(mTimerContainer != null){
            mTimerContainer.setVisibility(View.GONE);
        }
    }

    //控制显示删除按钮
    protected void hideDel(){
        if(mDelContainer != null){
            mDelContainer.setVisibility(View.GONE);
        }
    }

	//查询定时
	protected void queryTimer(){

        // Only ITimer devices can be queried. The reply arrives as tag PageCallBack.QUERY_TIMERS in cmdCallBack or
        // onTimeout.
        if(baseDevice instanceof ITimer){
            // The first string id is the query text, and the timeout string id fills both
            // remaining slots.
            DialogTxt queryTimerTxt = new DialogTxt(R.string.timer_dialog_querytimer,R.string.timer_dialog_querytimeout,R.string.timer_dialog_querytimeout);
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback deviceBaseCallback) throws Exception {
                    ((ITimer)baseDevice).SEND_QUERYTIMER(deviceBaseCallback);
                }
            }, PageCallBack.QUERY_TIMERS, true, queryTimerTxt);
        }
	}
}
