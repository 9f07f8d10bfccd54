/*
 * Public entry points of the SDK. Each operation fills a BusinessManager.Builder with scan, login,
 * retry, target and MAC settings, calls build() without keeping its result, and then hands control
 * to BusinessManager.connectSystem. Password-based operations store the password as a hex string
 * under "newpwd" in SPUtils. The command and OTA-by-config operations wrap the caller's callback:
 * once the connection succeeds, the connected device from DeviceManager does the actual work,
 * while failures pass straight through to the caller.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import beacon.ixvizo.com.bluetoothsdk.adapter.OPGATTAdapter;
import beacon.ixvizo.com.bluetoothsdk.adapter.OPScanAdapter;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BaseControlDevice;
import beacon.ixvizo.com.bluetoothsdk.model.OPBLEConfig;
import beacon.ixvizo.com.bluetoothsdk.model.OPGattConfig;
import beacon.ixvizo.com.bluetoothsdk.model.OPOTAConfig;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.FastPacketUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtils;

import java.util.List;

/**
 * 简介：所有对外接口类
 */
public class PublicManager {

	/**
	 * 单例
	 */
	private PublicManager() {
	}

	private static PublicManager publicManager;

	public static PublicManager getInstance() {
		if (publicManager == null) {
			synchronized (PublicManager.class) {
				if (publicManager == null) {
					publicManager = new PublicManager();
				}
			}
		}
		// Every call clears the expected reply set by setBackMsg. A pending wait-for-ACK in
		// sendCommandDirectory or sendIxvizoBLECommand is dropped if anyone fetches this instance
		// before that reply arrives.
		BLEReceiver.getInstance().setBackMsg(null);
		return publicManager;
	}

	/**
	 * 单独针对某一个ble的ota
	 */
	public void beginSingleOta(byte[] pwd, String mac, short cls, short sku, short sourceType, short version,
			IMsgCallBack callBack) throws Exception {
		// 先断开已有的连接
		OPGATTAdapter.getInstance().breakGatt();
		// The GATT link is already broken before the parameters are checked, so even a call that
		// throws "wrong param" drops the current connection. A zero cls or sku counts as missing;
		// pwd and version are not checked.
		if (mac == null || cls == 0 || sku == 0) { // 此时需要判断各个参数是否有传递过来
			throw new Exception("wrong param");
		} else { // 创建SingleOTA的业务，并保存当前的单个ota设备设备
			SPUtils.put("newpwd", ByteUtil.byteToHexStringNoBlank(pwd));
			BusinessManager.Builder builder = new BusinessManager.Builder();
			// Without a scan, the device is reached by the given MAC alone, with login on and a
			// 10000 ms scan time. The one-element cls, sku and source type arrays describe that
			// single device.
			builder.setIsScan(false).setMacs(new String[] { mac })
					.setTarget(BusinessManager.TARGET_SINGLE_OTA).setScanTime(10000)
					.setScanCls(new short[] { cls }).setScanSku(new short[] { sku })
					.setSourceType(new short[] {sourceType}).setIsLogin(true).build();
			// The device record is registered with DeviceManager before connectSystem runs, so it
			// is already in place when the business flow starts.
			BaseControlDevice cd = new BaseControlDevice();
			cd.setMac(mac);
			cd.setProductClass(cls);
			cd.setProductSku(sku);
			cd.setVersion(version);
			DeviceManager.getInstance().setCurrentSingleOtaDeviceDevice(cd);
			// 启动整个业务
			BusinessManager.getInstance().connectSystem(callBack, true);
		}
	}

	// 开始扫描附近所有的SKU集合
	public void beginSearchBroad(OPBLEConfig config, IMsgCallBack callBack) {
		BusinessManager.Builder builder = new BusinessManager.Builder();
		builder.setIsScan(true);
		builder.setTarget(BusinessManager.TARGET_SCAN_BROADCAST);
		// The class and SKU filters are copied together, based only on the class array being
		// non-null; a SKU array given with a null class array is ignored.
		if (config.getCls() != null) { // 假如外面传进来有指定sku,cls则需要赋值
			builder.setScanCls(config.getCls());
			builder.setScanSku(config.getSku());
		}
		if (config.getMacs() != null) {
			builder.setMacs(config.getMacs());
		}
		// Zero means unset here, so the defaults are 300 devices and 20000 ms of scanning.
		if (config.getMaxScanNum() != 0) {
			builder.setMaxScanNum(config.getMaxScanNum());
		} else {
			builder.setMaxScanNum(300);
		}
		if (config.getScanTime() != 0) {
			builder.setScanTime(config.getScanTime());
		} else {
			builder.setScanTime(20000);
		}
		builder.setIsScanIxvizo(config.isScanIxvizo());
		builder.build();
		// Any running BLE scan is stopped before the new business starts its own.
		OPScanAdapter.getInstance().stopBlescan();
		BusinessManager.getInstance().connectSystem(callBack, true);
	}

	// 扫描附近设备，扫描成功后建立连接
	public void beginConnectDevice(OPBLEConfig config, IMsgCallBack callBack) {
		BusinessManager.Builder builder = new BusinessManager.Builder();
		// Retry and scan come straight from the config, and login is always off for a plain
		// connect; the default scan time below is 5000 ms.
		builder.setIsNeedRetry(config.isRetry());
		builder.setIsScan(config.isScan());
		builder.setIsLogin(false);
		builder.setTarget(BusinessManager.TARGET_CONNECT_ANY_DEVICE);
		if (config.getCls() != null) { // 假如外面传进来有指定sku,cls则需要赋值
			builder.setScanCls(config.getCls());
			builder.setScanSku(config.getSku());
		}
		if (config.getMacs() != null) {
			builder.setMacs(config.getMacs());
		}
		if (config.getMaxScanNum() != 0) {
			builder.setMaxScanNum(config.getMaxScanNum());
		} else {
			builder.setMaxScanNum(300);
		}
		if (config.getScanTime() != 0) {
			builder.setScanTime(config.getScanTime());
		} else {
			builder.setScanTime(5000);
		}
		builder.build();
		OPScanAdapter.getInstance().stopBlescan();
		BusinessManager.getInstance().connectSystem(callBack, true);
	}

	/**
	 * Only breaks the GATT link and stops scanning; it leaves BusinessManager and DeviceManager
	 * state as it is.
	 */
	public void stopAll() {
		OPGATTAdapter.getInstance().breakGatt();
		OPScanAdapter.getInstance().stopBlescan();
	}

	public void sendCommandDirectory(boolean login, byte[] pwd, OPGattConfig config, IMsgCallBack callBack) {
		// The password is stored only when login is requested; with login off, any value stored by
		// an earlier call stays.
		if (login) {
			SPUtils.put("newpwd", ByteUtil.byteToHexStringNoBlank(pwd));
		}
		BusinessManager.Builder builder = new BusinessManager.Builder();
		builder.setIsNeedRetry(true);
		builder.setIsScan(true);
		builder.setIsLogin(login);
		builder.setTarget(BusinessManager.TARGET_GATT_COMMAND);
		// With a MAC the scan stops at the first match; without one, the builder's own scan limit
		// applies.
		if (config.getMac() != null) { // 外部指定数据需要采用的
			builder.setMacs(new String[] { config.getMac() });
			builder.setMaxScanNum(1);
		}
		builder.setScanTime(5000);
		builder.build();

		// backContext is a hex string, converted here into the bytes BLEReceiver waits for as the
		// acknowledgement.
		if (config.isChooseWaitACK()) {
			BLEReceiver.getInstance().setBackMsg(ByteUtil.hexStrToByte(config.getBackContext()));
		}
		// 启动整个业务流转
		BusinessManager.getInstance().connectSystem(new IMsgCallBack() {

			@Override
			public void onSuccess(int succode, String content, List<?> objects) {
				// The caller's callback goes to gattCommand, so its success reports the command
				// result, not just the connection.
				DeviceManager.getInstance().getConnectDevice().gattCommand(config, callBack);
			}

			@Override
			public void onFail(int failcode, String content, List<?> objects) {
				callBack.onFail(failcode, content, objects);
			}
		}, true);
	}

	public void beginSingleOtaByConfig(byte[] pwd, OPOTAConfig config, IMsgCallBack callBack) {
		BusinessManager.Builder builder = new BusinessManager.Builder();
		// Unlike beginSingleOta, this scans for the MAC, stopping at one match, and sets no class,
		// SKU or login flag. The password below is always stored.
		builder.setIsScan(true).setMacs(new String[] { config.getMac() })
				.setTarget(BusinessManager.TARGET_SINGLE_OTA_BY_CONFIG).setMaxScanNum(1).setScanTime(5000)
				.build();
		SPUtils.put("newpwd", ByteUtil.byteToHexStringNoBlank(pwd));
		// The caller also becomes OPGATTAdapter's top callback, the receiver that
		// OTAMaganer.checkOTABegin uses for timeout failures.
		OPGATTAdapter.getInstance().setTopCallBack(callBack);
		// Only the MAC is known here, so the single-OTA device record has no class, SKU or
		// version.
		BaseControlDevice cd = new BaseControlDevice();
		cd.setMac(config.getMac());
		DeviceManager.getInstance().setCurrentSingleOtaDeviceDevice(cd);
		OTAMaganer.getInstance().setInputOTAVersion(config.getCheckVersion());
		// Passes false as the second connectSystem argument, while every other entry point here
		// passes true.
		BusinessManager.getInstance().connectSystem(new IMsgCallBack() {

			@Override
			public void onSuccess(int succode, String content, List<?> objects) {
				DeviceManager.getInstance().getConnectDevice().otaSingleDeviceByConfig(config, callBack);
			}

			@Override
			public void onFail(int failcode, String content, List<?> objects) {
				callBack.onFail(failcode, content, objects);
			}
		}, false);
	}
	
	public void sendIxvizoBLECommand(boolean login,byte[] pwd,short msgType, byte[] msg,OPGattConfig config,final IMsgCallBack callBack) {
		if (login) {
			SPUtils.put("newpwd", ByteUtil.byteToHexStringNoBlank(pwd));
		}
		BusinessManager.Builder builder = new BusinessManager.Builder();
		builder.setIsNeedRetry(true);
		builder.setIsScan(true);
		builder.setIsLogin(login);
		builder.setTarget(BusinessManager.TARGET_GATT_COMMAND);
		if (config.getMac() != null) { // 外部指定数据需要采用的
			builder.setMacs(new String[] { config.getMac() });
			builder.setMaxScanNum(1);
		}
		builder.setScanTime(5000);
		builder.build();

		if (config.isChooseWaitACK()) {
			BLEReceiver.getInstance().setBackMsg(ByteUtil.hexStrToByte(config.getBackContext()));
		}
		// 启动整个业务流转
		BusinessManager.getInstance().connectSystem(new IMsgCallBack() {

			@Override
			public void onSuccess(int succode, String content, List<?> objects) {
				// getShortId must be a decimal number in the short range, for example "12" gives
				// 12. Anything else throws NumberFormatException inside onSuccess before callBack
				// is handed on.
				FastPacketUtil.fastDataSingle(Short.parseShort(config.getShortId()), msgType, msg, 3000, callBack);
			}

			@Override
			public void onFail(int failcode, String content, List<?> objects) {
				callBack.onFail(failcode, content, objects);
			}
		}, true);
	}
	
}
