package com.app.ixvizo.dao;

public interface ColorTemperatureStrategy {

	/**
	 * 设备调节色温
	 */
	public static final int ULMSGTYPE_RES_DEVICEADJUSTCOLORTEMPERATURE = 0x031C0000;// 设备调节色温应答消息包
	public static final int ULMSGTYPE_REQ_DEVICEADJUSTCOLORTEMPERATURE = 0x031B0000;// 设备调节色温请求消息包
	/**
	 * The 124-byte packet plus the 2-byte colour temperature gives 126; the stepped length below
	 * is 124 + 11 = 135. Response types are request types plus 0x10000.
	 */
	public static final int LENGTH_TRANSDATA_DEVICEADJUSTCOLORTEMPERATURE = 126;

	/**
	 * 设备步进调节色温
	 */
	public static final int ULMSGTYPE_REQ_DEVICESTEPADJUSTCOLORTEMPERATURE = 0x03250000;// 设备步进调节色温请求消息包
	public static final int ULMSGTYPE_RES_DEVICESTEPADJUSTCOLORTEMPERATURE = 0x03260000;// 设备步进调节色温应答消息包
	public static final int LENGTH_TRANSDATA_DEVICESTEPADJUSTCOLORTEMPERATURE = 135;

	/**
	 * 直接调整色温
	 * 
	 * @param cct
	 * @return
	 */
	byte[] setAdjustColorTemperature(short cct);

	/**
	 * 平滑调整色温
	 * 
	 * @param ctrlType
	 * @param stepNum
	 * @param stepTime
	 * @param cct
	 * @return
	 */
	byte[] setAdjustColorTemperature(byte ctrlType, int stepNum, int stepTime, short cct); 

}
