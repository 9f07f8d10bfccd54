/*
 * Handles on/off toggles of a standard CompoundButton for one light device. Changes made while the
 * button is not pressed, such as those set by code, are ignored, so no command or broadcast
 * follows them. On a press, the command is queued through the activity and OPEN_LIGHT or
 * CLOSE_LIGHT is broadcast with null extras. Unlike the CheckedView variant, this listener sends
 * no RE_DRAW.
 */
package com.renvinix.ixvizo.listener;

import android.widget.CompoundButton;

import com.ui.commonui.BaseActivityIxvizo;
import com.ui.crons.BroadTag;
import com.renvinix.znlib.base.BaseActivity;

import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.ILight;

public class LgtOnOffListener implements CompoundButton.OnCheckedChangeListener {
	private BaseDevice wifiLight = null;
	private BaseActivity baseActivity = null;
	
	public LgtOnOffListener(BaseDevice wifiLight,BaseActivity baseActivity) {
		super();
		this.wifiLight = wifiLight;
		this.baseActivity = baseActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Returning here keeps programmatic setChecked calls from echoing a command back to the
		// device.
		if(!buttonView.isPressed()){
			return;
		}
		
		if (isChecked) {
			((com.renvinix.ixvizo.activity.BaseActivityIxvizo)baseActivity).sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
				@Override
				public void run() throws Exception {
					// A device without ILight gets no command, but the broadcast after
					// sendAsyncCmd still fires.
					if (wifiLight instanceof ILight) {
						((ILight)wifiLight).SEND_DEVICEOPENCLOSE((byte) 1);
					}
				}
			});
			// Broadcast right after queueing, before the asynchronous command has necessarily run.
			baseActivity.sendDataChangeBroadcast(BroadTag.OPEN_LIGHT, null);
		}else{
			((com.renvinix.ixvizo.activity.BaseActivityIxvizo)baseActivity).sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
				@Override
				public void run() throws Exception {
					if (wifiLight instanceof ILight) {
						((ILight)wifiLight).SEND_DEVICEOPENCLOSE((byte) 0);
					}
				}
			});
			baseActivity.sendDataChangeBroadcast(BroadTag.CLOSE_LIGHT, null);
		}
	}

}
