/*
 * Holds one shared in-memory cache for firmware upgrades. It keeps cloud and local versions and
 * firmware addresses per class, SKU and source type, plus the firmware bytes, the target class and
 * SKU, a version taken from an OTA config, a progress value and the list of devices queued for
 * upgrade. Callers reach the single instance through getInstance and use plain setters and
 * getters. checkOTABegin starts a background check that reads the progress value and reports a
 * timeout through the GATT adapter's top callback.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import android.os.Environment;

import beacon.ixvizo.com.bluetoothsdk.adapter.OPGATTAdapter;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BridgeDevice;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SKUUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：管理数据，缓存sku对应的固件版本，缓存准备ota的所有设备
 */
public class OTAMaganer {

	/**
	 * Resolved once, when the class loads: the external storage root plus "/IXVIZO".
	 */
	public static final String OTAPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IXVIZO";

	// 所有SKu的云端版本、本地版本和固件地址
	private Map<String, Integer> skuCloudVersionMap = new HashMap<String, Integer>();
	/**
	 * Keyed like the version map but without a "cloud" or "local" prefix; getSkuFirmAddress
	 * returns an empty string for a key never set.
	 */
	private Map<String, String> skuFirmAddressMap = new HashMap<String, String>();

	// 当前的sku的固件
	private byte[] curFireWare;
	private short curSku;
	private short curCls;
	private int inputOTAVersion;
	private int curPorgress;

	private List<BridgeDevice> readyToOTAList;

	private static OTAMaganer otaMaganer;

	/**
	 * Lazily creates the single instance on first call; the second null check inside the lock
	 * stops two threads that both saw null from creating two instances.
	 */
	public static OTAMaganer getInstance() {
		if (otaMaganer == null) {
			synchronized (OTAMaganer.class) {
				if (otaMaganer == null) {
					otaMaganer = new OTAMaganer();
				}
			}
		}
		return otaMaganer;
	}

	public void setSkuCloudVersion(short productClass, short productSku, int sourceType, int version) {
		String key = "cloud" + SKUUtil.getStringClassSKu(productClass, productSku) + "sourceType" + sourceType;
		LogUtils.d("Jas", "key:" + key);
		skuCloudVersionMap.put(key, version);
	}

	/**
	 * Returns 0 when no cloud version was stored for this class, SKU and source type, so 0 also
	 * stands for unknown.
	 */
	public int getSkuCloudVersion(short productClass, short productSku, int sourceType) {
		String key = "cloud" + SKUUtil.getStringClassSKu(productClass, productSku) + "sourceType" + sourceType;
		if (skuCloudVersionMap.containsKey(key)) {
			return skuCloudVersionMap.get(key);
		}
		return 0;
	}

	/**
	 * Local versions share the cloud-version map and differ only by the "local" key prefix, so
	 * resetSkuCloudVersionMap clears them too and getAllSourceType ignores them.
	 */
	public void setSkuLocalVersion(short productClass, short productSku, short sourceType, int version) {
		String key = "local" + SKUUtil.getStringClassSKu(productClass, productSku) + "sourceType" + sourceType;
		skuCloudVersionMap.put(key, version);
	}

	public int getSkuLocalVersion(short productClass, short productSku, short sourceType) {
		String key = "local" + SKUUtil.getStringClassSKu(productClass, productSku) + "sourceType" + sourceType;
		if (skuCloudVersionMap.containsKey(key)) {
			return skuCloudVersionMap.get(key);
		}
		return 0;
	}

	public void setSkuFirmAddress(short productClass, short productSku, int sourceType, String address) {
		String key = SKUUtil.getStringClassSKu(productClass, productSku) + "sourceType" + sourceType;
		skuFirmAddressMap.put(key, address);
	}

	public String getSkuFirmAddress(short productClass, short productSku, int sourceType) {
		String key = SKUUtil.getStringClassSKu(productClass, productSku) + "sourceType" + sourceType;
		if (skuFirmAddressMap.containsKey(key)) {
			return skuFirmAddressMap.get(key);
		}
		return "";
	}

	public void setCurFireWare(byte[] curFireWare) {
		this.curFireWare = curFireWare;
	}

	public byte[] getCurFireWare() {
		return curFireWare;
	}

	public void setCurSku(short cls, short sku) {
		this.curCls = cls;
		this.curSku = sku;
	}

	public short getCurSku() {
		return curSku;
	}

	public short getCurCls() {
		return curCls;
	}

	public int getInputOTAVersion() {
		return inputOTAVersion;
	}

	public void setInputOTAVersion(int inputOTAVersion) {
		this.inputOTAVersion = inputOTAVersion;
	}

	public void setCurPorgress(int curPorgress) {
		this.curPorgress = curPorgress;
	}

	public int getCurPorgress() {
		return curPorgress;
	}

	// 检查ota进度的线程
	public void checkOTABegin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits 300 s (five minutes) before checking; an interrupt ends the wait early
					// and the check still runs.
					Thread.sleep(300 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A timeout is reported only if progress is still 0 and the business manager is
				// still in mesh OTA begin with the mesh OTA target; otherwise the thread just
				// ends.
				if (getCurPorgress() == 0) {
					if (getCurPorgress() != -1
							&& BusinessManager.getInstance().getCurrentBusiness() == BusinessManager.BUSINESS_OTA_BEGIN_MESH_OTA
							&& BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_MESH_OTA) {
						// The failure is delivered only when a top callback is set and the adapter
						// currently allows callbacks.
						if (OPGATTAdapter.getInstance().getTopCallBack() != null)
							if (OPGATTAdapter.getInstance().isAllowCallBack()) {
								OPGATTAdapter.getInstance().getTopCallBack().onFail(IMsgCallBack.FAIL_TIMEOUT,
										null, null);
							}
					}
				}
			}
		}).start();
	}

	public void setReadyToOTAList(List<BridgeDevice> readyToOTAList) {
		this.readyToOTAList = readyToOTAList;
	}

	public List<BridgeDevice> getReadyToOTAList() {
		return readyToOTAList;
	}
	
	/**
	 * Probes source types 0 through 9 in ascending order against cloud keys only. For example,
	 * with cloud versions set for types 2 and 5 it returns [2, 5]; a type of 10 or more is never
	 * found.
	 */
	public List<Integer> getAllSourceType(short cls, short sku){
		List<Integer> r = new ArrayList<Integer>();
		for(int i=0;i<10;i++){
			String key = "cloud" + SKUUtil.getStringClassSKu(cls, sku) + "sourceType" + i;
			if(skuCloudVersionMap.containsKey(key)){
				r.add(i);
			}
		}
		return r;
	}
	
	//清理掉所有缓存的版本
	public void resetSkuCloudVersionMap(){
		skuCloudVersionMap.clear();
	}

}
