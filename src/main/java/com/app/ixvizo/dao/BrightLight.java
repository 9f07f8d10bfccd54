/*
 * Builds the brightness payloads that Light copies in from offset 124 of a send packet: one byte
 * for a direct level (125 = 124 + 1), ten bytes for a stepped change.
 */
package com.app.ixvizo.dao;

import com.app.ixvizo.util.ByteUtil;

public class BrightLight implements BrightStrategy {

	/**
	 * 直接调整亮度方法
	 */
	@Override
	public byte[] setAdjustBright(byte bright) {
		return new byte[] { bright };
	}

	/**
	 * 平滑调整亮度方法
	 */
	@Override
	public byte[] setAdjustBright(byte ctrlType, int stepNum, int stepTime,
			byte bright) {

		// Ten bytes to match 134 = 124 + 10: type at 0, step count at 1 to 4, step interval at 5
		// to 8, level at 9.
		byte mAdjustBright[] = new byte[10];
		// 调光控制类型[1]
		mAdjustBright[0] = ctrlType;
		// 调光步长[4]
		byte mStepNum[] = ByteUtil.intToByte(stepNum, 0);
		int j = 1;
		for (int i = 0; i < mStepNum.length; i++) {
			mAdjustBright[j] = mStepNum[i];
			j++;
		}
		// 调光步长间隔时间[4]
		byte mStepTime[] = ByteUtil.intToByte(stepTime, 0);
		j = 5;
		for (int i = 0; i < mStepTime.length; i++) {
			mAdjustBright[j] = mStepTime[i];
			j++;
		}
		// 调光值[1]
		mAdjustBright[9] = bright;

		return mAdjustBright;
	}

}
