/*
 * Adds the Wi-Fi group light controls to the camera-light settings page: a background switch, a
 * secondary external switch, camera and voice sections, and a voice-keyword link. initData reads
 * interface_mode and external_mode from mWifiGroupLight and shows or hides controls to match.
 * initEvent attaches listeners only under those same mode checks, so each listener belongs to a
 * control that initData made visible. Both methods use the views that initView looks up. Switching
 * the main light also emits redraw and open or close broadcasts, which the sendDataChangeBroadcast
 * override filters by ANIM_KEY.
 */
package com.renvinix.ixvizo.activity.spec.grouplight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.view.CheckedView;

import sdk.callback.IWifiMsgCallback;

public class ActivitySetWifiGroupLight extends BaseGroupCameraLight
{

    /**
     * Marks bundles that this class builds itself. The override passes open and close broadcasts
     * only when this key is true in the bundle.
     */
    private final String ANIM_KEY = "wifi_group_light";
    private LinearLayout mBckSwitchCon;
    protected CheckedView mBckSwitch;
    protected CheckedView mSwitchTwo;
    private LinearLayout mFunctionSwitchCon;
    protected CheckedView mSwitchVoice;
    protected CheckedView mSwitchNight;
    private LinearLayout mLayoutVoiceKeyword;

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_set_wifi_group_light);
    }

    @Override
    public void initView()
    {
        super.initView();
        mSwitchTwo = (CheckedView) findViewById(R.id.lgt_switch_two);
        mFunctionSwitchCon = (LinearLayout) findViewById(R.id.two_switch_con);
        mBckSwitchCon = (LinearLayout) findViewById(R.id.bck_switch_con);
        mBckSwitch = (CheckedView) findViewById(R.id.lgt_switch_bck);
        mSwitchVoice = (CheckedView) findViewById(R.id.voice_switch);
        mSwitchNight = (CheckedView) findViewById(R.id.night_switch);
        mLayoutVoiceKeyword = (LinearLayout) findViewById(R.id.ll_support_voice_keyword);
    }

    @Override
    public void initData()
    {
        super.initData();
        // The background row starts hidden, and only interface mode 2 shows it again.
        mBckSwitchCon.setVisibility(View.GONE);
        int interface_mode = mWifiGroupLight.getInterface_mode();
        // Interface mode 2 shows the background switch, checked when the device reports 1, and
        // hides the colour, colour-temperature and del controls. Mode 0 hides only colour and del.
        // Any other value leaves all three visible.
        if (interface_mode == 2)
        { //双出线
            mBckSwitchCon.setVisibility(View.VISIBLE);
            mBckSwitch.setChecked(mWifiGroupLight.getIsBackgroundOpen() == 1);
            hideColor();
            hideCT();
            hideDel();
        }
        if (interface_mode == 0)
        { //单色温
            hideColor();
            hideDel();
        }

        // External mode 0 hides the secondary switch row. Any other mode checks that switch when
        // getExternalOpen() is 1. Mode 3 swaps the row for the camera section and mode 4 swaps it
        // for the voice section.
        int external_mode = mWifiGroupLight.getExternal_mode();
        if (external_mode == 0)
        {
            mFunctionSwitchCon.setVisibility(View.GONE);
        } else if (mWifiGroupLight != null)
        {
            boolean isSecOpen = mWifiGroupLight.getExternalOpen() == 1;
            mSwitchTwo.setChecked(isSecOpen);
            if (external_mode == 3)
            {
                findViewById(R.id.camera_con).setVisibility(View.VISIBLE);
                mFunctionSwitchCon.setVisibility(View.GONE);
            }

            if (external_mode == 4)
            {
                findViewById(R.id.voice_con).setVisibility(View.VISIBLE);
                mFunctionSwitchCon.setVisibility(View.GONE);
                // Both voice-section switches are checked only when the device reports exactly 1.
                boolean voiceopen = mWifiGroupLight.getVoiceswitch() == 1;
                boolean lightclose = mWifiGroupLight.getVoicelight() == 1;
                mSwitchVoice.setChecked(voiceopen);
                mSwitchNight.setChecked(lightclose);
            }

        }
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        // This replaces the base listener on the inherited main switch. The isPressed check
        // separates a user tap from a programmatic setChecked, so only taps send the on/off
        // command. statuschange still runs in both cases so the page redraws.
        mSwitch.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedView checkedView, boolean isChecked)
            {
                if (checkedView.isPressed())
                {
                    // Sent without a callback, so no reply tag reaches cmdCallBack for this
                    // toggle.
                    mWifiGroupLight.SEND_DEVICEOPENCLOSE(isChecked ? (byte) 1 : 0);
                }
                statuschange();
            }
        });

        // Attached only in interface mode 2, the same condition under which initData shows the
        // background switch.
        if (mWifiGroupLight.getInterface_mode() == 2)
        {
            mBckSwitch.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CheckedView checkedView, boolean isChecked)
                {
                    if (checkedView.isPressed())
                    {
                        mWifiGroupLight.SEND_BACKGROUNDOPENCLOSE(isChecked ? (byte) 1 : 0);
                    }
                }
            });
        }
        // The secondary switch gets a listener in every non-zero external mode, including 3 and 4,
        // where its row is hidden.
        if (mWifiGroupLight.getExternal_mode() != 0)
        {
            mSwitchTwo.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CheckedView checkedView, boolean isChecked)
                {
                    if (checkedView.isPressed())
                    {
                        if (mWifiGroupLight != null)
                        {
                            mWifiGroupLight.SEND_EXTERBALOPENCLOSE((byte) (isChecked ? 1 : 0));
                        }
                    }

                }
            });
        }

        //语音灯设置的监听
        if (mWifiGroupLight.getExternal_mode() == 4)
        {
            mSwitchVoice.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CheckedView checkedView, final boolean isChecked)
                {
                    if (checkedView.isPressed())
                    {
                        // Sent with a reply tag and the 'true' flag that other sendSynchCmd calls
                        // also pass. BaseGroupCameraLight.cmdCallBack does not act on this tag,
                        // and neither does this class.
                        sendSynchCmd(new RunActionSynch() {
                            @Override
                            public void run(IWifiMsgCallback callback) throws Exception {
                                mWifiGroupLight.SEND_VOICESWITCH((byte) (isChecked ? 1 : 0), callback);
                            }
                        }, PageCallBack.VOICE_MODE_VOICE_SWITCH_STATUS, true);
                    }
                }
            });

            mSwitchNight.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CheckedView checkedView, final boolean isChecked)
                {
                    if (checkedView.isPressed())
                    {
                        // Same pattern as the voice switch: the night-light flag is 1 when
                        // checked, and the reply is tagged
                        // PageCallBack.VOICE_MODE_NIGHT_SWITCH_STATUS.
                        sendSynchCmd(new RunActionSynch() {
                            @Override
                            public void run(IWifiMsgCallback callback) throws Exception {
                                mWifiGroupLight.SEND_VOICELIGHT((byte) (isChecked ? 1 : 0), callback);
                            }
                        }, PageCallBack.VOICE_MODE_NIGHT_SWITCH_STATUS, true);
                    }
                }
            });

            mLayoutVoiceKeyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the keyword page without extras. That page reads no device data.
                    forward(ActivityVoiceKeyWords.class);
                }
            });
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // When the light is already off on entry, type BroadTag.CLOSE_LIGHT is sent with "init" 1. The bundle
        // carries ANIM_KEY, so the override lets it pass.
        if (lightClosed())
        {
            Bundle b = new Bundle();
            b.putInt("init", 1);
            b.putBoolean(ANIM_KEY, true);
            sendDataChangeBroadcast(BroadTag.CLOSE_LIGHT, b);
        }
    }


    /**
     * Always emits a redraw first, then exactly one of close or open, chosen from the current
     * switch state. The bundle carries ANIM_KEY so the override lets the second broadcast through.
     */
    private void statuschange()
    {
        Bundle b = new Bundle();
        b.putBoolean(ANIM_KEY, true);
        // Type BroadTag.RE_DRAW may carry a null bundle because the override forwards it untouched. Types BroadTag.OPEN_LIGHT and
        // BroadTag.CLOSE_LIGHT must carry a bundle, since the override reads ANIM_KEY from it.
        sendDataChangeBroadcast(BroadTag.RE_DRAW, null);

        if (lightClosed())
        {   //关灯
            sendDataChangeBroadcast(BroadTag.CLOSE_LIGHT, b);
        } else
        {   //开灯
            sendDataChangeBroadcast(BroadTag.OPEN_LIGHT, b);
        }
    }

    /**
     * A missing state counts as open, so statuschange then sends OPEN_LIGHT. Only a switch value
     * of 0 counts as closed.
     */
    private boolean lightClosed()
    {
        return baseDevice.getState() != null && baseDevice.getState().getSwitch() == 0;
    }

    @Override
    public void sendDataChangeBroadcast(int type, Bundle b)
    {
        // Types BroadTag.OPEN_LIGHT and BroadTag.CLOSE_LIGHT are dropped unless ANIM_KEY is true. All other types pass straight
        // through.
        if (type == BroadTag.OPEN_LIGHT || type == BroadTag.CLOSE_LIGHT)
        {
            if (b.getBoolean(ANIM_KEY))
            {
                super.sendDataChangeBroadcast(type, b);
            }
        } else
        {
            super.sendDataChangeBroadcast(type, b);
        }
    }
}
