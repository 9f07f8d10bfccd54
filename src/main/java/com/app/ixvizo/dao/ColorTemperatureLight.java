/*
 * Builds colour temperature payloads that Light copies in after the 124-byte head, either the bare
 * two-byte value or the stepped form.
 */
package com.app.ixvizo.dao;

import com.app.ixvizo.util.ByteUtil;

public class ColorTemperatureLight implements ColorTemperatureStrategy {

	/**
	 * 直接调整色温方法
	 */
	@Override
	public byte[] setAdjustColorTemperature(short cct) {

		// Two bytes, matching LENGTH_TRANSDATA_DEVICEADJUSTCOLORTEMPERATURE 126 = 124 + 2.
		return ByteUtil.shortToByte(cct, 0);

	}

	/**
	 * 平滑调整色温方法
	 */
	@Override
	public byte[] setAdjustColorTemperature(byte ctrlType, int stepNum,
			int stepTime, short cct) {

		// Layout: [0] control type, [1..4] step count, [5..8] step interval, [9..10] colour temperature.
		// The array is 11 bytes to match 135 = 124 + 11.
		byte mAdjustColorTemperature[] = new byte[11];

		byte mStepNum[] = ByteUtil.intToByte(stepNum, 0);
		byte mStepTime[] = ByteUtil.intToByte(stepTime, 0);
		mAdjustColorTemperature[0] = ctrlType;
		int j = 1;
		// 暖光步长[4]
		for (int i = 0; i < 4; i++) {
			mAdjustColorTemperature[j] = mStepNum[i];
			j++;
		}
		j = 5;
		// 暖光步长间隔时间[4]
		for (int i = 0; i < 4; i++) {

			mAdjustColorTemperature[j] = mStepTime[i];
			j++;

		}

		// 色温[2]
		byte mCct[] = ByteUtil.shortToByte(cct, 0);
		// Uses the same shortToByte encoding as the direct form, so both messages carry the value
		// in the same byte order.
		j = 9;
		for (int i = 0; i < 2; i++) {

			mAdjustColorTemperature[j] = mCct[i];
			j++;

		}

		return mAdjustColorTemperature;
	}
}
