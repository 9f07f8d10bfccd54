/*
 * Lets the user choose one of three night-light modes for a WifiAmbianceLight and send it to the
 * device. Three rows act as a single-choice group through initMode, which checks only the box
 * whose mode matches. initData seeds the boxes from the device's current night mode. Save reads
 * the boxes, sends the mode with the device's selected template, and shows a toast on success.
 */
package com.renvinix.ixvizo.activity.timer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.znlib.util.MyToast;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiAmbianceLight;

public class SmalllightActivity extends BaseActivityIxvizo {
	private LinearLayout mllnouse, mlluserpart, mllalluse,mllsmalllighttip;
	private CheckBox mcknouse, mckuserpart, mckalluse;
	private Button mbtnsave;
	/**
	 * Set in initData only when a device is present; initMode and save both depend on it.
	 */
	private WifiAmbianceLight wifiAmbianceLight;

	@Override
	public void initView() {
		setContentView(R.layout.activity_smalllight);
		mllnouse = (LinearLayout) findViewById(R.id.ll_nouse);
		mlluserpart = (LinearLayout) findViewById(R.id.ll_userpart);
		mllalluse = (LinearLayout) findViewById(R.id.ll_alluse);
		mcknouse = (CheckBox) findViewById(R.id.ck_nouse);
		mckuserpart = (CheckBox) findViewById(R.id.ck_userpart);
		mckalluse = (CheckBox) findViewById(R.id.ck_alluse);
		mbtnsave = (Button) findViewById(R.id.btn_save);
		mllsmalllighttip = (LinearLayout) findViewById(R.id.ll_smalllight_tip);
	}

	@Override
	public void initTitleBar() {
		setLeftButtonDefaultClick();
	}

	@Override
	public void initData() {
		super.initData();
		if (deviceNotNull()) {

			wifiAmbianceLight = (WifiAmbianceLight) baseDevice;

			initMode(wifiAmbianceLight.getNightMode());

		}
	}

	@Override
	public void initEvent() {
		// Each row click re-runs initMode, so the three checkboxes behave as one choice.
		mllnouse.setOnClickListener(v -> initMode(WifiAmbianceLight.MODE_NOUSE));
		mlluserpart.setOnClickListener(v -> initMode(WifiAmbianceLight.MODE_USERPART));
		mllalluse.setOnClickListener(v -> initMode(WifiAmbianceLight.MODE_ALLUSE));
		mbtnsave.setOnClickListener(v -> {
			DialogTxt dialog = new DialogTxt();
			// The toast runs only through the dialog's success event.
			dialog.setSuccessEvent(()->{MyToast.showShort(R.string.custom_template_save_success);});
			sendSynchCmd(new RunActionSynch() {

				@Override
				public void run(IWifiMsgCallback callback) throws Exception {
					// Defaults to MODE_NOUSE when no box is checked; if several were checked, the
					// first in this order wins.
					long modeSelect = WifiAmbianceLight.MODE_NOUSE;
					if (mcknouse.isChecked()) {
						modeSelect = WifiAmbianceLight.MODE_NOUSE;
					} else if (mckuserpart.isChecked()) {
						modeSelect = WifiAmbianceLight.MODE_USERPART;
					} else if (mckalluse.isChecked()) {
						modeSelect = WifiAmbianceLight.MODE_ALLUSE;
					}
					// The mode is sent together with the device's currently selected template.
					wifiAmbianceLight.OPSendNightLightDelayCloseSetting(
							wifiAmbianceLight.getSelTemplate(), modeSelect, callback);

				}
			}, 1, true, dialog);
		});
	}

	private void initMode(long mode) {
		mcknouse.setChecked(mode == WifiAmbianceLight.MODE_NOUSE);
		mckuserpart.setChecked(mode == WifiAmbianceLight.MODE_USERPART);
		mckalluse.setChecked(mode == WifiAmbianceLight.MODE_ALLUSE);
		// instanceof is false for null, so the tip stays hidden until initData has set the device.
		boolean isWifiAmbianceLight = wifiAmbianceLight instanceof WifiAmbianceLight;
		mllsmalllighttip.setVisibility(isWifiAmbianceLight ? View.VISIBLE : View.GONE);
	}
}
