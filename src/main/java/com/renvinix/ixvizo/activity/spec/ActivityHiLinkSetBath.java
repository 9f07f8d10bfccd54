/*
 * Drives a control screen for a WifiShower device found by the MAC passed in the intent: two
 * lights, a shut-off button, four modes with countdowns, a quick-wash preset and a 16-step
 * temperature bar. initView binds the views, initData copies device state into them, and initEvent
 * wires user actions to commands sent through sendSynchCmd with the HILINK_BATH_CONTROL tag. When
 * that tag comes back in cmdCallBack, initData runs again, so each acknowledged command redraws
 * the screen from the device's state. Checkbox updates driven by the device are made with
 * listeners detached, so they do not echo back as commands. Bar position p from 1 to 16 stands for
 * p+29 degrees throughout.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.view.CheckBoxSelector;
import com.ui.view.CheckedView;
import com.ui.view.LinearGradientUtil;
import com.ui.view.StarRatingView;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.activity.timer.AtyiftChooseTimeSetting;
import com.renvinix.ixvizo.view.SemiCircleRectView;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiShower;
import sdk.manger.DeviceManger;

public class ActivityHiLinkSetBath extends ActivitySetSwitch implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Extra key for the countdown type passed to AtyiftChooseTimeSetting: 0 for mckwarm, 1 for
     * mckrepair, 2 for mckdry and 3 for mckclean. This is the same order as the mode indices in
     * onCheckedChanged.
     */
    public final static  String STRING_TYPE="timesettingtype";
    /**
     * Extra key under which the device MAC bytes arrive in this screen's intent; the same key
     * forwards them to the countdown page.
     */
    public final static String MAC="mac";
    /**
     * Number of temperature steps; bar progress runs from 1 to this value, and dividing by it
     * gives the colour fraction and the label position.
     */
    private final static int seekbarCount=16;
    private CheckedView mchecklight;
    private CheckedView mchecksmalllight;
    private TextView  mtvtemp;
    private TextView  mtvtimewarm,mtvtimedry,mtvtimerepair,mtvtimeclean;
    private CheckBoxSelector mckhilinkquickwash;
    private Button mhilinkight;//开关
    private CheckBoxSelector mhilinkbathwarm,mhilinkbathrepair,mhilinkbathdry,mhilinkbathclean;
    private Button mckwarm,mckrepair,mckdry,mckclean;
    /**
     * Makes the pre-draw listener read the bar width and place the label only once, even when
     * several listeners are registered before the first draw.
     */
    public  boolean  hasMeasured = false;//宽度是否已测量 - 记录是否已记录
    private SemiCircleRectView mtvtcalways;//设定温度显示
    private Button mbtntclow,mbtntcadd ;//温度 减少 增加按钮
    private com.ui.view.StarRatingView seekbar;//seekbar
    public LinearGradientUtil linearGradientUtil;//渐变处理
    /**
     * Set only when the looked-up device is a WifiShower. Every command and state read checks it
     * for null, so any other device type leaves the screen inert.
     */
    private WifiShower wifiShower;
    /**
     * Temperature at bar position 1; position p maps to p+minTemp-1, so positions 1..16 cover
     * 30..45 degrees.
     */
    private static final int minTemp=30;

    /**
     * Stays 0 until the first pre-draw, so any label placement before layout computes x as 0.
     */
    private int seekbarWidth=0;//seekbar宽度

    /**
     * 界面初始化 显示 监听
     */
    public void initView() {
        isShowNormalTimer=false;
        setContentView(R.layout.activity_hi_link_set_bath);//加载layout资源
        pullRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.id_swipe);//获取下拉刷新对象。
        pullRefreshLayout.setColorSchemeResources(R.color.main_color);//设置进度圈的颜色
        // The swipe view gets its colours but is disabled, so pulling down does not refresh.
        pullRefreshLayout.setEnabled(false);
        mchecklight=(CheckedView)findViewById(R.id.check_light);//主灯
        mchecksmalllight=(CheckedView)findViewById(R.id.check_smalllight);//小夜灯
        mtvtemp=(TextView)findViewById(R.id.tv_temp);//温度值

        mtvtimewarm=(TextView)findViewById(R.id.tv_time_warm);//取暖倒计时时间
        mtvtimerepair=(TextView)findViewById(R.id.tv_time_repair);//换气时间
        mtvtimedry=(TextView)findViewById(R.id.tv_time_dry);//干燥时间
        mtvtimeclean=(TextView)findViewById(R.id.tv_time_clean);//净化时间

        mckhilinkquickwash=(CheckBoxSelector)findViewById(R.id.ck_hilink_quickwash);//快洗快烘
        mhilinkight=(Button)findViewById(R.id.ck_hilink_light);//热霸开关
        mhilinkbathwarm=(CheckBoxSelector)findViewById(R.id.hilinkbath_warm);//选中取暖
        mhilinkbathrepair=(CheckBoxSelector)findViewById(R.id.hilinkbath_repair);//选中换气
        mhilinkbathdry=(CheckBoxSelector)findViewById(R.id.hilinkbath_dry);//选中干燥
        mhilinkbathclean=(CheckBoxSelector)findViewById(R.id.hilinkbath_clean);//选中净化

        mckwarm=(Button)findViewById(R.id.ck_warm);//取暖设置倒计时
        mckrepair=(Button)findViewById(R.id.ck_repair);//换气设置倒计时
        mckdry=(Button)findViewById(R.id.ck_dry);//干燥设置倒计时
        mckclean=(Button)findViewById(R.id.ck_clean);//净化设置倒计时

        mtvtcalways=(SemiCircleRectView)findViewById(R.id.tv_tc_always);//seekbar温度显示
        mbtntclow=(Button)findViewById(R.id.btn_tc_low);//seekbar - 温度减1度
        mbtntcadd=(Button)findViewById(R.id.btn_tc_add);//seekbar + 温度增加1度
        seekbar=(com.ui.view.StarRatingView)findViewById(R.id.seekbar);//温度调节seekbar
    }

    /**
     *根据接口数据传递过来的参数修改UI显示
     */
    public void initData() {
        // The MAC is re-read from the intent on every call, including the reruns triggered from
        // cmdCallBack.
        mac =getIntent().getByteArrayExtra(MAC);
        // baseDevice is looked up only when deviceNotNull() returns true; otherwise it keeps
        // whatever value it already holds.
        if(deviceNotNull())
            baseDevice= DeviceManger.getDeviceByMac(mac);
        if (baseDevice instanceof WifiShower) {
            wifiShower=(WifiShower)baseDevice;
        }
        // Gradient between the start and end colour resources. getColor receives position/16; for
        // example, position 8 gives 0.5.
        linearGradientUtil=new LinearGradientUtil(getResources().getColor(R.color.color_seekbar_start),getResources().getColor(R.color.color_seekbar_end));
        if (wifiShower!=null)
        {
            // Listeners come off before the checkboxes are set from device state. Without this,
            // these programmatic changes would fire onCheckedChanged and send the same state back
            // as commands.
            mhilinkbathwarm.setOnCheckedChangeListener(null);
            mhilinkbathrepair.setOnCheckedChangeListener(null);
            mhilinkbathdry.setOnCheckedChangeListener(null);
            mhilinkbathclean.setOnCheckedChangeListener(null);
            mckhilinkquickwash.setOnCheckedChangeListener(null);

            mchecklight.setChecked(wifiShower.getMainLight()==1);
            mchecksmalllight.setChecked(wifiShower.getNightLight()==1);
            mtvtemp.setText(wifiShower.getRoomTemp()+"");
            // initButtonTimeSetting re-attaches the four mode listeners itself, while
            // mckhilinkquickwash stays detached until the end of this block.
            initButtonTimeSetting();
            mckhilinkquickwash.setChecked(wifiShower.getPreSetShower()==1);
            // Converts the set temperature to a bar position; for example, 34 degrees gives
            // 34-30+1 = 5.
            seekbar.setProgress(wifiShower.getSetTemp()-minTemp+1);
            mtvtcalways.setText(wifiShower.getSetTemp()+"");
            mtvtcalways.setColor(linearGradientUtil.getColor( (float)(wifiShower.getSetTemp()-minTemp+1)/seekbarCount));
            // Before the first layout seekbarWidth is still 0, so this placement is provisional.
            // The pre-draw listener below redoes it once the width is known.
            viewPositionChange(wifiShower.getSetTemp()-minTemp+1);

            // Re-attached only after all values are set, so from here on user taps send commands
            // again.
            mhilinkbathwarm.setOnCheckedChangeListener(this);
            mhilinkbathrepair.setOnCheckedChangeListener(this);
            mhilinkbathdry.setOnCheckedChangeListener(this);
            mhilinkbathclean.setOnCheckedChangeListener(this);
            mckhilinkquickwash.setOnCheckedChangeListener(this);
        }

        // A new listener is added on every initData call, including each HILINK_BATH_CONTROL
        // callback. hasMeasured lets only the first one measure, and each listener removes itself
        // after its first pass.
        ViewTreeObserver vto = seekbar.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    //获取 宽度
                    seekbarWidth= seekbar.getMeasuredWidth();
                    if (wifiShower!=null)
                        viewPositionChange(wifiShower.getSetTemp()-minTemp+1);
                    hasMeasured = true;
                }
                // Removal happens whether or not this listener measured; returning true lets the
                // draw go ahead.
                seekbar.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /***
     * 初始化点击,长按事件
     */
    public void initEvent() {

        mchecklight.setOnCheckedChangeListener((view,checked)->{
                    // The press check separates a user tap from the setChecked calls made by
                    // initData, which would otherwise resend the light state to the device.
                    if (view.isPressed())
                        //发送执行命令
                        sendSynchCmd(new RunActionSynch() {
                            @Override
                            public void run(IWifiMsgCallback callback) throws Exception {
                                if (wifiShower!=null)
                                    wifiShower.sendMainLightOpenClose(checked?(byte)1:(byte)0,callback);
                            }
                        },PageCallBack.HILINK_BATH_CONTROL, true);
                }
        );
        mchecksmalllight.setOnCheckedChangeListener((view,checked)->{
            if (view.isPressed())
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback  callback) throws Exception {
                        if (wifiShower!=null)
                            wifiShower.sendNightLightOpenClose(checked?(byte)1:(byte)0,callback);
                    }

                },PageCallBack.HILINK_BATH_CONTROL, true);
        });
        mhilinkight.setOnClickListener(view->{
                    //关闭热霸
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback  callback) throws Exception {
                            if (wifiShower!=null)
                                wifiShower.sendTurnOffDevice((byte)2,callback);
                        }
                    },PageCallBack.HILINK_BATH_CONTROL, true);
        });

        // onRateChange, called while dragging, only updates the bar, label text, colour and
        // position. Only onStopTrackingTouch also sends the temperature, so a drag produces a
        // single command.
        seekbar.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int rate)
            {
                seekbar.setProgress(rate);
                mtvtcalways.setText((rate+minTemp-1)+"");//角标
                mtvtcalways.setColor(linearGradientUtil.getColor((float)rate/seekbarCount));//颜色
                viewPositionChange(rate);
            }
            @Override
            public  void onStopTrackingTouch(int rate){
                seekbar.setProgress(rate);
                mtvtcalways.setText((rate+minTemp-1)+"");//角标
                mtvtcalways.setColor(linearGradientUtil.getColor((float)rate/seekbarCount));//颜色
                viewPositionChange(rate);
                // For example, releasing at rate 5 sends 5+30-1 = 34.
                setTemp(rate+minTemp-1);
            }
        });
        // Each countdown button opens AtyiftChooseTimeSetting with its type index and the MAC, so
        // that page addresses the same device.
        mckwarm.setOnClickListener(view->{
                    Bundle b = new Bundle();
                    b.putInt(STRING_TYPE,0);
                    b.putByteArray(MAC, mac);
                    forward(AtyiftChooseTimeSetting.class,b);
        });
        mckrepair.setOnClickListener(view->{
                    Bundle b = new Bundle();
                    b.putInt(STRING_TYPE,1);
                    b.putByteArray(MAC, mac);
                    forward(AtyiftChooseTimeSetting.class,b);
        });
        mckdry.setOnClickListener(view->{
                    Bundle b = new Bundle();
                    b.putInt(STRING_TYPE,2);
                    b.putByteArray(MAC, mac);
                    forward(AtyiftChooseTimeSetting.class,b);
        });
        mckclean.setOnClickListener(view->{
                    Bundle b = new Bundle();
                    b.putInt(STRING_TYPE,3);
                    b.putByteArray(MAC, mac);
                    forward(AtyiftChooseTimeSetting.class,b);
        });
        // Steps down one position and sends it at once; for example, position 5 becomes 4 and
        // sends 33. At position 1 (30 degrees) the tap is ignored.
        mbtntclow.setOnClickListener(view->{
                int process= seekbar.getProgress();
                if (process!=1)
                {
                    process-=1;
                    seekbar.setProgress(process);
                    mtvtcalways.setText((process+minTemp-1)+"");//角标
                    mtvtcalways.setColor(linearGradientUtil.getColor((float)process/seekbarCount));//颜色
                    viewPositionChange(process);
                    setTemp(process+minTemp-1);
                }
        });
        // Mirrors the decrease button, with the upper bound at position 16 (45 degrees).
        mbtntcadd.setOnClickListener(view->{
                int   process = seekbar.getProgress();
                if (process!=seekbarCount)
                {
                    process+=1;
                    seekbar.setProgress(process);
                    mtvtcalways.setText((process+minTemp-1)+"");//角标
                    mtvtcalways.setColor(linearGradientUtil.getColor((float)process/seekbarCount));//颜色
                    viewPositionChange(process);
                    setTemp(process+minTemp-1);
                }
        });
    }

    /**
     * A completed HILINK_BATH_CONTROL command reloads everything from the device through initData,
     * which also re-reads the MAC and adds another pre-draw listener.
     */
    public void cmdCallBack(int tag,Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case PageCallBack.HILINK_BATH_CONTROL:
                initData();
                break;
        }

    }

    protected void cmdCallBack(int tag)
    {
        super.cmdCallBack(tag);

    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
    }

    @Override
    public void onFail(int tag,Bundle b) {
        super.onFail(tag,b);
    }

    /**
     * 按钮点击事件
     * @param compoundButton 按钮
     * @param checked 是否被选中
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // One handler serves the four mode checkboxes and quick-wash, picked by object identity.
        // Mode indices 0..3 follow the same order as the countdown types and the getModeStatus
        // array.
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                if (wifiShower!=null) {
                    if (compoundButton == mhilinkbathwarm) {
                        wifiShower.sendSetMode(0, checked ? (byte) 1 : (byte) 0, callback);//选中取暖
                    }
                    else if (compoundButton == mhilinkbathrepair) {
                        wifiShower.sendSetMode(1, checked ? (byte) 1 : (byte) 0, callback);//选中换气
                    } else if (compoundButton == mhilinkbathdry) {
                        wifiShower.sendSetMode(2, checked ? (byte) 1 : (byte) 0, callback);//选中干燥
                    } else if (compoundButton == mhilinkbathclean) {
                        wifiShower.sendSetMode(3, checked ? (byte) 1 : (byte) 0, callback);//选中净化
                    } else if (compoundButton == mckhilinkquickwash) {
                        wifiShower.sendSetPresetShower(callback, (byte) (checked ? 1 : 0));//快洗快烘
                    }
                }
            }
        },PageCallBack.HILINK_BATH_CONTROL, true);
    }

    /**
     * 回调接口数据更新UI
     * @param tag
     * @param b
     */
    @Override
    public void dataChangeHander(int tag, Bundle b) {
        // BATH_TIMESETTING refreshes only the countdown labels and the mode checkboxes; a null
        // bundle is ignored.
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadTag.BATH_TIMESETTING:
                if (b!=null)
                    //更新状态
                    initButtonTimeSetting();
                break;
        }

    }

    /**
     * 按钮倒计时
     */
    public void initButtonTimeSetting()
    {
        if (wifiShower!=null)
        {
            // Read as four counts in warm, repair, dry, clean order. Each count is multiplied by
            // 360 to get seconds, so one unit is six minutes: 5 gives 1800 s, shown as "00时30分".
            // If the array is null the labels stay as they were, but the modes below are still
            // read.
            int[] time=wifiShower.getModeCloseRemainTm();//倒计时
            if (time!=null)
            {
                int  timewarm=time[0];
                int  timerepair=time[1];
                int  timedry=time[2];
                int  timeclean=time[3];

                mtvtimewarm.setText("取暖倒计时:"+getTimeHM(timewarm*6*60));
                mtvtimerepair.setText("换气倒计时:"+getTimeHM(timerepair*6*60));
                mtvtimedry.setText("干燥倒计时:"+getTimeHM(timedry*6*60));
                mtvtimeclean.setText("净化倒计时:"+getTimeHM(timeclean*6*60));
                boolean hassetWarm,hassetAir,hassetDry,hassetClean;

                // A zero count hides that countdown label instead of showing 00时00分.
                hassetWarm=timewarm!=0;
                hassetAir=timerepair!=0;

                hassetDry=timedry!=0;
                hassetClean=timeclean!=0;

                mtvtimewarm.setVisibility(hassetWarm?View.VISIBLE:View.GONE);
                mtvtimerepair.setVisibility(hassetAir?View.VISIBLE:View.GONE);
                mtvtimedry.setVisibility(hassetDry?View.VISIBLE:View.GONE);
                mtvtimeclean.setVisibility(hassetClean?View.VISIBLE:View.GONE);

            }
            // Checkboxes follow the bytes at indexes 0..3, with 1 meaning checked. Listeners are
            // detached around the updates for the same reason as in initData.
            byte[] mode=wifiShower.getModeStatus();//mode状态0关闭1打开
            if (mode!=null)
            {
                mhilinkbathwarm.setOnCheckedChangeListener(null);
                mhilinkbathrepair.setOnCheckedChangeListener(null);
                mhilinkbathdry.setOnCheckedChangeListener(null);
                mhilinkbathclean.setOnCheckedChangeListener(null);
                mhilinkbathwarm.setChecked(mode[0]==1);//选中取暖
                mhilinkbathrepair.setChecked(mode[1]==1);//选中换气
                mhilinkbathdry.setChecked(mode[2] == 1);//选中干燥
                mhilinkbathclean.setChecked(mode[3] == 1);//选中净化
                mhilinkbathwarm.setOnCheckedChangeListener(this);
                mhilinkbathrepair.setOnCheckedChangeListener(this);
                mhilinkbathdry.setOnCheckedChangeListener(this);
                mhilinkbathclean.setOnCheckedChangeListener(this);

            }
        }

    }

    /***
     * 获取seekBar的使用进度。
     * @param process
     * @return
     */
    public int getSeekBarProcess(int process)
    {
        // Scales a position onto 0..1000, treating each step as 32 units with 2-unit gaps out of
        // 542 units, using truncating integer division. For example, 2 gives (64+2)*1000/542 =
        // 121, and 16 gives 1000.
        int white=2;
        int seekItemLength=32;
        int allLength=542;
        return  (process*seekItemLength+(process-1)*white)*1000/allLength;
    }

    /**
     * 获取百分进度
     * @param process
     * @return
     */
    public int getPercentNum(int process)
    {
        // Inverse of getSeekBarProcess: maps each of its 16 outputs back to positions 1..16, for
        // example 121 to 2. Any other value, including in-between ones, yields 1.
        int percent;
        switch (process)
        {

            case 59:
                percent=1;
                break;
            case 121:
                percent=2;
                break;
            case 184:
                percent=3;
                break;
            case 247:
                percent=4;
                break;
            case 309:
                percent=5;
                break;
            case 372:
                percent=6;
                break;
            case 435:
                percent=7;
                break;
            case 498:
                percent=8;
                break;
            case 560:
                percent=9;
                break;
            case 623:
                percent=10;
                break;
            case 686:
                percent=11;
                break;
            case 749:
                percent=12;
                break;
            case 811:
                percent=13;
                break;
            case 874:
                percent=14;
                break;
            case 937:
                percent=15;
                break;
            case 1000:
                percent=16;
                break;
            default:
                percent=1;
                break;

        }
        return  percent;
    }
    private void viewPositionChange(int process)
    {
        // x is the bar width scaled by position/16. The left margin pulls the label back by a
        // constant, 43 up to position 6, 35 from position 10 and 40 in between, plus 2 per step;
        // the top margin is fixed at 10. For example, width 640 at position 8 gives x = 320 and a
        // margin of 320-40-14 = 266.
        int x=seekbarWidth*process/seekbarCount;
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mtvtcalways.getLayoutParams();
        if (process<=6)
            layout.setMargins(x - 43-(process-1)*2,10,0,0);
        else if(process>=(seekbarCount-6))
            layout.setMargins(x - 35-(process-1)*2,10,0,0);
        else
            layout.setMargins(x - 40-(process-1)*2,10,0,0);
        mtvtcalways.setLayoutParams(layout);
    }
    /**
     * Splits seconds into hours and minutes, each zero-padded to two digits, and drops leftover
     * seconds. For example, 3900 gives "01时05分"; hours of 100 or more print in full.
     */
    private String getTimeHM(int secondtemp)
    {
        //转换为小时
        int hour=secondtemp/3600;

        //转换为分钟
        int minute=(secondtemp-hour*3600)/60;

        //剩余秒数
        int second=secondtemp-hour*60*60-minute*60;

        String shour,sminute;
        shour=hour<10?"0"+hour:hour+"";
        sminute=minute<10?"0"+minute:minute+"";
        return shour+"时"+sminute+"分";
    }
    private void  setTemp(int progress)
    {
        // Sent directly with a null callback rather than through sendSynchCmd. This command
        // therefore does not carry the HILINK_BATH_CONTROL tag that triggers the initData reload
        // in cmdCallBack.
        if (wifiShower!=null)
            wifiShower.sendTemp(progress,null);
    }
}
