/*
 * Adds a url field and a rhythm value, held as a 4-byte int at raw-state offset 48, to the parent
 * light. SEND_RYTHM sends the class SKU and the value with no callback.
 */
package sdk.device.WIFI;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

/****
 * 1003音箱灯，相对1002增加属性“节律”
 */
public class WifiSpeakerLight_1003 extends MusicSWLight {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获得节律
	 */
	public int getRhythm() {
		return ByteUtil.byteToInt(getRawstate(), 48);
	}

	/**
	 * 设置节律
	 */
	public void setRhythm(int rhythm) {

		byte[] brhythm = ByteUtil.intToByte(rhythm);

		System.arraycopy(brhythm, 0, getRawstate(), 48, 4);
	}

    /**
     * 节律下发指令
     */
    public void SEND_RYTHM(int rythm) {
        int type = 54853632;

        byte msg[] = new byte[4 + 4];

        System.arraycopy(ByteUtil.intToByte(getClassSKU()), 0, msg, 0, 4);

        System.arraycopy(ByteUtil.intToByte(rythm), 0, msg, 4, 4);

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);

        // The raw state is updated locally right after sending, before any reply arrives.
        setRhythm(rythm);
    }
}
