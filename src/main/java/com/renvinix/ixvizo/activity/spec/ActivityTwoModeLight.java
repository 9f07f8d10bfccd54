/*
 * Mode light screen built on ActivityModeWifiLight that adds a second switch for a
 * WifiModeSOCLight. initData shows the second on/off state only when the bound device is that
 * type. On a user tap, the switch sends the new state under tag 5.
 */
package com.renvinix.ixvizo.activity.spec;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.view.CheckedView;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiModeSOCLight;

public class ActivityTwoModeLight extends ActivityModeWifiLight {
	private WifiModeSOCLight wifiModeSOCLight;
	private CheckedView nightSwitch;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_set_two_mode_light);
	}

	@Override
	public void initView() {
		super.initView();
		nightSwitch = (CheckedView) findViewById(R.id.lgt_switch2);
	}

	@Override
	public void initData() {
		super.initData();
		if (deviceNotNull()) {
			if (baseDevice instanceof WifiModeSOCLight) {
				wifiModeSOCLight = (WifiModeSOCLight) baseDevice;
				initCompent();
			}
		}
	}

	private void initCompent() {
		// Value 1 is on; anything else shows off.
		nightSwitch.setChecked(wifiModeSOCLight.getSecOpclose() == 1);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		nightSwitch.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CheckedView view, final boolean checked) {
				// Only taps act, so setChecked from initCompent sends nothing.
				if (view.isPressed()) {
					if (deviceNotNull()) {
						sendSynchCmd(new RunActionSynch() {

							@Override
							public void run(IWifiMsgCallback callback) throws Exception {
								// Byte 1 for on, 0 for off; this call is not handed the callback.
								wifiModeSOCLight.SEND_SECOPENCLOSE((byte) (checked ? 1 : 0));
							}
						}, 5);
					}
				}
			}
		});
	}

}
