package com.app.ixvizo.dao;

import com.app.ixvizo.util.ByteUtil;

public class ColorTemperatureLight implements ColorTemperatureStrategy {

	/**
	 * 直接调整色温方法
	 */
	@Override
	public byte[] setAdjustColorTemperature(short cct) {

		// Two bytes, matching the direct length 126 = 124 + 2.
		return ByteUtil.shortToByte(cct, 0);

	}

	/**
	 * 平滑调整色温方法
	 */
	@Override
	public byte[] setAdjustColorTemperature(byte ctrlType, int stepNum,
			int stepTime, short cct) {

		// Layout: [0..3] step count, [4..7] step interval, [8..9] colour temperature. The array is
		// 11 bytes to match 135 = 124 + 11, and its last byte stays 0.
		byte mAdjustColorTemperature[] = new byte[11];

		byte mStepNum[] = ByteUtil.intToByte(stepNum, 0);
		byte mStepTime[] = ByteUtil.intToByte(stepTime, 0);
		int j = 0;
		// 暖光步长[4]
		for (int i = 0; i < 4; i++) {
			mAdjustColorTemperature[j] = mStepNum[i];
			j++;
		}
		j = 4;
		// 暖光步长间隔时间[4]
		for (int i = 0; i < 4; i++) {

			mAdjustColorTemperature[j] = mStepTime[i];
			j++;

		}

		// 色温[2]
		byte mCct[] = ByteUtil.shortToByte(cct, 0);
		j = 8;
		for (int i = 0; i < 2; i++) {

			mAdjustColorTemperature[j] = mCct[i];
			j++;

		}

		return mAdjustColorTemperature;
	}
}
