/*
 * Two-channel switch screen built on the color-temperature screen, adding a toggle for the second
 * channel of a TwoSwitchDevice. initData shows that channel's on state and name, and hides the row
 * when the device reports no second name. The toggle sends the new state only on a user press.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.ActivitySetCt;

import sdk.device.WIFI.TwoSwitchDevice;

public class ActivitySetTwoSwitch extends ActivitySetCt {
	private TwoSwitchDevice mTwoSwitchDev;
	protected CheckedView mSwitchTwo;
	private TextView mSwitchName;
	private LinearLayout mTwoSwitchCon;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_set_two_switch);
	}

	@Override
	public void initView() {
		super.initView();
		mSwitchTwo = (CheckedView) findViewById(R.id.lgt_switch_two);
		mSwitchName = (TextView) findViewById(R.id.switch_name);
		mTwoSwitchCon = (LinearLayout) findViewById(R.id.two_switch_con);
	}

	@Override
	public void initData() {
		super.initData();
		if (baseDevice != null && baseDevice instanceof TwoSwitchDevice) {
			mTwoSwitchDev = (TwoSwitchDevice) baseDevice;
		}
		if (mTwoSwitchDev != null) {
			// State 1 means the second channel is on; any other value shows it off.
			mSwitchTwo.setChecked(mTwoSwitchDev.getIsSecondOpen() == 1);
			mSwitchName.setText(mTwoSwitchDev.getSecondName());
			if (TextUtils.isEmpty(mTwoSwitchDev.getSecondName())) {
				mTwoSwitchCon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mSwitchTwo.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CheckedView view, boolean checked) {
				// isPressed filters out setChecked calls from initData, so only a tap sends the
				// command. It is sent as byte 1 for on and 0 for off, without a reply callback.
				if (view.isPressed()) {
					if (mTwoSwitchDev != null) {
						mTwoSwitchDev.SEND_SECONDOPENCLOSE((byte) (checked ? 1 : 0));
					}
				}
			}
		});
	}

	@Override
	public void dataChangeHander(int tag, Bundle b) {
		super.dataChangeHander(tag, b);
	}

}
