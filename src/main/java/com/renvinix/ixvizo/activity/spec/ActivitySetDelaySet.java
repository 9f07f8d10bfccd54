/*
 * Sets a countdown on a switch device with a bar in 10-minute steps, keeping the chosen length in
 * seconds in the progress field. initDelay fills the radio group and bar from the device's switch
 * state and start time. The bar listener then recomputes the seconds and the minutes label on each
 * change. When reply 53 arrives, cmdCallBack passes those seconds on by broadcast and closes the
 * screen.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseControlActivity;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.znlib.util.MyToast;

import sdk.device.WIFI.WifiSwitch;

public class ActivitySetDelaySet extends BaseControlActivity {
	private SeekBar mDelayBar;
	private TextView mProTxt;
	private Button mStart;
	protected WifiSwitch mWifiSwitch;
	private RadioGroup mRadioGroup;
	/**
	 * Seconds: bar position p means (p + 1) × 600, so position 0 is 600 s and position 2 is 1800
	 * s.
	 */
	private int progress;

	@Override
	public void initView() {
		setContentView(R.layout.activity_set_delay);
		mDelayBar = (SeekBar) findViewById(R.id.delay);
		mStart = (Button) findViewById(R.id.start);
		mProTxt = (TextView) findViewById(R.id.progress);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	@Override
	public void initTitleBar() {
		setLeftButtonClick(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (mWifiSwitch != null) {
			setTitle(mWifiSwitch.getAucDesc());
		}
	}

	@Override
	public void initData() {
		super.initData();
		// The null check makes the cast and initDelay run only once; baseDevice must be a
		// WifiSwitch or the cast throws.
		if (deviceNotNull() && mWifiSwitch == null) {
			mWifiSwitch = (WifiSwitch) baseDevice;
			initDelay();
		}
	}

	@Override
	public void initEvent() {
		// With no switch resolved the bar gets no listener and progress stays at 0.
		if (mWifiSwitch != null) {
			mDelayBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {

				@Override
				public void triggerCmd(int progress) {
					// Example: bar 0 becomes 1, giving 600 s and the label "10分钟".
					progress = progress + 1;
					ActivitySetDelaySet.this.progress = 10 * progress * 60;
						mProTxt.setText(formatProgress(progress * 10));
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
					progress = progress + 1;
					ActivitySetDelaySet.this.progress = 10 * progress * 60;
					mProTxt.setText(formatProgress(progress * 10));
				}
			});
		}
		mStart.setOnClickListener(this);
	}

	@Override
	protected void cmdCallBack(int msgId) {
		switch (msgId) {
		// Message 53 broadcasts the seconds under key "d" as event BroadTag.VALUE_CHANGE_PLUG_COUNTDOWN, then closes the screen.
		case 53: // 回复定时成功
			Bundle b = new Bundle();
			b.putInt("d", progress);
			sendDataChangeBroadcast(BroadTag.VALUE_CHANGE_PLUG_COUNTDOWN, b);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		Bundle b = new Bundle();
		b.putInt("id", id);
		if (id == R.id.start) {
			if (mRadioGroup.getCheckedRadioButtonId() == R.id.radioOpenButton) {
			}
			// progress is 0 only when nothing set it, such as no switch or a start time of 0 from
			// the device.
			if (progress == 0) {
				MyToast.showLong(R.string.tip_countdown_cannot_be_zero);
			}
		}
	}

	private void initDelay() {
		if (mWifiSwitch != null) {
			// Only switch state 1 selects the open button; any other value selects close.
			boolean isOpen = mWifiSwitch.getSwitchstate() == 1;
			if (isOpen) {
				mRadioGroup.check(R.id.radioOpenButton);
			} else {
				mRadioGroup.check(R.id.radioCloseButton);
			}

			progress = mWifiSwitch.getStarttime();
			// starttime is in seconds. 1800 s gives bar progress 2 and a label of 30 minutes.
			mDelayBar.setProgress(progress / 60 / 10 - 1);
			// Integer division: 1799 s shows 29 minutes while the bar gets 1799 / 60 / 10 - 1 = 1.
			mProTxt.setText(formatProgress(progress / 60));
		}
	}

	private String formatProgress(int progress) {
		return String.format("%d分钟", progress);
	}
}
