/*
 * Shows a mesh relay's parent device name, signal strength with a three-grade rating, and an
 * indicator switch, all read from the repeater object in memory. initData binds the device, and if
 * that works synchDeviceState fills the views. Only the parent info may need a request: it goes
 * through sendSynchCmd tagged HTTP_GET_FATHERINFO, and its success, failure and timeout come back
 * through cmdCallBack, onFail and onTimeout. The switch listener sends a new indicator state only
 * when the user presses it.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;

import org.json.JSONException;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLEMesh.BLEMesh_Repeater;

/**
* 蓝牙中继器（Ble Mesh Relay）
 */
public class ActivityBleRepeater extends BaseDeviceDetail {

	/**
	 * Tag that ties the parent-info request to its replies; the three callbacks ignore every other
	 * tag.
	 */
	private static final int HTTP_GET_FATHERINFO = 0x12;

	private CheckedView mSwitch;

	/**
	 * Stays null when the base device is not a BLEMesh_Repeater; then no view is filled and the
	 * switch sends nothing.
	 */
	private BLEMesh_Repeater mesh_repeater;
	
	private TextView mFatherDeviceTxt;

	private TextView mSignalStrengthTxt;

	private TextView mComunicateSateTxt;


	@Override
	public void initView() {
		setContentView(R.layout.activity_ble_relay);

		mFatherDeviceTxt = (TextView) findViewById(R.id.signal_source_txt);
		mSignalStrengthTxt = (TextView) findViewById(R.id.signal_strength_txt);
		mComunicateSateTxt = (TextView) findViewById(R.id.comunicate_state_txt);

		mSwitch = (CheckedView) findViewById(R.id.lgt_switch);

		super.initView();
	}

	@Override
	public void initData() {
		super.initData();
		if (baseDevice instanceof BLEMesh_Repeater) {
			mesh_repeater = (BLEMesh_Repeater) baseDevice;
		}

		if(mesh_repeater != null){
			synchDeviceState();
		}
	}

	@Override
	public void initEvent() {

		mSwitch.setOnCheckedChangeListener((view, checked) -> {
				// isPressed tells a touch apart from setChecked in synchDeviceState, so painting
				// the stored state does not send it back to the device.
				if (view.isPressed()) {
					if (mesh_repeater != null) {
						// Checked maps to 1 and unchecked to 0; the null callback means no reply
						// is handled.
						mesh_repeater.setIndSwitchStatus(checked ? 1 : 0, null);
					}
				}
		});

	}

	/**
	 * 同步状态（直接使用内存中的数据）
	 */
	private void synchDeviceState() {
		getFatherInfo();

		// A stored strength of -70, for example, shows as "-70dBm".
		mSignalStrengthTxt.setText(mesh_repeater.getSigStrength() + "dBm");
		signalStrengthToTxt(mesh_repeater.getSigStrength());

		mSwitch.setChecked(mesh_repeater.getIndSwitch() == 1);

	}


	/**
	 * 显示信号强度文字提示
	 * @param signalStrength
	 */
	private void signalStrengthToTxt(int signalStrength) {

		// Two thresholds give three grades: -60 takes the first branch, -70 the second, and -80 or
		// anything below -75 the third.
		if (signalStrength >= -65) {
			mComunicateSateTxt.setTextColor(this.getResources().getColor(R.color.main_blue));
			mComunicateSateTxt.setText("优");
		} else if(signalStrength >= -75){
			mComunicateSateTxt.setTextColor(Color.parseColor("#f8c600"));
			mComunicateSateTxt.setText("良");
		}else {
			mComunicateSateTxt.setTextColor(Color.parseColor("#fa4848"));
			mComunicateSateTxt.setText("差");
		}

	}

	/**
	 * 获取父设备信息
	 */
	private void getFatherInfo() {
		// A cached result is shown at once; otherwise the placeholder stays until cmdCallBack
		// shows the name, or onFail or onTimeout replace it.
		if(mesh_repeater.getFatherInfo() != null){
            displayFatherInfo();
        }else{
            mFatherDeviceTxt.setText("正在获取...");
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    mesh_repeater.getFatherInfo(callback);
                }
            }, HTTP_GET_FATHERINFO,false);
        }
	}

	private void displayFatherInfo(){

        try {
            // If the "device_name" key is absent, the JSONException is caught and printed, and the
            // previous text stays.
            mFatherDeviceTxt.setText(mesh_repeater.getFatherInfo().getString("device_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		switch (tag) {

		case HTTP_GET_FATHERINFO:
			displayFatherInfo();
			break;

		}

	}

	@Override
	public void onFail(int tag, Bundle b) {
		switch (tag) {
		case HTTP_GET_FATHERINFO:
			mFatherDeviceTxt.setText("获取失败");
			break;
		}
	}

	@Override
	public void onTimeout(int tag) {
		switch (tag) {
		case HTTP_GET_FATHERINFO:
			mFatherDeviceTxt.setText("获取失败");
			break;
		}

	}

}
