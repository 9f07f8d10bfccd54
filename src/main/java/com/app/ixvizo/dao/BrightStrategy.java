package com.app.ixvizo.dao;

public interface BrightStrategy {
	/**
	 * 设备调光
	 */
	public static final int ULMSGTYPE_RES_DEVICEADJUSTBRIGHT = 0x03140000;// 设备调光应答消息包
	/**
	 * Each response type equals its request type plus 0x10000.
	 */
	public static final int ULMSGTYPE_REQ_DEVICEADJUSTBRIGHT = 0x03130000;// 设备调光请求消息包
	/**
	 * The 124-byte packet plus 1 brightness byte gives 125; the stepped length below is 124 + 10 =
	 * 134.
	 */
	public static final int LENGTH_TRANSDATA_DEVICEADJUSTBRIGHT = 125;

	/**
	 * 设备步进调光
	 */
	public static final int ULMSGTYPE_REQ_DEVICEADJUSTSTEPBRIGHT = 0x03150000;// 设备步进调光请求消息包
	public static final int ULMSGTYPE_RES_DEVICEADJUSTSTEPBRIGHT = 0x03160000;// 设备步进调光应答消息包
	public static final int LENGTH_TRANSDATA_DEVICEADJUSTSTEPBRIGHT = 134;

	/**
	 * 直接调整亮度
	 * 
	 * @param bright
	 * @return
	 */
	byte[] setAdjustBright(byte bright);

	/**
	 * 平滑调整亮度
	 * 
	 * @param ctrlType
	 * @param stepNum
	 * @param stepTime
	 * @param bright
	 * @return
	 */
	byte[] setAdjustBright(byte ctrlType, int stepNum, int stepTime,
			byte bright);
}
