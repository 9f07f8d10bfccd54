/*
 * Handles toggles of a CheckedView that switches one light device. Every change broadcasts
 * OPEN_LIGHT or CLOSE_LIGHT to the activity. Only a change made while the view is pressed also
 * queues an asynchronous on/off command. A RE_DRAW broadcast ends each call. The activity is cast
 * to com.renvinix.ixvizo.activity.BaseActivityIxvizo only on the pressed path, so a press throws
 * ClassCastException unless it is that type.
 */
package com.renvinix.ixvizo.listener;

import android.os.Bundle;

import com.ui.commonui.BaseActivityIxvizo;
import com.ui.crons.BroadTag;
import com.ui.view.CheckedView;
import com.renvinix.znlib.base.BaseActivity;

import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.ILight;

public class LgtOnOffForCheckedViewListener implements CheckedView.OnCheckedChangeListener {
	private BaseDevice wifiLight = null;
	private BaseActivity baseActivity = null;
	
	public LgtOnOffForCheckedViewListener(BaseDevice wifiLight,BaseActivity baseActivity) {
		super();
		this.wifiLight = wifiLight;
		this.baseActivity = baseActivity;
	}

	@Override
	public void onCheckedChanged(CheckedView checkedView, boolean isChecked) {
		// An empty bundle goes with the state broadcast, while the closing RE_DRAW broadcast
		// passes null.
		Bundle b = new Bundle();
		if (isChecked) {
			baseActivity.sendDataChangeBroadcast(BroadTag.OPEN_LIGHT, b);
		}else{
			baseActivity.sendDataChangeBroadcast(BroadTag.CLOSE_LIGHT, b);
		}
		// Only send the command when the user toggled the view
		if(checkedView.isPressed()){
			// Checked maps to argument 1 and unchecked to 0.
			if (isChecked) {
				((com.renvinix.ixvizo.activity.BaseActivityIxvizo)baseActivity).sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
					@Override
					public void run() throws Exception {
						// The check runs inside the queued action, so devices without ILight get
						// no command, but the broadcasts still go out.
						if (wifiLight instanceof ILight) {
							((ILight)wifiLight).SEND_DEVICEOPENCLOSE((byte) 1);
						}
					}
				});
			}else{
				((com.renvinix.ixvizo.activity.BaseActivityIxvizo)baseActivity).sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
					@Override
					public void run() throws Exception {
						if (wifiLight instanceof ILight) {
							((ILight)wifiLight).SEND_DEVICEOPENCLOSE((byte) 0);
						}
					}
				});
			}
		}

		// Sent whether or not the view was pressed, so redraws also follow state changes set from
		// code.
		baseActivity.sendDataChangeBroadcast(BroadTag.RE_DRAW,null);
	}

}
