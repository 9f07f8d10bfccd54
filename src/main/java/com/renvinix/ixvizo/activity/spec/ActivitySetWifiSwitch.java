/*
 * Wi-Fi switch screen built on the switch screen, with a large on/off checkbox, a status label and
 * a countdown entry. Turning the switch on sends the command at once, while turning it off first
 * shows a confirmation dialog and sends only after it is accepted. Both paths use tag IS_OPEN, and
 * cmdCallBack then reads the switch state back from the device to redraw, so isOpen follows the
 * device, not the checkbox. The countdown entry queries device state under QUERY_STATE, and
 * cmdCallBack starts the countdown screen for a result.
 */
package com.renvinix.ixvizo.activity.spec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoRememberDialog;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.activity.countdown.ActivityCountDown;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiSwitch;

public class ActivitySetWifiSwitch extends ActivitySetSwitch {
	/** 开关操作 */
	public static final int IS_OPEN = 0;
	/** 倒计时界面返回 */
	public static final int COUNT_DOWN_RESULT = 1;
	/** 查询状态 */
	public static final int QUERY_STATE = 3;
	/** 定时返回 */
	public static final int TIMER_RESULT = 2;
	private CheckBox switchCheckbox;
	protected TextView mSwitchTxt;
	protected WifiSwitch wifiSwitch;
	/**
	 * Last known device state; it decides whether a tap opens or closes the switch and is
	 * refreshed in initData and after IS_OPEN.
	 */
	private boolean isOpen;
	private int highColor;
	private int sliverColor;
	private LinearLayout countDownLayout;
	private TextView countDownTxt;
	private boolean isOpenCountDown;
	private IxvizoRememberDialog dialog;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_set_wifi_switch);
	}

	@Override
	public void initView() {
		super.initView();
		switchCheckbox = (CheckBox) findViewById(R.id.lgt_switch);
		mSwitchTxt = (TextView) findViewById(R.id.switch_desc);
		countDownLayout = (LinearLayout) findViewById(R.id.count_down_layout);
		countDownTxt = (TextView) findViewById(R.id.count_down_txt);
	}

	@Override
	public void initData() {
		super.initData();
		highColor = ContextCompat.getColor(this, R.color.main_color);
		sliverColor = ContextCompat.getColor(this, R.color.main_sliver_color);
		if (baseDevice instanceof WifiSwitch) {
			wifiSwitch = (WifiSwitch) baseDevice;
		}
		if (wifiSwitch != null) {
			// Switch value 1 is on; any other value is off.
			isOpen = wifiSwitch.getState().getSwitch() == 1;
			synchTextColor(isOpen);
			// A delay flag of 1 shows the countdown as started.
			isOpenCountDown = wifiSwitch.getDisable_delay() == 1;
			if (isOpenCountDown) {
				countDownTxt.setText(R.string.wifiswitch_text_start);
			} else {
				countDownTxt.setText(R.string.wifiswitch_text_notstart);
			}
		}

		hideDel();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		switchCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only taps act; checks set in code are ignored.
				if (buttonView.isPressed()) {
					DialogTxt dialogTxt = new DialogTxt();
					if (!isOpen) {
						sendSynchCmd(new RunActionSynch() {

							public void run(IWifiMsgCallback callback) throws Exception {
								// Sends the opposite of isOpen, which on this path is byte 1 to
								// switch on.
								wifiSwitch.SEND_DEVICEOPENCLOSE(!isOpen ? (byte) 1 : (byte) 0, callback);
							}
						}, IS_OPEN, true, dialogTxt);
					} else {
						// Closing asks for confirmation first; the string key is passed to the
						// dialog as given.
						dialog = new IxvizoRememberDialog(ActivitySetWifiSwitch.this, "switchCheckbox");
						dialog.setDialogClick(new IxvizoRememberDialog.DialogClick() {

							@Override
							public void onClick() {
								// The dialog is dismissed before the close command is sent.
								dialog.dismiss();
								sendSynchCmd(new RunActionSynch() {

									public void run(IWifiMsgCallback callback) throws Exception {
										wifiSwitch.SEND_DEVICEOPENCLOSE(!isOpen ? (byte) 1 : (byte) 0, callback);
									}
								}, IS_OPEN, true, dialogTxt);
							}
						});
						dialog.show();
					}

				}
			}
		});

		countDownLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogTxt dialogTxt = new DialogTxt();
				sendSynchCmd(new RunActionSynch() {

					@Override
					public void run(IWifiMsgCallback callback) throws Exception {
						wifiSwitch.SEND_QUERYDEVICESTATE(2, callback);
					}
				}, QUERY_STATE, true, dialogTxt);
			}
		});
	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		switch (tag) {
		case IS_OPEN:
			// dialog stays null until the first close attempt, hence the check.
			if (dialog != null) {
				dialog.dismiss();
			}
			// Redraws from the device's reported state rather than from the checkbox.
			isOpen = wifiSwitch.getState().getSwitch() == 1;
			synchTextColor(isOpen);
			break;
		case QUERY_STATE:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Passes the device MAC bytes under key mac and starts the countdown screen with
			// request code COUNT_DOWN_RESULT.
			bundle.putByteArray("mac", mac);
			intent.putExtras(bundle);
			intent.setClass(this, ActivityCountDown.class);
			startActivityForResult(intent, COUNT_DOWN_RESULT);
			break;
		default:
			break;
		}
	}

	/**
	 * The open state uses the open drawable, an enabled label and the opened text; the closed
	 * state uses the closed drawable, a disabled label and the closed text.
	 */
	private void synchTextColor(boolean isOpen) {
		if (isOpen) {
			switchCheckbox.setBackgroundResource(R.drawable.wifi_switch_open);
			mSwitchTxt.setEnabled(true);
			mSwitchTxt.setText(R.string.opened);
		} else {
			switchCheckbox.setBackgroundResource(R.drawable.wifi_switch_close);
			mSwitchTxt.setEnabled(false);
			mSwitchTxt.setText(R.string.closed);
		}

	}

	@Override
	public void dataChangeHander(int tag, Bundle b) {
		super.dataChangeHander(tag, b);
		switch (tag) {
		// Tag BroadTag.COUNT_DOWN_TIMER reloads all the screen data.
		case BroadTag.COUNT_DOWN_TIMER:
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code, COUNT_DOWN_RESULT included, falls through to the superclass.
		switch (requestCode) {
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

}
