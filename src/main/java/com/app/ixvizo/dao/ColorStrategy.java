package com.app.ixvizo.dao;

public interface ColorStrategy {
	/**
	 * 设备调红转绿蓝
	 */
	public static final int ULMSGTYPE_RES_ADJUSTDEVICECOLOR = 0x03180000;// 设备调红转绿蓝应答消息包
	public static final int ULMSGTYPE_REQ_ADJUSTDEVICECOLOR = 0x03170000;// 设备调红转绿蓝请求消息包
	/**
	 * The 124-byte packet plus 3 colour bytes gives 127; the stepped length below is 124 + 12 =
	 * 136. Response types are request types plus 0x10000.
	 */
	public static final int LENGTH_TRANSDATA_ADJUSTDEVICECOLOR = 127;

	/**
	 * 设备步进调节红转绿蓝
	 */
	public static final int ULMSGTYPE_REQ_DEVICESTEPADJUSTCOLOR = 0x03190000;// 设备步进调节红转绿蓝请求消息包
	public static final int ULMSGTYPE_RES_DEVICESTEPADJUSTCOLOR = 0x031A0000;// 设备步进调节红转绿蓝应答消息包
	public static final int LENGTH_TRANSDATA_DEVICESTEPADJUSTCOLOR = 136;

	/**
	 * 直接调整红绿蓝
	 * 
	 * @param redColor
	 * @param greenColor
	 * @param blueColor
	 * @return
	 */
	byte[] setAdjustColor(byte redColor, byte greenColor, byte blueColor);

	/**
	 * 平滑调整红绿蓝
	 * 
	 * @param ctrlType
	 * @param stepNum
	 * @param stepTime
	 * @param redColor
	 * @param greenColor
	 * @param blueColor
	 * @return
	 */
	byte[] setAdjustColor(byte ctrlType, int stepNum, int stepTime,
			byte redColor, byte greenColor, byte blueColor);
}
