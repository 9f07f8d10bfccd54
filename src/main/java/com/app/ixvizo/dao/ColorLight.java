/*
 * Builds the red, green and blue payloads that Light copies in from offset 124: three bytes for a
 * direct set (127 = 124 + 3), twelve for a stepped change.
 */
package com.app.ixvizo.dao;

import com.app.ixvizo.util.ByteUtil;

public class ColorLight implements ColorStrategy {

	/**
	 * 直接调整红绿蓝方法
	 */
	@Override
	public byte[] setAdjustColor(byte redColor, byte greenColor, byte blueColor) {

		return new byte[] { redColor, greenColor, blueColor };
	}

	/**
	 * 平滑调整红绿蓝方法
	 */
	@Override
	public byte[] setAdjustColor(byte ctrlType, int stepNum, int stepTime,
			byte redColor, byte greenColor, byte blueColor) {

		// Twelve bytes to match 136 = 124 + 12: type at 0, step count at 1 to 4, interval at 5 to
		// 8, red, green and blue at 9 to 11.
		byte mAdjustColor[] = new byte[12];
		// 调光控制类型[1]
		mAdjustColor[0] = ctrlType;

		byte[] mStepNum = ByteUtil.intToByte(stepNum, 0);
		byte[] mStepTime = ByteUtil.intToByte(stepTime, 0);
		int j = 1;
		// 调光步长[4]
		for (int i = 0; i < 4; i++) {

			mAdjustColor[j] = mStepNum[i];
			j++;
		}
		j = 5;
		// 调光步长间隔时间[4]
		for (int i = 0; i < 4; i++) {

			mAdjustColor[j] = mStepTime[i];
			j++;

		}

		// 调光参数[3]
		mAdjustColor[9] = redColor;
		mAdjustColor[10] = greenColor;
		mAdjustColor[11] = blueColor;

		return mAdjustColor;
	}

}
