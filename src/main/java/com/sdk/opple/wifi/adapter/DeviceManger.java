/*
 * Keeps the app's device registry in a static, unsynchronized list and offers lookups by MAC, IDL,
 * device type and class SKU, plus filtered copies for Wi-Fi, BLE, scene-capable and gateway
 * devices. getDeviceList returns the live list, so callers that add to it change the registry
 * directly. ProcessNewDev, ProcessBLENewDevList, ChangeDevSKU and MergeDeviceWriteDB finish by
 * writing the database through the application's DBManager. A staging list stored by setTemplist
 * is merged in by MergeDeviceWriteDB, which keeps the existing type-1 devices and binds devices it
 * has not seen before.
 */
package com.sdk.opple.wifi.adapter;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.device.BLE.BaseBLEDevice;
import com.sdk.opple.wifi.device.BLEMesh.BaseBLEMeshDevice;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.device.WifiBLEGateway;
import com.sdk.opple.wifi.imethod.ISceneApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeviceManger {
    
    private static List<BaseDevice> DeviceList = new ArrayList<BaseDevice>();


    /**
     * Staging list, held by reference from setTemplist. MergeDeviceWriteDB copies its entries into
     * DeviceList but does not clear it.
     */
    private static List<BaseDevice> templist=new ArrayList<BaseDevice>();

    public static boolean isTokenCorrect=true;

    public static void setTemplist(List<BaseDevice> templist) {
        DeviceManger.templist = templist;
    }

    /**
     * Calls RemoveDevice once per item. Each call deletes only the first entry with that MAC, so
     * duplicate MACs in DeviceList survive.
     */
    public static void RemoveDevlist(List<BaseDevice> list){
        for (int i=0;i<list.size();i++){
            RemoveDevice(list.get(i).getMac());
        }
    }

    /**
     * Compares MAC bytes with Arrays.equals, removes the first equal entry and returns true.
     * Returns false when nothing matches; a null Mac matches only an entry whose MAC is also null.
     */
    public static boolean RemoveDevice(byte[] Mac) {

        boolean com = false;
        for (int i = 0; i < DeviceList.size(); i++) {

            if (Arrays.equals(Mac, DeviceList.get(i).getMac())) {

                com = true;
                DeviceList.remove(i);
                break;
            }
        }

        return com;
    }

    /**
     * Counts devices whose IDL is 0 or -1; for example, IDLs {0, 5, -1} give 2.
     */
    public static int getisCloudIDOK(){
        int count=0;
        for(int i=0;i<DeviceList.size();i++){
            if(DeviceList.get(i).getIDL()==0 || DeviceList.get(i).getIDL()==-1 ){
                count++;
            }
        }
        return count;
    }

    public static List<BaseDevice> getDeviceList() {

        return DeviceList;
    }

    public static List<BaseDevice> getWifiList() {

        List<BaseDevice> WifiList = new ArrayList<BaseDevice>();

        for (int i = 0; i < DeviceList.size(); i++) {
            // Device types 0 and 3 count as Wi-Fi.
            if (getDeviceList().get(i).getDeviceType() == 0 || getDeviceList().get(i).getDeviceType() == 3) {
                WifiList.add(getDeviceList().get(i));
            }
        }

        return WifiList;

    }

    public static List<BaseDevice> getAPPSceneList() {
        List<BaseDevice> result = new ArrayList<BaseDevice>();
        for (int i = 0; i < DeviceList.size(); i++) {
            if (DeviceList.get(i) instanceof ISceneApp) {
                result.add(DeviceList.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the first entry with equal MAC bytes, or null for a null Mac or when nothing
     * matches.
     */
    public static BaseDevice getDeviceByMac(byte[] Mac) {
        if (Mac != null) {

            int length = DeviceList.size();
            for (int i = 0; i < length; i++) {
                if (Arrays.equals(DeviceList.get(i).getMac() , Mac)) {
                    return DeviceList.get(i);
                }
            }
        } else return null;
        return null;

    }

    /**
     * Scans the whole list and keeps the last entry whose IDL equals idl. idh is not compared, so
     * the one-argument overload gives the same result.
     */
    public static BaseDevice getDeviceByIDLIDH(int idl, int idh) {

        BaseDevice dev = null;
        for (int i = 0; i < DeviceList.size(); i++) {

            if (DeviceList.get(i).getIDL() == idl) {
                dev = DeviceList.get(i);
            }

        }
        return dev;

    }


    public static BaseDevice getDeviceByIDLIDH(int idl) {


        return   getDeviceByIDLIDH(idl,0);

    }

    public static void InitDeviceStata(){

        // Types 1 and 4 keep their connection flag. Every device is reset to correct, latest and
        // not near.
        if (DeviceList != null && DeviceList.size() > 0) {
            for (int i = 0; i < DeviceList.size(); i++) {
                if (DeviceList.get(i).getDeviceType() != 1 && DeviceList.get(i).getDeviceType() != 4) {
                    DeviceList.get(i).setIsConnect(false);
                }

                DeviceList.get(i).setIsCorrect(true);
                DeviceList.get(i).setisLatest(true);
                DeviceList.get(i).setIsNear(false);
            }
        }
    }


    /**
     * Only reports whether an entry with the same MAC exists; nothing is added.
     */
    public static boolean addDeviceByMac(BaseDevice smartDevice) {


        boolean iscontain = false;

        byte[] Mac = smartDevice.getMac();

        if (DeviceList != null && DeviceList.size() > 0)
            for (BaseDevice sd : DeviceList) {
                if (Arrays.equals(sd.getMac() , Mac)) {
                    iscontain = true;
                    break;
                }
            }
        return iscontain;
    }


    /**
     * Returns false for a null device and for a null or empty list; otherwise it matches on MAC
     * bytes.
     */
    public static boolean isDeviceInlist(List<BaseDevice> devlist,BaseDevice device ) {


        boolean iscontain = false;
        if(device==null)
            return  false;
        byte[] Mac = device.getMac();

        if (devlist != null && devlist.size() > 0)
            for (BaseDevice sd : devlist) {
                if (Arrays.equals(sd.getMac() , Mac)) {
                    iscontain = true;
                    break;
                }
            }

        return iscontain;

    }

    public static boolean isDeviceInlist(int id) {

        return isDevinList(DeviceList,id);

    }

    /**
     * Matches on IDL only, and returns false for a null or empty list.
     */
    private static boolean isDevinList(List<BaseDevice> dlist,int id){
        boolean iscontain = false;

        if(dlist!=null && dlist.size()>0)
            for (BaseDevice sd : dlist) {
                if (sd.getIDL() == id) {
                    iscontain = true;
                    break;
                }
            }

        return iscontain;

    }




    /**
     * On a MAC match, the existing entry takes in the new data through UpdateSmartDevice, so the
     * list keeps the original object.
     */
    public static boolean isSameDeviceByMac(BaseDevice smartDevice) {
        boolean isSame = false;

        byte[] Mac = smartDevice.getMac();

        if (DeviceList != null && DeviceList.size() > 0)
            for (BaseDevice sd : DeviceList) {
                if (Arrays.equals(sd.getMac() , Mac)) {
                    isSame = true;
                    sd.UpdateSmartDevice(smartDevice);
                    break;
                }
            }
        return isSame;

    }

    /**
     * Checks the MAC against getBLEList only, and leaves the matched entry unchanged.
     */
    public static boolean isSameDeviceBLE(BaseDevice smartDevice) {
        boolean isSame = false;

        byte[] Mac = smartDevice.getMac();
        List<BaseDevice> list = DeviceManger.getBLEList();
        if (list != null && list.size() > 0)
            for (BaseDevice sd : list) {
                if (Arrays.equals(sd.getMac() , Mac)) {
                    isSame = true;
                    break;
                }
            }
        return isSame;
    }

    public static List<BaseDevice> getBLEList() {

        List<BaseDevice> BLEList = new ArrayList<BaseDevice>();

        for (int i = 0; i < DeviceList.size(); i++) {

            // A device counts as BLE when the first byte of getExtra2 is 4 or 1. Every listed
            // device therefore needs a non-empty Extra2 array.
            if (getDeviceList().get(i).getExtra2()[0] == 4 || getDeviceList().get(i).getExtra2()[0] == 1) {

                BLEList.add(getDeviceList().get(i));

            }
        }
        return BLEList;

    }


    public static void RemoveVirDevice(BaseDevice dev) {
        // Removal goes through the iterator, so the list can shrink during the scan.
        Iterator<BaseDevice> iter = DeviceList.iterator();
        if (dev != null) {

            byte[] Mac = dev.getMac();

            // compare the first 6 bytes; virtual devices carry a non-zero suffix in bytes 6-7
            byte[] tempMac = new byte[8];
            while (iter.hasNext()) {
                BaseDevice tempSD = iter.next();

                // Reads six bytes from every entry, and bytes 6 and 7 from matching entries, so
                // those MACs must be long enough.
                for (int i = 0; i < 6; i++) {
                    tempMac[i] = tempSD.getMac()[i];
                }
                // tempMac's bytes 6 and 7 are never written and stay 0, so dev's MAC matches only
                // if it is 8 bytes ending in two zeros. Example: dev AA BB CC DD EE FF 00 00
                // removes an entry AA BB CC DD EE FF 01 00 but keeps AA BB CC DD EE FF 00 00.
                if (Arrays.equals(Mac, tempMac)) {
                    if (tempSD.getMac()[6] != 0 || tempSD.getMac()[7] != 0)
                        iter.remove();
                }
            }
        }


    }

    public static List<BaseDevice> getIndepentList() {

        List<BaseDevice> list = new ArrayList<BaseDevice>();
        for (int i = 0; i < DeviceList.size(); i++) {

            // Excludes type-2 devices.
            if (DeviceList.get(i).getDeviceType() != 2)
                list.add(DeviceList.get(i));

        }
        return list;

    }

    public static void DisconectBLEDev() {

        List<BaseDevice> blelist = getBLEList();
        // The cast requires each device selected by getBLEList to be a BaseBLEDevice.
        for (int i = 0; i < blelist.size(); i++) {
            ((BaseBLEDevice) blelist.get(i)).SEND_DISCONNECT();
        }

    }

    /**
     * Returns the IDL of the first newlist device whose IDL is absent from orilist, or 0 when all
     * are present. Example: orilist IDLs {3,5} and newlist {3,7,9} give 7. An absent device with
     * IDL 0 also yields 0.
     */
    public static int isTwoListSame(List<BaseDevice> orilist,
                                    List<BaseDevice> newlist) {
        int result = 0;
        for (int i = 0; i < newlist.size(); i++) {

            if (!isDevinList(orilist, newlist.get(i).getIDL())) {
                result = newlist.get(i).getIDL();
                break;
            }
        }

        return result;
    }



    /**
     * Counts the devices whose class SKU equals sku, held in a short.
     */
    public static short GetSKUNum(int sku) {

        short classsku = 0;

        for (int i = 0; i < DeviceList.size(); i++) {

            if (DeviceList.get(i).getClassSKU() == sku) {
                classsku++;
            }
        }
        return classsku;
    }

    /**
     * The old entry must exist, because a null olddev makes the copy throw. Extras are copied
     * before RemoveDevice drops the first entry with that MAC; then the new object is appended and
     * the database written.
     */
    public static void ChangeDevSKU(BaseDevice newdev) {

        BaseDevice olddev = DeviceManger.getDeviceByMac(newdev.getMac());

        DeviceManger.CopyConfigFromOld2NewDev(olddev, newdev);
        DeviceManger.RemoveDevice(newdev.getMac());
        DeviceManger.getDeviceList().add(newdev);

        IxvizoApplication.getDBM().WriteDataBase();
    }

    public static List<BaseDevice> GetBLEGateWayList() {

        List<BaseDevice> list = new ArrayList<BaseDevice>();

        for (int i = 0; i < DeviceList.size(); i++) {

            // Class SKU 65537 selects the gateways that MergeDeviceWriteDB casts to
            // WifiBLEGateway.
            if (DeviceList.get(i).getClassSKU() == 65537) {
                list.add(DeviceList.get(i));
            }
        }
        return list;
    }

    public static void ProcessNewDev(BaseDevice device) {

        // Sends the bind request twice in a row, then sets the local password to the MAC and marks
        // the device connected and not shared.
        device.SEND_BINDDEVICE();
        device.SEND_BINDDEVICE();

        device.setLocalPWD(device.getMac());
        device.setIsConnect(true);
        device.setShare(false);
        // The device is added only if no entry has the same MAC, but the database is written
        // either way.
        if (!isDeviceInlist(DeviceManger.getDeviceList(),device))
            DeviceManger.getDeviceList().add(device);
        IxvizoApplication.getDBM().WriteDataBase();
    }

    /**
     * Adds each device whose MAC is not yet listed, set up like ProcessNewDev but without a bind
     * request. A WifiBLEGateway parent then binds all its children.
     */
    public static void ProcessBLENewDevList(List<BaseDevice> list, BaseDevice fatherdev) {
        for (int i = 0; i < list.size(); i++) {

            if (!isDeviceInlist(DeviceManger.getDeviceList(), list.get(i))) {
                BaseDevice device = list.get(i);
                device.setLocalPWD(device.getMac());
                device.setIsConnect(true);
                device.setShare(false);
                DeviceManger.getDeviceList().add(list.get(i));
            }
        }

        if (fatherdev instanceof WifiBLEGateway) {
            ((WifiBLEGateway) fatherdev).BindAllChildDev(null);
        }

        IxvizoApplication.getDBM().WriteDataBase();
    }

    /**
     * Copies the five extra fields, including Extra2, whose first byte getBLEList uses as the BLE
     * marker.
     */
    private static void CopyConfigFromOld2NewDev(BaseDevice olddev, BaseDevice newdev) {
        newdev.setExtra1(olddev.getExtra1());
        newdev.setExtra2(olddev.getExtra2());
        newdev.setExtra3(olddev.getExtra3());
        newdev.setExtra4(olddev.getExtra4());
        newdev.setExtra5(olddev.getExtra5());
    }


    public static void MergeDeviceWriteDB() {
        List<BaseDevice> diffList=new ArrayList<BaseDevice>();
        List<BaseDevice> blelist=new ArrayList<BaseDevice>();
        // Type-1 devices are set aside first because DeviceList is rebuilt from templist below.
        int i=0;
        for(int k=0;k<DeviceList.size();k++){
            if(DeviceList.get(k).getDeviceType()==1){
                blelist.add(DeviceList.get(k));
            }
        }

        // New devices are found before DeviceList is cleared; comparing after the clear would
        // treat every templist entry as new. Example: DeviceList IDLs {1,2} and templist {2,3}
        // give diffList {3}.
        for (i=0;i<templist.size();i++){


            if(!isDeviceInlist(templist.get(i).getIDL())) {
                diffList.add(templist.get(i));
            }
        }
        boolean containBLE=false;
        for(i=0;i<diffList.size();i++){
            // New devices that are not BaseBLEMeshDevice are bound one by one. Mesh devices are
            // only flagged here, for the gateway step below.
            if(!(diffList.get(i) instanceof BaseBLEMeshDevice)) {
                diffList.get(i).SEND_BINDDEVICE();
            }else {
                containBLE=true;
            }
        }


        // The result is the templist entries in order, followed by the preserved type-1 devices.
        DeviceList.clear();
        for(i=0;i<templist.size();i++){
            DeviceList.add(templist.get(i));
        }

        for(i=0;i<blelist.size();i++){
            DeviceList.add(blelist.get(i));
        }

        IxvizoApplication.getDBM().WriteDataBase();
        // Runs only when a new BaseBLEMeshDevice was found. It follows the database write, and
        // every gateway from GetBLEGateWayList then binds all its children.
        if(containBLE){
            List<BaseDevice> list= GetBLEGateWayList();
            for (i=0;i<list.size();i++){

                ((WifiBLEGateway)list.get(i)).BindAllChildDev(null);
            }
        }


    }

}
