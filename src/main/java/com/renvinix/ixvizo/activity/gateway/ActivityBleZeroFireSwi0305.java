/*
 * Channel 3 is wired the same way as the first two, and a sync paints channels 1, 2 and 3 in that
 * order, each from the device's stored value.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talritra.ixvizo.R;

/**
 * 零火线三键开关，继承0304,添加第三路信息
 */
public class ActivityBleZeroFireSwi0305 extends ActivityBleZeroFireSwi0304 {

	private Button mSwitchThirdBtn;

	private ImageView mSwitchThirdImg;


	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_ble_zero_fire_swi_0305);
	}

	@Override
	public void initView() {
		// When this returns, the parent chain has set the 0305 layout and bound the first two
		// channels' views.
		super.initView();

		mSwitchThirdBtn = (Button) findViewById(R.id.switch_third_btn);

		mSwitchThirdImg = (ImageView) findViewById(R.id.switch_third_img);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mSwitchThirdBtn.setOnClickListener(this::onThirdSwichClick);
	}

	private void onThirdSwichClick(View v) {
		if (v == mSwitchThirdBtn) {
			// 0 gives 1 and anything else gives 0; the device object is updated before the command
			// is sent.
			byte sendSwitch = (byte) (bleMesh_singleFire.getSwitch3() == 0 ? 1 : 0);
			bleMesh_singleFire.setSwitch3(sendSwitch);
			bleMesh_singleFire.SEND_SINGLEFIRE_SWITCH3(sendSwitch);
			synchThirdSwitchImg(sendSwitch);
		}
	}

	private void synchThirdSwitchImg(int switchState){
		if (switchState == 0) {
			// Same closed and open drawables as the other channels.
			mSwitchThirdImg.setImageResource(R.drawable.ble_zero_fire_first_close);
		}else{
			mSwitchThirdImg.setImageResource(R.drawable.ble_zero_fire_first_open);
		}
	}

	/**
	 * 同步开关的状态
	 */
	@Override
	protected void synchZeroFireSwitchStatus() {
		// The super call paints channels 1 and 2 before channel 3.
		super.synchZeroFireSwitchStatus();
		synchThirdSwitchImg(bleMesh_singleFire.getSwitch3());
	}

}
