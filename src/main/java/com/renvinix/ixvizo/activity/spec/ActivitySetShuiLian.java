/*
 * Light control screen built on the brightness screen, adding a brightness/sleep tab switcher and
 * a delay slider for a ShuiLianLight. Tapping either tab button first queries device state under
 * tag 53 and carries the clicked button id in a bundle. cmdCallBack then refreshes the delay
 * slider, shows the matching tab and sets the device's sleep-mode flag. The delay slider moves in
 * 10-minute steps and sends seconds to the device. initData must resolve the highlight colors
 * before initDelay, because initDelay recolors the tab buttons.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.activity.conlight.ActivitySetBright;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.ShuiLianLight;

public class ActivitySetShuiLian extends ActivitySetBright {
	private SeekBar mDelayBar;
	private Button mBriBtn;
	private Button mSlpBtn;
	private TextView mProTxt;
	private ViewSwitcher mTabSwitcher;
	protected ShuiLianLight shuiLianLight;
	/**
	 * Text color of the active tab button; sliverColor is used for the inactive one.
	 */
	private int highColor;
	private int sliverColor;
	private LinearLayout switchLayout;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_set_shuilian);
	}

	@Override
	public void initView() {
		super.initView();
		switchLayout = (LinearLayout) findViewById(R.id.switch_container);
		mTabSwitcher = (ViewSwitcher) findViewById(R.id.tab_switcher);
		mDelayBar = (SeekBar) findViewById(R.id.delay);
		mBriBtn = (Button) findViewById(R.id.bright_btn);
		mSlpBtn = (Button) findViewById(R.id.sleep_btn);
		mProTxt = (TextView) findViewById(R.id.progress);
		mDelayBar.setPadding(15, 0, 15, 0);
	}

	@Override
	public void initData() {
		super.initData();
		highColor = ContextCompat.getColor(this, R.color.main_color);
		sliverColor = ContextCompat.getColor(this, R.color.main_sliver_color);
		if (baseDevice instanceof ShuiLianLight) {
			shuiLianLight = (ShuiLianLight) baseDevice;
		}
		initDelay();

		hideTimer();

		hideDel();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// The slider is wired only if a ShuiLianLight has been bound by this point; otherwise
		// dragging moves the bar without sending anything.
		if (shuiLianLight != null) {
			mDelayBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					/** 一下操作只为在拖动的时候更新时间而已 */
					mProTxt.setText(formatProgress((progress + 1) * 10));
				}

				@Override
				public void triggerCmd(int progress) {
					/** 此处是真正的执行操作 */
					shuiLianLight.SEND_DELAYTIME((progress + 1) * 10 * 60);
					mProTxt.setText(formatProgress((progress + 1) * 10));
				}
			});
		}
		mBriBtn.setOnClickListener(this);
		mSlpBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The clicked id travels in this bundle so the tag-53 branch of cmdCallBack can tell which
		// tab was asked for.
		final Bundle b = new Bundle();
		b.putInt("id", id);
		if (id == R.id.bright_btn || id == R.id.sleep_btn) {
			sendSynchCmd(new RunActionSynch() {

				@Override
				public void run(IWifiMsgCallback callback) throws Exception {
					shuiLianLight.SEND_QUERYDEVICESTATE(2, callback);
				}
			}, 53, true, false, b);
		}
	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		if (tag == 53) {
			// initDelay first syncs the tab and slider from the device's stored state; the
			// branches below then override the tab with the one the user tapped.
			initDelay();
			int id = b.getInt("id");
			if (id == R.id.bright_btn) {

				mTabSwitcher.setDisplayedChild(0);
				if (shuiLianLight != null) {
					shuiLianLight.setSleepMode(false);
				}
				synchTextColor();
			} else if (id == R.id.sleep_btn) {
				mTabSwitcher.setDisplayedChild(1);
				if (shuiLianLight != null) {
					shuiLianLight.setSleepMode(true);
				}
				synchTextColor();
			}
		}
	}

	/**
	 * Highlights the button of the visible tab: child 0 is brightness, child 1 is sleep.
	 */
	private void synchTextColor() {
		if (mTabSwitcher.getDisplayedChild() == 0) {
			mBriBtn.setTextColor(highColor);
			mSlpBtn.setTextColor(sliverColor);
		} else {
			mBriBtn.setTextColor(sliverColor);
			mSlpBtn.setTextColor(highColor);
		}
	}

	/**
	 * 初始化delay条
	 */
	private void initDelay() {
		if (shuiLianLight != null) {
			boolean isSleepMode = shuiLianLight.isSleepMode();
			if (isSleepMode) {
				mTabSwitcher.setDisplayedChild(1);
			} else {
				mTabSwitcher.setDisplayedChild(0);
			}
			synchTextColor();
			// Start time is in seconds: 1800 gives 30 minutes and slider progress 30/10-1 = 2, the
			// inverse of the mapping in triggerCmd.
			int progress = (shuiLianLight.getStartTime() / 60);
			LogUtils.print("delayTime:" + shuiLianLight.getStartTime());
			mDelayBar.setProgress((progress / 10) - 1);
			mProTxt.setText(formatProgress(progress));
		}
	}

	private String formatProgress(int progress) {
		return String.format("%d分钟", progress);
	}

}
