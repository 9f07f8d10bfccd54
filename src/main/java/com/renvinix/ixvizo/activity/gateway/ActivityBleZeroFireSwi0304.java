/*
 * Channel 2 uses the same toggle, send and repaint steps as channel 1, and its sync runs after the
 * parent's, so both images are painted from stored state.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talritra.ixvizo.R;

/**
 * 零火线开关，继承0303,添加第二路信息
 */
public class ActivityBleZeroFireSwi0304 extends ActivityBleZeroFireSwi0303 {

	private Button mSwitchSecondBtn;

	private ImageView mSwitchSecondImg;


	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_ble_zero_fire_swi_0304);
	}

	@Override
	public void initView() {
		// The parent initView calls the overridden initLayout, so the 0304 layout is already set
		// when the second-channel views are looked up.
		super.initView();

		mSwitchSecondBtn = (Button) findViewById(R.id.switch_second_btn);

		mSwitchSecondImg = (ImageView) findViewById(R.id.switch_second_img);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mSwitchSecondBtn.setOnClickListener(this::onSecondSwichClick);
	}

	private void onSecondSwichClick(View v) {
		if (v == mSwitchSecondBtn) {
			// 0 gives 1 and anything else gives 0; the stored value is updated before the command
			// goes out.
			byte sendSwitch = (byte) (bleMesh_singleFire.getSwitch2() == 0 ? 1 : 0);
			bleMesh_singleFire.setSwitch2(sendSwitch);
			bleMesh_singleFire.SEND_SINGLEFIRE_SWITCH2(sendSwitch);
			synchSecondSwitchImg(sendSwitch);
		}
	}

	private void synchSecondSwitchImg(int switchState){
		if (switchState == 0) {
			// Reuses the first channel's closed and open drawables.
			mSwitchSecondImg.setImageResource(R.drawable.ble_zero_fire_first_close);
		}else{
			mSwitchSecondImg.setImageResource(R.drawable.ble_zero_fire_first_open);
		}
	}

	/**
	 * 同步开关的状态
	 */
	@Override
	protected void synchZeroFireSwitchStatus() {
		// Paints channel 1 through the chain, then channel 2; both image views must already be
		// bound, so initView has to run before initData.
		super.synchZeroFireSwitchStatus();
		synchSecondSwitchImg(bleMesh_singleFire.getSwitch2());
	}

}
