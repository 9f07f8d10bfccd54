/*
 * Adds a three-way PWM choice to the light screen. initData reads the device's PWM_R and PWM_G
 * values and checks the matching radio button, and the radio group sends SEND_DEVICEPWM with the
 * same value pair when the user picks one. hidePwm hides the row and stops dataChangeHander from
 * laying it out.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseActivityIxvizo;

import sdk.methodfactory.imethod.ILight;
import sdk.model.DeviceState;

/**
 * 此类的作用:pwm灯
 */
public class ActivityPWM extends ActivitySetMusic {

	/**
	 * Value a channel carries when it is on; 0 means off.
	 */
	private static final int FLAG = 10000;
	private LinearLayout mPwmContainer;
	private RadioGroup mRgPWM;
	private RadioButton mRgPWM1;
	private RadioButton mRgPWM2;
	private RadioButton mRgPWM3;

	boolean hasPwm = true;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_light_set);
	}

	@Override
	public void initView() {
		super.initView();
		mPwmContainer = findLinearLayoutById(R.id.pwm_container);
		mRgPWM = (RadioGroup) findViewById(R.id.pwm_rg);
		mRgPWM1 = (RadioButton) findViewById(R.id.pwm_1);
		mRgPWM2 = (RadioButton) findViewById(R.id.pwm_2);
		mRgPWM3 = (RadioButton) findViewById(R.id.pwm_3);
	}

	@Override
	public void initData() {
		super.initData();
		DeviceState sds = baseDevice.getState();
		if (sds != null) {
			int R = sds.getPWM_R();
			int G = sds.getPWM_G();
			// (FLAG, 0), (0, FLAG) and (FLAG, FLAG) select buttons 1, 2 and 3; any other pair
			// leaves none checked.
			if (R == FLAG && G == 0) {
				mRgPWM1.setChecked(true);
			} else if (R == 0 && G == FLAG) {
				mRgPWM2.setChecked(true);
			} else if (R == FLAG && G == FLAG) {
				mRgPWM3.setChecked(true);
			}
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mRgPWM.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// isPressed filters out the change made by setChecked in initData, so only a user
				// tap sends a command.
				if (group.findViewById(checkedId).isPressed()) {
					if (checkedId == R.id.pwm_1) {
						sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
							// Each choice sends the same first argument 3000 with the R/G pair
							// that initData maps back to this button.
							@Override
							public void run() throws Exception {
								((ILight) baseDevice).SEND_DEVICEPWM(3000,
										FLAG, 0, 0, 0);
							}
						});
					} else if (checkedId == R.id.pwm_2) {
						sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
							@Override
							public void run() throws Exception {
								((ILight) baseDevice).SEND_DEVICEPWM(3000, 0,
										FLAG, 0, 0);
							}
						});
					} else if (checkedId == R.id.pwm_3) {
						sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
							@Override
							public void run() throws Exception {
								((ILight) baseDevice).SEND_DEVICEPWM(3000,
										FLAG, FLAG, 0, 0);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Clearing hasPwm stops dataChangeHander from laying out the hidden row.
	 */
	protected void hidePwm() {
		mPwmContainer.setVisibility(View.GONE);
		hasPwm = false;
	}

	@Override
	public void dataChangeHander(int tag, Bundle b) {
		super.dataChangeHander(tag, b);
		if (hasPwm) {
			postPageLayout(tag, b, mPwmContainer);
		}
	}
}
