/*
 * Holds the SDK's in-memory device state as one shared instance: the connected bridge, the device
 * being controlled, a master device list, scan results, a brief-search list and a list of devices
 * being re-provisioned. Lists are matched by MAC, compared case-insensitively, and the master list
 * can also be searched by short ID. Short IDs come from a pool that initUnGiveNetWorkIDs builds
 * from the master list and assignShortID consumes, so the pool must be built before any ID is
 * handed out. The methods that replace or remove master-list entries lock on the class; the other
 * lists are changed without locking.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import android.content.Intent;

import beacon.ixvizo.com.bluetoothsdk.device.BaseControlDevice;
import beacon.ixvizo.com.bluetoothsdk.device.BridgeDevice;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    /**
     * Created lazily by getInstance and then reused for every caller.
     */
    private static DeviceManager mDeviceManger;
    private BridgeDevice connectDevice;//当前已经连接设备
    private BaseControlDevice currentDevice;//当前控制的设备
    private List<BaseControlDevice> bleList = new ArrayList<>();//全部设备列表
    private List<BridgeDevice> scanList = new ArrayList<>();//扫描到的设备列表
    private List<BaseControlDevice> briefSearchList = new ArrayList<>();//快速搜索到的设备列表
    private BridgeDevice lastConnectedDevice;//上次连接设备
    private List<BaseControlDevice> forgetNewNetDeviceList = new ArrayList<>();//重新配网末配网设备

    private List<BaseControlDevice> noResDevices;
    private BaseControlDevice currentSingleOtaDevice;


    /**
     * Only overwrites entries already in bleList, replacing each one whose MAC matches an incoming
     * device; incoming devices with no match are not added.
     */
    public void updateBleList(List<BaseControlDevice> deviceList) {
        synchronized (DeviceManager.class) {
            for (int i = 0; i < deviceList.size(); i++) {
                for (int j = 0; j < bleList.size(); j++) {
                    if (deviceList.get(i).getMac().equalsIgnoreCase(bleList.get(j).getMac())) {
                        bleList.set(j, deviceList.get(i));
                    }
                }
            }
        }
    }


    public void updateDeviceInBleList(BaseControlDevice baseControlDevice) {
        synchronized (DeviceManager.class) {
            for (int i = 0; i < bleList.size(); i++) {
                if (bleList.get(i).getMac().equalsIgnoreCase(baseControlDevice.getMac())) {
                    bleList.set(i, baseControlDevice);
                }
            }
        }
    }

    public List<BridgeDevice> getScanList() {
        return scanList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setScanList(List<BridgeDevice> scanList) {
        this.scanList = scanList;
    }

    public List<BaseControlDevice> getBriefSearchList() {
        return briefSearchList;
    }

    public void setBriefSearchList(List<BaseControlDevice> briefSearchList) {
        this.briefSearchList = briefSearchList;
    }

    public BridgeDevice getLastConnectedDevice() {
        return lastConnectedDevice;
    }

    public BridgeDevice getConnectDevice() {
        return connectDevice;
    }

    public void setConnectDevice(BridgeDevice connectDevice) {
        this.connectDevice = connectDevice;
    }

    public List<BaseControlDevice> getForgetNewNetDeviceList() {
        return forgetNewNetDeviceList;
    }

    public void setForgetNewNetDeviceList(List<BaseControlDevice> forgetNewNetDeviceList) {
        this.forgetNewNetDeviceList = forgetNewNetDeviceList;
    }

    /**
     * Persists the MAC under "device_mac" before keeping the reference; a null device throws there
     * and leaves the field unchanged.
     */
    public void setCurrentDevice(BaseControlDevice currentDevice) {
        SPUtils.put("device_mac", currentDevice.getMac());
        this.currentDevice = currentDevice;
    }


    private int curNetWorkID = 1;
    /**
     * Inclusive upper bound of the pool, which runs from 2 to 240 (239 IDs).
     */
    private static final short NUM_SHORT_ID = 240;
    /**
     * Free short IDs in the order assignShortID hands them out.
     */
    private List<Short> unGiveNetWorkIDs = new ArrayList<>();

    /**
     * Rebuilds the pool as 2..240 minus every short ID already in bleList, then rotates it to
     * start just after the highest ID in use. Example: IDs 2, 3, 5 in use leave [4, 6, 7, ...,
     * 240] with maxid 5.
     */
    public void initUnGiveNetWorkIDs() {
        unGiveNetWorkIDs.clear();
        for (short i = 2; i <= NUM_SHORT_ID; i++) {
            unGiveNetWorkIDs.add(i);
        }
        int maxid = 0;
        for (int i = 0; i < bleList.size(); i++) {
            short myNetWorkID = bleList.get(i).getShortID();
            if (myNetWorkID > maxid) {
                maxid = myNetWorkID;
            }
            for (int j = 0; j < unGiveNetWorkIDs.size(); j++) {
                if (myNetWorkID == unGiveNetWorkIDs.get(j)) {//已经给的ID
                    unGiveNetWorkIDs.remove(j--);
                    break;
                }
            }
        }

        // Index of maxid + 1 among the free IDs; in the example 6 sits at index 1. If maxid + 1 is
        // not free (for instance maxid is 240), position stays 0 and the order is kept.
        int position = 0;
        for (int i = 0; i < unGiveNetWorkIDs.size(); i++) {
            int preid = maxid + 1;//保证下一个就是未给的ID
            if (preid == unGiveNetWorkIDs.get(i)) {
                position = i;
            }
        }

        // Appends the IDs before position to the end and then drops them from the front, so the
        // example becomes [6, 7, ..., 240, 4]: new IDs continue past the highest one and gaps are
        // reused last.
        for (int i = 0; i < unGiveNetWorkIDs.size(); i++) {
            if (i < position) {//将前面的追加到后面
                unGiveNetWorkIDs.add(unGiveNetWorkIDs.get(i));
            }
        }
        for (int j = 0; j < position; j++) {
            unGiveNetWorkIDs.remove(0);
        }


    }

    /**
     * Takes and removes the head of the pool. On an empty pool, for example before
     * initUnGiveNetWorkIDs has run or after all 239 IDs are given out, ArrayList.get(0) throws
     * IndexOutOfBoundsException.
     */
    public short assignShortID() {
        short retValue = unGiveNetWorkIDs.get(0);
        unGiveNetWorkIDs.remove(0);
        return retValue;
    }

    private boolean initOK = false;

    private DeviceManager() {

    }

    public static DeviceManager getInstance() {
        if (mDeviceManger == null) {
            synchronized (DeviceManager.class) {
                if (mDeviceManger == null) {
                    mDeviceManger = new DeviceManager();
                }
            }
        }
        return mDeviceManger;
    }


    /**
     * Adds a bridge to the scan list, or replaces the entry with the same MAC so its latest data
     * (such as signal strength) wins. Only genuinely new devices trigger the "LOG_GET" broadcast
     * carrying the log text.
     */
    public void addScanDeviceToList(BridgeDevice bridgeDevice) {
        LogUtils.d("Jas", "准备添加到扫描列表");
        if (scanList.size() != 0) {
            for (int i = 0; i < scanList.size(); i++) {
                if (scanList.get(i).getMac().equalsIgnoreCase(bridgeDevice.getMac())) {
                    scanList.set(i, bridgeDevice);
                    LogUtils.d("Jas", "更新信号强度: " + bridgeDevice.getMac());
                    return;
                }
            }

            scanList.add(bridgeDevice);
            LogUtils.d("Jas", "添加" + scanList.size() + "个新设备到扫描列表:" + bridgeDevice.getMac());


            Intent intentE = new Intent("LOG_GET");
            intentE.putExtra("log", "添加" + scanList.size() + "个新设备到扫描列表:" + bridgeDevice.getMac());
            BroadCastManager.getInstance().sendBroadCast(intentE);

            return;

        } else {
            scanList.add(bridgeDevice);
            LogUtils.d("Jas", "添加1个新设备到扫描列表:" + bridgeDevice.getMac());
            Intent intentE = new Intent("LOG_GET");
            intentE.putExtra("log", "添加1个新设备到扫描列表:" + bridgeDevice.getMac());
            BroadCastManager.getInstance().sendBroadCast(intentE);
        }
    }


    /**
     * Returns true when the device is new to the brief list and was appended, or false when its
     * MAC was already there. With bool set, a new device first gets a short ID from the pool.
     */
    public boolean addOrUpdateBriefScanDevice(BaseControlDevice bridgeDevice, boolean bool) {
        LogUtils.d("Jas", "设备当前短地址: " + bridgeDevice.getShortID());
        if (briefSearchList.size() != 0) {
            for (int i = 0; i < briefSearchList.size(); i++) {
                // On a duplicate the existing entry is kept and the passed-in device is dropped.
                if (briefSearchList.get(i).getMac().equalsIgnoreCase(bridgeDevice.getMac())) {
                    // The existing entry is marked as having an unconfirmed short ID, then the
                    // whole brief list is pushed into bleList so entries with matching MACs there
                    // are replaced by these objects.
                    briefSearchList.get(i).setShortIdSet(false);//扫描到的都认为未确认
                    getInstance().updateBleList(briefSearchList);
                    return false;
                }
            }

            if (bool) {
                bridgeDevice.setShortID(getInstance().assignShortID());
            }
            briefSearchList.add(bridgeDevice);
            LogUtils.d("Jas", "添加" + briefSearchList.size() + "个新设备到概要搜索列表:" + bridgeDevice.getMac() + " " + "当前短地址：" + bridgeDevice.getShortID());

            return true;
        } else {

            if (bool) {
                bridgeDevice.setShortID(getInstance().assignShortID());
            }

            briefSearchList.add(bridgeDevice);
            LogUtils.d("Jas", "添加1个新设备到概要搜索列表:" + bridgeDevice.getMac() + " " + "当前短地址：" + bridgeDevice.getShortID());
        }

        return true;
    }

    public void initScanList() {
        scanList.clear();
    }


    /**
     * Same effect as emptyBriefList: the brief list is cleared in place, not replaced.
     */
    public void initBriefList() {
        briefSearchList.clear();
    }

    public void emptyBriefList() {
        briefSearchList.clear();
    }

    /**
     * Copies the reference, so a later setConnectDevice does not change the saved last device.
     */
    public void setLastConnectDevice() {
        lastConnectedDevice = connectDevice;
    }


    /**
     * Builds a new list holding the same device objects as bleList, so changes to the returned
     * list leave bleList alone while the devices themselves stay shared.
     */
    private List<BaseControlDevice> mergeBleListToBriefList() {

        List<BaseControlDevice> mDevices = new ArrayList<>();
        for (int i = 0; i < bleList.size(); i++) {
            BaseControlDevice baseControlDevice = bleList.get(i);
            mDevices.add(baseControlDevice);
        }

        return mDevices;
    }


    /**
     * Replaces the list reference rather than copying it, so the caller's list becomes the brief
     * list.
     */
    public void updateBriefSearchList(List<BaseControlDevice> updateDeviceList) {
        briefSearchList = updateDeviceList;
    }


    @Deprecated
    public void deleteShortIdUnConfirmDeviceInBriefList() {
        // Removes every entry without checking anything; i-- keeps the index at 0 after each
        // removal.
        for (int i = 0; i < briefSearchList.size(); i++) {
            briefSearchList.remove(i--);
        }
    }

    public void deleteBriefDevice(BaseControlDevice device) {
        for (int i = 0; i < briefSearchList.size(); i++) {
            if (briefSearchList.get(i).getMac().equalsIgnoreCase(device.getMac())) {
                briefSearchList.remove(i);
            }
        }
    }

    /**
     * Replaces the entry with the same MAC, or appends when none matches, so each MAC appears
     * once.
     */
    public void addForgetNewNetDevice(BaseControlDevice cd) {
        for (int i = 0; i < forgetNewNetDeviceList.size(); i++) {
            if (cd.getMac().equalsIgnoreCase(forgetNewNetDeviceList.get(i).getMac())) {
                forgetNewNetDeviceList.set(i, cd);
                return;
            }
        }

        forgetNewNetDeviceList.add(cd);

    }

    public void initForgetNewNetList() {
        forgetNewNetDeviceList.clear();
    }


    /**
     * Matches on short ID, not MAC, and removes only the first entry found.
     */
    public void removeBleDevice(BaseControlDevice baseControlDevice) {
        synchronized (DeviceManager.class) {
            for (int i = 0; i < bleList.size(); i++) {
                if (bleList.get(i).getShortID() == baseControlDevice.getShortID()) {
                    bleList.remove(i);
                    break;
                }
            }
        }
    }

    public void setNoResDevices(List<BaseControlDevice> noResDevices) {
        this.noResDevices = noResDevices;
    }

    public List<BaseControlDevice> getNoResDevices() {
        return noResDevices;
    }

    /**
     * Returns the first bleList entry with this short ID, or null when none has it.
     */
    public BaseControlDevice getDeviceByShortId(short shortId) {
        BaseControlDevice cd = null;
        for (int i = 0; i < bleList.size(); i++) {
            if (shortId == bleList.get(i).getShortID()) {
                cd = bleList.get(i);
                break;
            }
        }
        return cd;
    }


    public void updateBleListItem(BaseControlDevice baseControlDevice) {
        synchronized (DeviceManager.class) {
            for (int i = 0; i < bleList.size(); i++) {
                if (bleList.get(i).getMac().equalsIgnoreCase(baseControlDevice.getMac())) {
                    bleList.set(i, baseControlDevice);
                }
            }
        }
    }

    /**
     * Reads the persisted MAC, defaulting to an empty string when none was stored.
     */
    public String getCurrentSingleOtaDeviceMac() {
        return (String) SPUtils.get("single_ota_mac", "");
    }

    public short getCurrentSingleOtaDeviceVersion() {
        // The stored value is parsed as text; the default "0" yields 0, and text that is not a
        // number throws NumberFormatException.
        return Short.parseShort((String) SPUtils.get("single_ota_verison", "0"));
    }

    /**
     * Keeps the device in memory and persists its MAC and version under the keys the two getters
     * above read.
     */
    public void setCurrentSingleOtaDeviceDevice(BaseControlDevice currentSingleOtaDevice) {
        this.currentSingleOtaDevice = currentSingleOtaDevice;
        SPUtils.put("single_ota_mac", currentSingleOtaDevice.getMac());
        SPUtils.put("single_ota_verison", currentSingleOtaDevice.getVersion());
    }
}
