/*
 * Page for a device's delay settings: an on/off switch and a slider from 1 to 10 seconds. initData
 * queries the device's smart parameters, and the switch and slider send commands only when the
 * device implements IDelaySettings. Results come back in cmdCallBack and onTimeout by PageCallBack
 * tag. showState writes each outcome into the device's delay fields and then redraws both controls
 * from those fields, so the device object is what the UI always reflects.
 */
package com.ui.page;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.callback.PageCallBack;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.view.CheckedView;
import com.ui.view.warkiz.widget.IndicatorSeekBar;
import com.ui.view.warkiz.widget.OnSeekChangeListener;
import com.ui.view.warkiz.widget.SeekParams;
import com.renvinix.znlib.util.LogUtils;

import sdk.methodfactory.imethod.IDelaySettings;

public class LightAutoChangeActivity extends BaseControlActivity {


    private CheckedView checkedView;
    private TextView tvtimestart, tvtimeend;

    private RelativeLayout mBrightContainer;
    private IndicatorSeekBar scale;
    /**
     * Stays null when the device does not implement IDelaySettings; then the switch and slider
     * send nothing.
     */
    private IDelaySettings iDelaySettings;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_track_light_auto);
        checkedView = (CheckedView) findViewById(R.id.lgt_switch);
        tvtimestart = (TextView) findViewById(R.id.tv_timestart);
        tvtimeend = (TextView) findViewById(R.id.tv_timeend);
        mBrightContainer = (RelativeLayout) findViewById(R.id.bright_container);
        scale = (IndicatorSeekBar) findViewById(R.id.scale);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        checkedView.setClickable(true);
        checkedView.setOnCheckedChangeListener((view, checked) -> {
            // Changes made while the view is not pressed, such as setChecked in showState, send no
            // command.
            if (view.isPressed() && iDelaySettings != null){
                sendSynchCmd(ct->iDelaySettings.sendDelayEnable(checked,ct),PageCallBack.START_STARTLIGHTAUTOCHANGE,true);
            }
        });
        scale.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Sent only on release, not while dragging, and converted from seconds to
                // milliseconds; for example, 4 on the slider sends 4000.
                int progress = seekBar.getProgress();
                if (iDelaySettings != null) {
                    sendSynchCmd(ct->iDelaySettings.sendDelayTime(progress*1000,ct),PageCallBack.START_SETLIGHTAUTOCHANGE,false);
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice instanceof IDelaySettings) {
            iDelaySettings = (IDelaySettings) baseDevice;
        }
        // The query result arrives as tag START_QUERYLIGHTAUTOCHANGE, or as a timeout handled in onTimeout.
        sendSynchCmd(ct->baseDevice.queryAllSmartParam(IDelaySettings.SUPPORT_SMART_PARAM_KEYS,ct),PageCallBack.START_QUERYLIGHTAUTOCHANGE,true);

        // The labels match the slider range set just below.
        tvtimestart.setText("1秒");
        tvtimeend.setText("10秒");
        scale.setMin(1);
        scale.setMax(10);

    }


    @Override
    public void cmdCallBack(int tag, Bundle msg) {
        super.cmdCallBack(tag, msg);
        switch (tag) {
            case PageCallBack.START_STARTLIGHTAUTOCHANGE:
                //打开或关闭自动开关灯
                showState(false,true);
                break;
            case PageCallBack.START_SETLIGHTAUTOCHANGE:
                //设置自动开关灯 时间
                baseDevice.setDelayTime(scale.getProgress());
                break;
            case PageCallBack.START_QUERYLIGHTAUTOCHANGE:
                if (deviceNotNull()) {
                    //查询结果
                    showState(true,true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout(int cmdTag) {
        super.onTimeout(cmdTag);
        switch (cmdTag) {
            case PageCallBack.START_STARTLIGHTAUTOCHANGE:
                //打开或关闭自动开关灯
                showState(false,false);
                break;
            case PageCallBack.START_QUERYLIGHTAUTOCHANGE:
                //查询自动开关灯
                showState(true,false);
                break;
            default:
                break;
        }
    }

    /**
     * Worked cases: a successful query leaves the fields as they are, and a failed query sets them
     * to disabled with time 0. A successful toggle stores the switch state, and a failed one
     * stores its opposite, so the redraw below flips the switch back. The slider container is 500
     * high when enabled and 0 when disabled, which hides it.
     */
    private void showState(boolean isquery,boolean issuccess){
        LogUtils.print("智能参数操作回调 isquery："+isquery+"    issuccess："+issuccess);
        if (isquery){
            if (!issuccess){
                baseDevice.setDelayEnable(false);
                baseDevice.setDelayTime(0);
            }
        }else {
            boolean checkviewstate = checkedView.getChecked();
            LogUtils.print("智能参数 checkbox的状态："+checkviewstate);
            if (issuccess){
                baseDevice.setDelayEnable(checkviewstate);
            }else{
                baseDevice.setDelayEnable(!checkviewstate);
            }
        }
        boolean delayEnable = baseDevice.getDelayEnable();
        int delayTime = baseDevice.getDelayTime();
        LogUtils.print("智能参数查询 delayEnable："+delayEnable+"  delayTime:"+delayTime);
        if (checkedView != null) {
            checkedView.setChecked(delayEnable);
        }
        if (scale != null) {
            scale.setProgress(delayTime);
        }
        scale.setDecimalScale(0x06);
        scale.setIndicatorTextFormat("${PROGRESS} 秒",1,0);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBrightContainer.getLayoutParams();
        if (delayEnable) {
            linearParams.height = 500;
        } else {
            linearParams.height = 0;
        }
        mBrightContainer.setLayoutParams(linearParams);
    }

}
