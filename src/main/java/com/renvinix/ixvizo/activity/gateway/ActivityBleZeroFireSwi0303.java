/*
 * One-channel switch page: it paints channel 1 from the device and, on a press, flips it, sends it
 * and repaints without waiting for a reply.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talritra.ixvizo.R;

public class ActivityBleZeroFireSwi0303 extends ActivityBleZeroFireSwi {

	private Button mSwitchFirstBtn;
	
	private ImageView mSwitchFirstImg;


	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_ble_zero_fire_swi_0303);
	}

	@Override
	public void initView() {
		super.initView();

		// Because initLayout can be overridden, this initView loads the 0304 and 0305 layouts too,
		// so each of those must also hold the first-channel views.
		initLayout();

		mSwitchFirstBtn = (Button) findViewById(R.id.switch_first_btn);

		mSwitchFirstImg = (ImageView) findViewById(R.id.switch_first_img);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mSwitchFirstBtn.setOnClickListener(this::onSwichClick);
	}

	private void onSwichClick(View v) {
		if (v == mSwitchFirstBtn) {
			// 0 becomes 1 and any other value becomes 0; the local copy is set before sending, so
			// the image follows the request, not a reply.
			byte sendSwitch = (byte) (bleMesh_singleFire.getSwitch1() == 0 ? 1 : 0);
			bleMesh_singleFire.setSwitch1(sendSwitch);
			bleMesh_singleFire.SEND_SINGLEFIRE_SWITCH1(sendSwitch);
			synchSwitchImg(sendSwitch);
		}
	}

	/**
	 * 同步开关的状态
	 */
	@Override
	protected void synchZeroFireSwitchStatus() {
		synchSwitchImg(bleMesh_singleFire.getSwitch1());

	}

	private void synchSwitchImg(int switchState){
		// Only 0 shows the closed image; any other value counts as on.
		if (switchState == 0) {
			mSwitchFirstImg.setImageResource(R.drawable.ble_zero_fire_first_close);
		}else{
			mSwitchFirstImg.setImageResource(R.drawable.ble_zero_fire_first_open);
		}
	}
}
