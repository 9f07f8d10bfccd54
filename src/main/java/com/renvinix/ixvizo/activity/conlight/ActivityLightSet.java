/*
 * Final light control screen: after the inherited setup reads the device state, it looks up a
 * capability mask for the device's SKU and hides each control group whose bit is clear.
 */
package com.renvinix.ixvizo.activity.conlight;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.model.SKUClass;

/**
 * 此类的作用:灯控
 */
public class ActivityLightSet extends ActivityPWM {

	private int control;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_light_set);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void initData() {
		super.initData();
		control = SKUClass.searchControlMethod(baseDevice.getClassSKU());
		// A result of -1 skips the masking step, so every control stays visible.
		if (control != -1) {
			initWidget();
		}
	}

	// control 的每一位对应一种控制方式，该位为0时隐藏对应控件
	private void initWidget() {
		for (int i = 0; i < 10; i++) {
			// Shifting back by i leaves 0 or 1; e.g. control = 3 keeps bits 0 and 1, so CT,
			// colour, music and PWM are hidden while switch and brightness stay.
			int bit = (control & (1 << i)) >> i;
			if (bit == 0) {
				switch (i) {
					case 0:
						hideSwitch();
						break;
					case 1:
						hideBright();
						break;
					case 2:
						hideCT();
						break;
					case 3:
						hideColor();
						break;
					case 4:
						hideMusic();
						break;
					case 5:
						hidePwm();
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

}
