/*
 * Runs one BLE discovery at a time for device pairing. A start call picks the platform scanner by
 * SDK level, registers a fresh callback, and spawns a timer thread that reports progress and fires
 * a timeout. Every advertisement goes through processScanResult, which reads an SKU from fixed
 * offsets and, according to Scan_Type, hands it to the plain-device handler or the assist-gateway
 * handler. The timer thread and both handlers share isContinue and scan_gen. Whichever first wins
 * claimScan for the current generation stops the scan and reports the single outcome to
 * scan_callback.
 */
package sdk.manger;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import com.renvinix.znlib.util.LogUtils;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BLEAssitantLinkDev;
import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;
import sdk.model.SearchData;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.JSONUtil;
import sdk.util.LogAnaUtil;
import sdk.util.SKUUtil;
import sdk.util.SyncDeviceUtil;

public class BLE_Scan_Manger {

	/**
	 * Kept so the next start or SEND_STOP_BLESCAN can unregister the same callback instance the
	 * platform holds.
	 */
	public static OldScanCallback oldscan_callback = null;
	public static NewScanCallback newscan_callback = null;

	public static IWifiMsgCallback scan_callback = null;
	/**
	 * Chooses the handler processScanResult dispatches to; SEND_STOP_BLESCAN resets it to 0, which
	 * matches neither case, so results arriving after a stop are dropped.
	 */
	private static int Scan_Type = 0;
	/**
	 * isContinue marks a scan still waiting for its outcome; scan_gen counts started scans, so a
	 * timer thread from an earlier start can tell it has been superseded.
	 */
	private static volatile boolean isContinue = false;
	private static volatile int scan_gen = 0;

	/**
	 * Atomically consumes the outcome of generation gen. Exactly one caller gets true; it returns
	 * false once the scan is claimed or when gen is stale, e.g. the timer of scan 3 after scan 4
	 * has started.
	 */
	private static synchronized boolean claimScan(int gen) {
		if (!isContinue || gen != scan_gen)
			return false;
		isContinue = false;
		return true;
	}

	public static final int scan_type_bledev = 1;
	public static final int scan_type_assitantlink = 2;

	/**
	 * Advertisements carrying either code use the newer layout with the SKU at offset 34; the two
	 * values are byte-swapped forms of each other, so either byte order matches.
	 */
	public static final short new_factory_code = (short) 0x3905;
	public static final short new_factory_code1 = (short) 0x0539;

	public static IWifiMsgCallback getScan_callback() {
		return scan_callback;
	}

	public static void setScan_callback(IWifiMsgCallback scan_callback) {
		BLE_Scan_Manger.scan_callback = scan_callback;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void SEND_START_BLESCAN(final long timeout, int type, IWifiMsgCallback callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final int gen;
			// Raising the flag and bumping the generation under the class lock keeps them
			// consistent with claimScan; gen is captured for the timer thread below.
			synchronized (BLE_Scan_Manger.class) {
				isContinue = true;
				gen = ++scan_gen;
			}
			Scan_Type = type;
			setScan_callback(callback);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				BluetoothLeScanner scanner = IxvizoApplication.BLEadapter.getBluetoothLeScanner();
				// With no scanner available nothing is registered, yet the timer thread below
				// still runs and reports a timeout.
				if (scanner != null) {
					// A callback left from an earlier start is stopped first, so only one
					// registration stays active.
					if (newscan_callback != null)
						scanner.stopScan(newscan_callback);
					newscan_callback = new NewScanCallback();
					scanner.startScan(newscan_callback);
				}

			} else {
				if (oldscan_callback != null)
					IxvizoApplication.BLEadapter.stopLeScan(oldscan_callback);
				oldscan_callback = new OldScanCallback();
				IxvizoApplication.BLEadapter.startLeScan(oldscan_callback);
			}
			// Polls once per second until the scan is claimed or a newer start supersedes it, so
			// the timeout can fire up to about a second late.
			IxvizoApplication.getThreadPool().execute(() -> {
				try {
					long starttime = System.currentTimeMillis();
					int temppro = 0;
					while (isContinue && gen == scan_gen) {
						long nowtime = System.currentTimeMillis();
						// Only the thread that wins claimScan stops scanning and reports the
						// timeout, so a device found at the same moment cannot also be reported.
						if (nowtime - starttime >= timeout) {
							if (claimScan(gen)) {
								SEND_STOP_BLESCAN();
								scan_callback.onTimeout();
							}
						} else if (Scan_Type == BLE_Scan_Manger.scan_type_bledev) {
							// Truncated percent of the timeout elapsed: with a 30000 ms timeout
							// and 12000 ms elapsed it sends 40; values stay below 100 because this
							// branch runs only before the timeout.
							temppro = (int) ((nowtime - starttime) * 100.0 / timeout);
							LogUtils.print("blescan配网进度发送：" + temppro);
							BroadcastManger.BroadCast_LinkProgress(temppro);

						}
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			});

		} else {
			// Below API 18 no BLE scan is started, and the callback is failed at once with code 0.
			if (callback != null)
				callback.onFail_Content(0);
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void SEND_STOP_BLESCAN() {
		Scan_Type = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			BluetoothLeScanner scanner = IxvizoApplication.BLEadapter.getBluetoothLeScanner();
			if (scanner != null)
				scanner.stopScan(newscan_callback);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			IxvizoApplication.BLEadapter.stopLeScan(oldscan_callback);
		}
	}

	@TargetApi(18)
	static class OldScanCallback implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

			processScanResult(scanRecord, device, rssi);

		}
	}


	@TargetApi(21)
	static class NewScanCallback extends ScanCallback {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {

			BluetoothDevice device = result.getDevice();
			// Results without a parsed scan record are skipped; otherwise the raw advertisement
			// bytes take the same path as the legacy callback.
			if (result.getScanRecord() == null) {
				return;
			}
			byte[] bresult = result.getScanRecord().getBytes();
			processScanResult(bresult, device, result.getRssi());

		}
	}


	private static void processScanResult(byte[] scanRecord,final BluetoothDevice device, int rssi) {

		
		// Records too short to hold the code at offset 19 are dropped.
		if (scanRecord == null || scanRecord.length < 21) {
			return;
		}
		short factorycode=ByteUtil.byteToShort(scanRecord,19);
		// Stays 0 when the record is too short for its layout, and 0 means nothing is dispatched
		// below.
		int skuclass=0;
		if(factorycode==new_factory_code||factorycode==new_factory_code1)
		{
			if (scanRecord.length > 37) 
			{
				skuclass = ByteUtil.byteToInt(scanRecord, 34);
			}
		}
		else
		{
			// Older layout: the SKU sits at offset 21 and a MAC field starts at offset 25, read
			// only when the record exceeds 32 bytes.
			if (scanRecord.length > 32) 
			{
				skuclass = ByteUtil.byteToInt(scanRecord, 21);
				byte[] macdata=ByteUtil.byteToMacAddr(scanRecord,25);
				String mac=ByteUtil.byteToHexStringNoBlank(macdata);	
				String classku="0x"+ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(skuclass));
				LogUtils.print("设备的classsku和mac："+classku+"    mac："+mac);
				if (skuclass == SKUUtil.SKU_BLE_XiaoO&&"0000000000000000".equals(mac)) 
				{
					LogUtils.print("国际版小欧，不配置");
					return;
				} 
			}
		}

		if (skuclass != 0) 
		{	
			LogUtils.print("普通蓝牙设备SKU "+ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(skuclass)));
			switch(Scan_Type) 
			{
			case scan_type_bledev:
				scan_ble_dev(skuclass, device,scanRecord);
				break;
			case scan_type_assitantlink:
				scan_assist_link(skuclass, device, scanRecord);
				break;
			}
		}

	}


	private static void scan_ble_dev(int skuclass,final BluetoothDevice device, byte[] result) {

		BaseDevice mdev;

		switch (skuclass) {
		case SKUUtil.SKU_BLE_XiaoO: // 蓝牙小欧
		case SKUUtil.SKU_BLE_Mushroom: // 蘑菇灯
		case SKUUtil.SKU_BLE_Aroma: // 香薰灯
		case SKUUtil.SKU_BLE_LittleBird: // 小鸟灯
		case SKUUtil.SKU_BLE_Bulb: // 蓝牙球泡
		case SKUUtil.SKU_BLE_GroupLight_71: // 组合灯
			// Each listed SKU gets a device object built from that SKU's search data; the BLE
			// address then supplies its MAC and name.
			byte[] sdata = SearchData.GetDevSearchData(skuclass);
			mdev = SKUUtil.getDeviceTypeBySearcgData(sdata);
			SetupBLEDev(mdev, device, result);
			if (isContinue ) 
			{
				// Devices already in the list are skipped so discovery keeps running; claiming the
				// current generation lets a single device end the scan and fails once a timeout
				// has claimed it.
				if(!DeviceManger.isDevinList_mac(mdev.getMac()) && claimScan(scan_gen))
				{
					long curtime = System.currentTimeMillis();
					long inter = curtime - IxvizoLinkManger.start_link_time;
					LogUtils.print("普通蓝牙设备 " + mdev.getAucDesc());
					LogAnaUtil.APLink_LogCache(0, "设备发现成功蓝牙??" + JSONUtil.DeviceToJSON(mdev).toString() + "????" + inter);
					SEND_STOP_BLESCAN();
					// Result reporting goes to GetBLEID_Upload with scan_callback; this handler
					// itself reports neither success nor failure.
					SyncDeviceUtil.GetBLEID_Upload(mdev,scan_callback);
				}
				
			}
			break;
		default:
			break;
		}
	}


	private static void scan_assist_link(int skuclass,final BluetoothDevice device, byte[] result) {

		BLEAssitantLinkDev mdev;
		// 可作为辅助配网的网关类设备
		if (skuclass == SKUUtil.SKU_BLEGATEWAY || skuclass == SKUUtil.SKU_SCENE_GATEWAY
				|| skuclass == SKUUtil.SKU_HILINK_GATEWAY) {
			// A gateway becomes a temporary assist device with an empty 53-byte search data
			// buffer; its MAC comes from the advertisement, not from the BLE address.
			mdev = new BLEAssitantLinkDev();
			mdev.setSearchData(new byte[53]);
			mdev.setClassSKU(skuclass);
			mdev.setDeviceType((byte) 4);
			SetupAssitDev(mdev, device, result);

			// Taken only while the link manager runs link type 8 and holds no assist device yet,
			// so the first matching gateway wins and later ones are ignored.
			if (IxvizoLinkManger.isContinue() && IxvizoLinkManger.LinkType == 8&&IxvizoLinkManger.GetAssisDev()==null) 
			{
				LogUtils.print("辅助配网设备 " + mdev.getAucDesc());
				IxvizoLinkManger.SetAssisDev(mdev);

				// Success is reported only when this call wins the claim; the assist device is
				// already stored either way.
				if(claimScan(scan_gen)) 
				{
					SEND_STOP_BLESCAN();
					scan_callback.onSucess();

				}

			}
		}
	}

	private static void SetupAssitDev(BaseDevice mDevice, final BluetoothDevice ble, byte[] result) {
		((BLEAssitantLinkDev) mDevice).setLinkmac(ByteUtil.hexStrToByte(ble.getAddress()));
		// Stays all zeros when the record is shorter than 31 bytes, since the 8 bytes are read
		// from offset 23.
		byte[] realmac = new byte[8];
		int position = 23;
		if (result != null && result.length >= position + realmac.length) {
			System.arraycopy(result, position, realmac, 0, 8);
		}
		
		mDevice.setMac(realmac);
		mDevice.setIsConnect(false);

		// The name is a per-SKU label followed by the hex text of MAC bytes 4 and 5.
		byte[] bname = { mDevice.getMac()[4], mDevice.getMac()[5] };
		String sname = ByteUtil.byteToHexStringNoBlank(bname);
		switch (mDevice.getClassSKU()) {

		case SKUUtil.SKU_BLEGATEWAY:
		case SKUUtil.SKU_HILINK_GATEWAY:
		case SKUUtil.SKU_SCENE_GATEWAY:
			mDevice.setAucDesc("临时网关" + sname);
			break;
		case SKUUtil.SKU_WifiSpeaker_Light:
			mDevice.setAucDesc("临时音箱" + sname);
			break;

		}
	}

	private static void SetupBLEDev(BaseDevice mDevice, final BluetoothDevice ble, byte[] result) {
		byte[] tempmac = ByteUtil.hexStrToByte(ble.getAddress());
		// The BLE address, which must convert to at least 6 bytes, fills the first 6 bytes of an
		// 8-byte MAC and leaves the last two zero; address bytes 4 and 5 form the name suffix.
		byte[] mac = new byte[8];
		System.arraycopy(tempmac, 0, mac, 0, 6);
		byte[] bname = { tempmac[4], tempmac[5] };
		String sname = ByteUtil.byteToHexStringNoBlank(bname);
		mDevice.setMac(mac);
		switch (mDevice.getClassSKU()) {

		case SKUUtil.SKU_BLE_XiaoO:
			mDevice.setAucDesc("蓝牙小欧" + sname);
			break;
		case SKUUtil.SKU_BLE_Mushroom:
			mDevice.setAucDesc("蘑菇灯" + sname);
			break;
		case SKUUtil.SKU_BLE_Aroma:
			mDevice.setAucDesc("香薰灯" + sname);
			break;
		case SKUUtil.SKU_BLE_LittleBird:
			mDevice.setAucDesc("小鸟灯" + sname);
			break;
		case SKUUtil.SKU_BLE_Bulb:
			mDevice.setAucDesc("蓝牙球泡" + sname);
			break;
		case SKUUtil.SKU_BLE_GroupLight_71:
			mDevice.setAucDesc("组合灯" + sname);
			break;
		default:
			break;

		}
	}

}
