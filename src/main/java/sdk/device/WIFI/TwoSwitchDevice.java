/*
 * Extends a Wi-Fi light with a second switch channel whose state sits at byte 48 of the raw state,
 * a serial query, a per-SKU label for that channel, and padding of short query replies before the
 * parent class processes them.
 */
package sdk.device.WIFI;

import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.SKUUtil;

public class TwoSwitchDevice extends CommonWifiLight implements IShowOpenClose {
	/**
	 * Query replies shorter than this are padded up to it in ProcessQueryState.
	 */
	public static final int LENGTH_QUERY_DATA = 173;

	public static final int ULMSGTYPE_REQ_QUERYSERIAL = 57409536;
	public static final int ULMSGTYPE_RES_QUERYSERIAL = 57475072;

	public byte getIsSecondOpen() {
		return getRawstate()[48];
	}

	public void setIsSecondOpen(byte isSecondOpen) {
		getRawstate()[48] = isSecondOpen;
	}

	/**
	 * 第二路开关
	 */
	public void SEND_SECONDOPENCLOSE(byte openclose) {
		int msgType = 53542912;
		byte[] msg = { openclose };
		FastPackageUtil.SEND_Common(this, msgType, msg, 2, 3000, null, true,true);
		// The local byte is set right after the send is handed off, without waiting for a reply,
		// so it reflects the request rather than a confirmed device state.
		setIsSecondOpen(openclose);
	}

	public void SEND_QUERY_SERIAL(IWifiMsgCallback callback){
		FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_QUERYSERIAL, null, 2, 3000, callback, true,true);
	}

	/**
	 * Each group of SKU variants maps to one label; the plain variants and any SKU not listed give
	 * an empty string.
	 */
	public String getSecondName() {
		String name = "";
		switch (this.getClassSKU()) {
			case SKUUtil.SKU_SecondOpenLight:
			case SKUUtil.SKU_SecondOpenLightnew:
			case SKUUtil.SKU_SecondOpenLightgubei:
			case SKUUtil.SKU_SecondOpenLightgubei_5v:
			case SKUUtil.SKU_SecondOpenLight_harmony:
			case SKUUtil.SKU_SecondOpenLight_small:
				name = "";
				break;
			case SKUUtil.SKU_SecondOpenLight_1:
			case SKUUtil.SKU_SecondOpenLightnew_1:
			case SKUUtil.SKU_SecondOpenLightgubei_1:
			case SKUUtil.SKU_SecondOpenLight_harmony_1:
			case SKUUtil.SKU_SecondOpenLight_small_1:
				name = "夜灯开关";
				break;
			case SKUUtil.SKU_SecondOpenLight_2:
			case SKUUtil.SKU_SecondOpenLightnew_2:
			case SKUUtil.SKU_SecondOpenLightgubei_2:
			case SKUUtil.SKU_SecondOpenLight_harmony_2:
			case SKUUtil.SKU_SecondOpenLight_small_2:
				name = "音响开关";
				break;
			case SKUUtil.SKU_SecondOpenLight_3:
			case SKUUtil.SKU_SecondOpenLightnew_3:
			case SKUUtil.SKU_SecondOpenLightgubei_3:
			case SKUUtil.SKU_SecondOpenLight_harmony_3:
			case SKUUtil.SKU_SecondOpenLight_small_3:
				name = "安防开关";
				break;
			default:
				break;
		}
		return name;
	}

	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
		// The copy is as long as the reply or 173 bytes, whichever is larger, so longer replies
		// pass through whole; a 160-byte reply becomes 173 bytes with the last 13 zero.
		byte[] newAcceptData = new byte[Math.max(LENGTH_QUERY_DATA, acceptdata.length)];
		System.arraycopy(acceptdata, 0, newAcceptData, 0, acceptdata.length);
		if (acceptdata.length < LENGTH_QUERY_DATA){
			byte[] zeroBytes = new byte[LENGTH_QUERY_DATA - acceptdata.length];
			for (int i = 0;i < zeroBytes.length;i++){
				zeroBytes[i] = (byte) 0x00;
			}
			System.arraycopy(zeroBytes, 0, newAcceptData, acceptdata.length, LENGTH_QUERY_DATA - acceptdata.length);
			// The hex dump is logged only when padding took place.
			LogUtils.print("ProcessQueryState 填充后的数据：" + ByteUtil.byteToHexStringNoBlank(newAcceptData));
		}
		// The parent receives the padded copy, not the original array.
		super.ProcessQueryState(newAcceptData, transNum, callback, deleteTrans);
	}
}
