package sdk.device.WIFI;

import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class TwoSwitchDevice extends CommonWifiLight implements IShowOpenClose {
	/**
	 * Query replies shorter than this are zero-padded to this length before the base class parses
	 * them.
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
		// Local state changes right after sending, without waiting for a reply, since no callback
		// is passed.
		setIsSecondOpen(openclose);
	}

	public void SEND_QUERY_SERIAL(IWifiMsgCallback callback){
		FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_QUERYSERIAL, null, 2, 3000, callback, true,true);
	}

	public String getSecondName() {
		String name = "";
		// The first group of SKUs and any unknown SKU both give an empty name.
		switch (this.getClassSKU()) {
			case 1114133:
			case 1114143:
			case 1114148:
			case 1114152:
			case 1114165:
			case 1114169:
				name = "";
				break;
			case 1114134:
			case 1114144:
			case 1114149:
			case 1114166:
			case 1114170:
				name = "夜灯开关";
				break;
			case 1114135:
			case 1114145:
			case 1114150:
			case 1114167:
			case 1114171:
				name = "音响开关";
				break;
			case 1114136:
			case 1114146:
			case 1114151:
			case 1114168:
			case 1114172:
				name = "安防开关";
				break;
			default:
				break;
		}
		return name;
	}

	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
		// Taking the larger length keeps longer replies whole. A 150-byte reply becomes 173 bytes,
		// the last 23 of them zero. A null reply throws here.
		byte[] newAcceptData = new byte[Math.max(LENGTH_QUERY_DATA, acceptdata.length)];
		System.arraycopy(acceptdata, 0, newAcceptData, 0, acceptdata.length);
		if (acceptdata.length < LENGTH_QUERY_DATA){
			byte[] zeroBytes = new byte[LENGTH_QUERY_DATA - acceptdata.length];
			for (int i = 0;i < zeroBytes.length;i++){
				zeroBytes[i] = (byte) 0x00;
			}
			System.arraycopy(zeroBytes, 0, newAcceptData, acceptdata.length, LENGTH_QUERY_DATA - acceptdata.length);
			// Logged only when padding happened.
			LogUtils.print("ProcessQueryState 填充后的数据：" + ByteUtil.byteToHexStringNoBlank(newAcceptData));
		}
		super.ProcessQueryState(newAcceptData, transNum, callback, deleteTrans);
	}
}
