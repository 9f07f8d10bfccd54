/*
 * Desk-lamp control screen built on the color-light settings screen, with color and the normal
 * timer turned off. It adds a mode radio group, an eye-care reminder switch with a minutes slider,
 * and an entry to the countdown screen. initData copies the lamp's mode, eye-care time, eye-care
 * flag and delay flag into the views, and initEvent wires each control to send one command through
 * sendSynchCmd. Mode commands carry tag 3, which cmdCallBack answers by reloading the base data.
 * The countdown entry first queries device state, and cmdCallBack then opens the countdown screen.
 * Broadcast light changes resync or clear the radio group without sending a mode.
 */
package com.renvinix.ixvizo.activity.spec;

import android.animation.LayoutTransition;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;
import com.renvinix.ixvizo.activity.countdown.ActivityDesklampCountDown;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.ixvizo.view.XRadioGroup;
import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.Desklamp_0560;

public class ActivitySetDeskLamp extends ActivitySetColor {
	/** 查询台灯状态 */
	public static final int QUERY_DESKLAMP_STATE = 1;
	private XRadioGroup mRadioGroup;
	private SeekBar protectEyeBar;
	private CheckedView protectEyeCb;
	private TextView proTxt;
	private TextView proDescTxt;
	private LinearLayout countDownLayout;
	private TextView countDownTxt;
	/**
	 * Stays null when baseDevice is another type, in which case initData leaves the views at their
	 * layout defaults and the mode and eye-care handlers send nothing.
	 */
	private Desklamp_0560 mDesklamp;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_set_desklamp);
		// Turns off the inherited color and normal-timer features for this lamp.
		isShowNormalTimer = false;
		hasColor = false;
	}

	@Override
	public void initView() {
		super.initView();
		mRadioGroup = (XRadioGroup) findViewById(R.id.mode_sel);
		protectEyeCb = (CheckedView) findViewById(R.id.sit_long_sch);
		protectEyeBar = (SeekBar) findViewById(R.id.sleep_bar);
		proTxt = (TextView) findViewById(R.id.progress);
		proDescTxt = (TextView) findViewById(R.id.eye_care_desc);
		countDownLayout = (LinearLayout) findViewById(R.id.count_down_layout);
		countDownTxt = (TextView) findViewById(R.id.count_down_txt);
		protectEyeBar.setPadding(15, 0, 15, 0);

		hideTimer();

		hideDel();

		// LayoutTransition.enableTransitionType exists only from API 16, hence the version check;
		// the CHANGING type animates the refresh layout when its children change size.
		if (Build.VERSION.SDK_INT > 15) {
			LayoutTransition transition = new LayoutTransition();
			transition.enableTransitionType(LayoutTransition.CHANGING);
			pullRefreshLayout.setLayoutTransition(transition);
		}

	}

	@Override
	public void initData() {
		super.initData();
		if (baseDevice != null && baseDevice instanceof Desklamp_0560) {
			mDesklamp = (Desklamp_0560) baseDevice;
		}
		if (mDesklamp != null) {
			initmode();
			// The slider's progress is the eye-care time minus 10 minutes, so 30 minutes sits at
			// progress 20; times below 10 are clamped to progress 0.
			int t = mDesklamp.getEyecaretime() - 10;
			protectEyeBar.setProgress(Math.max(0, t));
			proTxt.setText(formatMin(mDesklamp.getEyecaretime()));
			proDescTxt.setText(getString(R.string.sleep_careeye_note, formatMin(Math.max(0, mDesklamp.getEyecaretime()))));
			// Any nonzero eye-care flag counts as on.
			protectEyeCb.setChecked(mDesklamp.getIseyecare() == 0 ? false : true);

			// A nonzero delay flag shows the started text, zero the not-started text.
			boolean isOpenCountDown = mDesklamp.getIsdelay() == 0 ? false : true;
			if (isOpenCountDown) {
				countDownTxt.setText(R.string.wifiswitch_text_start);
			} else {
				countDownTxt.setText(R.string.wifiswitch_text_notstart);
			}
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();

		mRadioGroup.setOnCheckedChangeListener(listener);

		protectEyeBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only relabels while dragging, adding back the 10-minute offset; no command is
				// sent here.
				proTxt.setText(formatMin(progress + 10));
			}

			@Override
			public void triggerCmd(int progress) {
				// Converts progress back to minutes and caps it at 60, e.g. progress 55 gives 65,
				// then 60; the labels are updated even when no lamp is bound.
				final int tPro = Math.min(progress + 10, 60);
				if (mDesklamp != null) {
					// Tag -1 matches no branch in this class's cmdCallBack, so the reply adds no
					// extra step here.
					sendSynchCmd(new RunActionSynch() {

						@Override
						public void run(IWifiMsgCallback callback) throws Exception {
							mDesklamp.SEND_EYECARETime(tPro, callback);
						}
					}, -1);
				}
				proTxt.setText(formatMin(Math.max(0, tPro)));
				proDescTxt.setText(getString(R.string.sleep_careeye_note, formatMin(Math.max(0, tPro))));
			}
		});

		protectEyeCb.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CheckedView view, boolean checked) {

				// The eye-care reminder is sent as byte 1 for on and 0 for off.
				final byte v = (byte) (checked ? 1 : 0);
				if (mDesklamp != null) {
					sendSynchCmd(new RunActionSynch() {

						@Override
						public void run(IWifiMsgCallback callback) throws Exception {
							mDesklamp.SEND_EYECARE_ALARM(v, callback);
						}
					}, -1);
				}

			}
		});

		countDownLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogTxt dialogTxt = new DialogTxt();
				// Queries device state with argument 2; the countdown screen is opened from
				// cmdCallBack under QUERY_DESKLAMP_STATE, not here.
				sendSynchCmd(new RunActionSynch() {

					@Override
					public void run(IWifiMsgCallback callback) throws Exception {
						mDesklamp.SEND_QUERYDEVICESTATE(2, callback);
					}
				}, QUERY_DESKLAMP_STATE, true, dialogTxt);
			}
		});

	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		if (tag == 3) {
			// Tag 3 follows a mode command; it reruns only the superclass initData, not this
			// class's override.
			super.initData();
		} else if (tag == QUERY_DESKLAMP_STATE) {
			// Opens the countdown screen with the device MAC bundle.
			forward(ActivityDesklampCountDown.class, getMacBundle());
		}
	}

	@Override
	public void dataChangeHander(int tag, Bundle b) {
		super.dataChangeHander(tag, b);
		switch (tag) {
		case BroadTag.OPEN_LIGHT:
			// The listener is detached while the group is changed in code and reattached
			// afterwards, so these updates never reach the mode-sending handler.
			mRadioGroup.setOnCheckedChangeListener(null);
			initmode();
			mRadioGroup.setOnCheckedChangeListener(listener);
			break;
		case BroadTag.CLOSE_LIGHT:
		case BroadTag.VALUE_CHANGE_BRIGHT:
		case BroadTag.VALUE_CHANGE_CT:
			mRadioGroup.setOnCheckedChangeListener(null);
			// Turning the light off or changing brightness or color temperature leaves no preset
			// mode active, so no radio button stays checked.
			mRadioGroup.clearCheck();
			mRadioGroup.setOnCheckedChangeListener(listener);
			break;
		default:
			break;
		}
	}

	/** 格式化参数 */
	private String formatMin(int v) {
		// Number followed by the minutes suffix, e.g. 25 gives 25分钟.
		return String.format("%d分钟", v);
	}

	private XRadioGroup.OnCheckedChangeListener listener = new XRadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final XRadioGroup group, final int checkedId) {
			LogUtils.print("checkChanged:" + checkedId);
			// Acts only when the newly checked button is being pressed, so checks made in code
			// send nothing.
			if (group != null && group.findViewById(checkedId) != null && group.findViewById(checkedId).isPressed()) {
				if (mDesklamp != null) {
					sendSynchCmd(new RunActionSynch() {
						@Override
						public void run(IWifiMsgCallback callback) throws Exception {
							// Radio indexes start at 0 and device modes at 1, so the first button
							// sends mode 1; tag 3 makes cmdCallBack reload base data.
							mDesklamp.SEND_MODE(group.idToIndex(checkedId) + 1, callback);
						}
					}, 3);
				}
			}
		}
	};

	private void initmode() {
		int mode = mDesklamp.getCurrent_mode();
		LogUtils.print("欧普台灯mode:" + mode);
		// Mode 0 means no preset. Otherwise mode m checks button m-1, but only while the inherited
		// power switch is on, so an off lamp shows no mode.
		if (mode == 0) {
			mRadioGroup.clearCheck();
		} else {

			boolean isChecked = mSwitch.getChecked();
			LogUtils.print("欧普台灯mode:" + mode + "   isChecked:" + isChecked);
			if (isChecked) {
				mRadioGroup.checkIndex(mode - 1);
			} else {
				mRadioGroup.clearCheck();
			}

		}
	}

}
