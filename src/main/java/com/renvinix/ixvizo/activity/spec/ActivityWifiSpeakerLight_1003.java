/*
 * Device screen for a WiFi speaker light, built on the music settings screen: it swaps in its own
 * layout, shows the device's rhythm flag on a toggle and sends rhythm and sleep commands through
 * sendSynchCmd. initView must run before initData and initEvent, since both use the views it looks
 * up. The command callbacks need mSpeakerLight, which initData sets.
 */
package com.renvinix.ixvizo.activity.spec;

import android.view.View;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.ActivitySetMusic;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiSpeakerLight_1003;

public class ActivityWifiSpeakerLight_1003 extends ActivitySetMusic
{

	private WifiSpeakerLight_1003 mSpeakerLight;
    private CheckedView mSenBtn;
    private Button btStartSleep;
    
    @Override
    protected void initLayout()
    {
    	super.initLayout();
        // Called after super.initLayout so this layout replaces any content view set there.
        setContentView(R.layout.activity_set_wifi_speaker_light);
    }

    @Override
    public void initView()
    {
    	super.initView();
    	mSenBtn=(CheckedView) findViewById(R.id.lgt_switch_two);
    	btStartSleep = (Button) findViewById(R.id.bt_start_sleep);
    }

    @Override
    public void initData()
    {
    	super.initData();
        if (baseDevice instanceof WifiSpeakerLight_1003) {
            mSpeakerLight = (WifiSpeakerLight_1003) baseDevice;
            if (mSpeakerLight != null) {
            	// Any nonzero rhythm shows as checked: 0 gives off, while 1 or 2 give on.
            	mSenBtn.setChecked(mSpeakerLight.getRhythm()==0?false:true);
            }
        }
    }

    @Override
    public void initEvent()
    {
    	super.initEvent();
    	if (mSenBtn != null) {
    		mSenBtn.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
    			
    			@Override
    			public void onCheckedChanged(com.ui.view.CheckedView view, final boolean checked) {
    				// Only a user press sends, so programmatic changes such as the setChecked in
    				// initData send nothing.
    				if (view.isPressed()) {
    					sendSynchCmd(new RunActionSynch() {

    						@Override
    						public void run(IWifiMsgCallback callback) throws Exception {
    							// Checked sends rhythm 1 and unchecked sends 0.
    							mSpeakerLight.SEND_RYTHM(checked ? 1 : 0);

    						}
    					}, 1048616);
    				}
    			}
    		});
    	}
    	//设置睡眠组合灯光
    	btStartSleep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sleep command goes through the same synchronous path, tagged with
				// WIFI_SPEAK_LIGHT_START_SLEEP.
				sendSynchCmd(new RunActionSynch() {

					@Override
					public void run(IWifiMsgCallback callback) throws Exception {
						mSpeakerLight.SEND_SLEEPBUTTON();
					}
				}, PageCallBack.WIFI_SPEAK_LIGHT_START_SLEEP);
			}
		});
    }

}
