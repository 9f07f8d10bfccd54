/*
 * Keeps one static, process-wide list of BaseDevice objects and answers lookups against it by MAC
 * or by IDL, plus filtered views by device type code, SKU or interface. FormDeviceListFromCloud
 * turns a cloud JSON reply into devices with rooms and scene data. MergeDeviceandSave and
 * MergeSaveBLEMesh then fold such a list into the shared one by matching IDLs, swap the list
 * reference and persist it through the application's SPU. The remaining methods send changes
 * outward: binding, SKU-change sync with broadcast, fetching and querying the SKU catalogue, and
 * batch deletion. Only the two merge methods are synchronized; every other read or write of the
 * shared list runs unguarded.
 */
package sdk.manger;

import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.methodfactory.imethod.ISceneApp;
import sdk.model.DeviceState;
import sdk.model.MyOKHttpClient;
import sdk.model.Room;
import sdk.model.SKUScene;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.SKUUtil;
import sdk.util.SyncDeviceUtil;

public class DeviceManger {
 
    public static int OPENTYPE_OPBLE = 0x00000001;
    public static int OPENTYPE_OTHER = 0x00000002;

    private static int nowDealDevice;
    private static int failDeviceCount;

    /**
     * Shared device list read by every lookup here; setDeviceList swaps the reference, so a list
     * obtained earlier from getDeviceList stays the old object after a merge.
     */
    private static List<BaseDevice> DeviceList = new ArrayList<BaseDevice>();
    private static List<BaseDevice> templist = new ArrayList<BaseDevice>();

    public static boolean isTokenCorrect = true;

    /**
     * Compares MACs byte for byte and removes only the first match; the break right after removal
     * keeps the loop from walking shifted indices; returns false when nothing matched.
     */
    public static boolean RemoveDevice(byte[] Mac) {
        boolean result = false;
        for (int i = 0; i < DeviceList.size(); i++) {
            if (Arrays.equals(Mac, DeviceList.get(i).getMac())) {
                DeviceList.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Hands out the live list rather than a copy, so callers that modify it change the shared
     * state directly.
     */
    public static List<BaseDevice> getDeviceList() {
        return DeviceList;
    }

    public static void setDeviceList(List<BaseDevice> list) {
        DeviceList = list;
    }

    /**
     * Builds a fresh list each call holding the devices whose type code is 0 or 3; the device
     * objects themselves are shared with the main list.
     */
    public static List<BaseDevice> getWifiList() {
        List<BaseDevice> WifiList = new ArrayList<BaseDevice>();
        for (int i = 0; i < DeviceList.size(); i++) {
            if (getDeviceList().get(i).getDeviceType() == 0 ||
                    getDeviceList().get(i).getDeviceType() == 3
                    )
                WifiList.add(getDeviceList().get(i));
        }
        return WifiList;
    }


    /**
     * Selects devices by interface rather than by type code, so any device class implementing
     * ISceneApp is included.
     */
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
     * A null MAC returns null without scanning; otherwise the first entry with an identical MAC
     * array is returned, or null.
     */
    public static BaseDevice getDeviceByMac(byte[] Mac) {
        if (Mac != null) {
            int length = DeviceList.size();
            for (int i = 0; i < length; i++) {
                if (Arrays.equals(DeviceList.get(i).getMac(), Mac)) {
                    return DeviceList.get(i);
                }
            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * Only idl is compared and idh is never read, so both overloads behave the same; if two
     * devices share an IDL the earlier one in the list wins.
     */
    public static BaseDevice getDeviceByIDLIDH(int idl, int idh) {
        BaseDevice dev = null;
        for (int i = 0; i < DeviceList.size(); i++) {
            if (DeviceList.get(i).getIDL() == idl) {
                dev = DeviceList.get(i);
                break;
            }
        }

        return dev;
    }

    public static BaseDevice getDeviceByIDLIDH(int idl) {
        return getDeviceByIDLIDH(idl, 0);
    }

    /**
     * The type check below has an empty body, so every device of every type ends up with its
     * latest flag set to true; an empty or null list is skipped.
     */
    public static void InitDeviceStata() {
        if (DeviceList != null && DeviceList.size() > 0) {
            for (int i = 0; i < DeviceList.size(); i++) {

                if (DeviceList.get(i).getDeviceType() != 1
                        && DeviceList.get(i).getDeviceType() != 4) {
                }
                DeviceList.get(i).setisLatest(true);
            }

        }
    }

    public static boolean isDeviceInlist(int id) {
        return isDevinList(DeviceList, id);
    }

    /**
     * Matches on IDL only; a null or empty list yields false.
     */
    public static boolean isDevinList(List<BaseDevice> dlist, int id) {
        boolean result = false;
        if (dlist != null && dlist.size() > 0) {
            for (BaseDevice sd : dlist) {
                if (sd.getIDL() == id) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean isDevinList_mac(byte[] mac) {
        return isDevinList_mac(getDeviceList(), mac);
    }

    /**
     * MAC match is exact byte equality through Arrays.equals, so arrays of different length never
     * match.
     */
    public static boolean isDevinList_mac(List<BaseDevice> list, byte[] mac) {
        boolean result = false;
        if (list != null && list.size() > 0) {
            for (BaseDevice sd : list) {
                if (Arrays.equals(sd.getMac(), mac)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取BLE设备列表
     *
     * @return
     */
    public static List<BaseDevice> getBLEList() {
        // Keeps devices whose type code is 4 or 1, in list order, as a new list.
        List<BaseDevice> BLEList = new ArrayList<BaseDevice>();
        for (int i = 0; i < DeviceList.size(); i++) {
            if (getDeviceList().get(i).getDeviceType() == 4 ||
                    getDeviceList().get(i).getDeviceType() == 1
                    )
                BLEList.add(getDeviceList().get(i));
        }
        return BLEList;
    }

    /**
     * tempMac is eight bytes and only its first six are ever written, so its last two stay zero.
     * An entry therefore matches only when dev's MAC is eight bytes ending in 00 00 and shares the
     * first six bytes. Matching entries whose own bytes 6 and 7 are not both zero are removed.
     * Example: dev AA BB CC DD EE FF 00 00 removes AA BB CC DD EE FF 00 01 but keeps itself.
     * Removal goes through the iterator so the loop can continue.
     */
    public static void RemoveVirDevice(BaseDevice dev) {
        Iterator<BaseDevice> iter = DeviceList.iterator();
        if (dev != null) {
            byte[] Mac = dev.getMac();
            byte[] tempMac = new byte[8];
            while (iter.hasNext()) {
                BaseDevice tempSD = iter.next();
                for (int i = 0; i < 6; i++) {
                    tempMac[i] = tempSD.getMac()[i];
                }
                if (Arrays.equals(Mac, tempMac)) {
                    if (!(tempSD.getMac()[6] == (byte) 0x00 && tempSD.getMac()[7] == (byte) 0x00)) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns every device except those with type code 2.
     */
    public static List<BaseDevice> getIndepentList() {
        List<BaseDevice> list = new ArrayList<>();
        for (int i = 0; i < DeviceList.size(); i++) {
            if (DeviceList.get(i).getDeviceType() != 2) {
                list.add(DeviceList.get(i));
            }
        }
        return list;
    }

    /**
     * Relies on each device with type code 1 or 4 being a BaseBLEDevice, because each one is cast
     * before the disconnect command is sent.
     */
    public static void DisconectBLEDev() {
        List<BaseDevice> blelist = getBLEList();
        for (int i = 0; i < blelist.size(); i++) {
            ((BaseBLEDevice) blelist.get(i)).SEND_DISCONNECT();
        }
    }

    /**
     * Returns the IDL of the first entry in newlist that is absent from orilist, or 0 when all are
     * present. Example: orilist IDLs {5, 7} and newlist {5, 9, 11} give 9.
     */
    public static int isTwoListSame(List<BaseDevice> orilist, List<BaseDevice> newlist) {
        int result = 0;//0代表没有新增设备
        for (int i = 0; i < newlist.size(); i++) {
            if (DeviceManger.isDevinList(orilist, newlist.get(i).getIDL())) {
                //说明有重复的，就再继续走完
            } else {
                //如果在旧的列表中找不到这个id，那么就是新加了设备
                result = newlist.get(i).getIDL();
                break;
            }
        }
        return result;

    }

    /**
     * Gateways are picked by class SKU against three SKUUtil constants, not by type code.
     */
    public static List<BaseDevice> GetBLEGateWayList() {
        List<BaseDevice> list = new ArrayList<>();
        for (int i = 0; i < DeviceList.size(); i++) {
            if (DeviceList.get(i).getClassSKU() == SKUUtil.SKU_BLEGATEWAY ||
                    DeviceList.get(i).getClassSKU() == SKUUtil.SKU_SCENE_GATEWAY ||
                            DeviceList.get(i).getClassSKU() == SKUUtil.SKU_HILINK_GATEWAY
            ) {
                list.add(DeviceList.get(i));
            }
        }
        return list;
    }

    /**
     * 绑定列表
     *
     * @param list
     */
    public static void BindDevList(List<BaseDevice> list, BaseDevice fatherdev) {

        // For a WifiBLEGateway parent, the instance stored in the shared list under the same IDL,
        // not the passed object, is told to bind all children. After one second each device in
        // list has its description resent, with 200 ms gaps. The calling thread blocks for about
        // 1000 + 200 × n ms.
        if (fatherdev != null && fatherdev instanceof WifiBLEGateway) {
            BaseDevice fatherdevice = getDeviceByIDLIDH(fatherdev.getIDL());
            if (fatherdevice != null) {
                ((WifiBLEGateway) fatherdevice).BindAllChildDev(null);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < list.size(); i++) {
                list.get(i).SEND_ALTERDEVICEINFORMATION(list.get(i).getAucDesc(), null);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Every entry must already be present in the shared list under its IDL, since the
            // looked-up device is used without a null check.
            for (int i = 0; i < list.size(); i++) {
                BaseDevice device = DeviceManger.getDeviceByIDLIDH(list.get(i).getIDL());
                device.SEND_BINDDEVICE();
            }
        }


    }

    /**
     * Reads data.roomDevices and data.skuSceneItems. Each device's hex deviceData is decoded into
     * a typed device by SKUUtil, then given its share flag, its room and a connected flag that is
     * true only when online equals 1. When IsSearchDevice is set, the switch state is forced to 1.
     */
    public static List<BaseDevice> FormDeviceListFromCloud(JSONObject jsonObject, boolean IsSearchDevice) {
        List<BaseDevice> devlist = new ArrayList<>();
        List<SKUScene> scenelist = new ArrayList<>();


        // A missing key or wrong type anywhere throws and is caught here. The caller then gets
        // a copy of the current device list, and the room list is left
        // as it was.
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray roomdevice = data.getJSONArray("roomDevices");
            JSONArray skuscene = data.getJSONArray("skuSceneItems");
            for (int i = 0; i < skuscene.length(); i++) {
                SKUScene scene = new SKUScene(skuscene.getJSONObject(i));
                scenelist.add(scene);
            }
            // The room list is replaced only when at least one room arrives; an empty array leaves
            // rooms untouched and the method returns an empty device list.
            if (roomdevice.length() > 0) {
                LogUtils.print("更新房间信息 merge接口的数据：" + roomdevice.length());
                List<Room> roomstemp = new ArrayList<>();
                for (int i = 0; i < roomdevice.length(); i++) {
                    JSONObject roomdev = roomdevice.getJSONObject(i);
                    int roomid = roomdev.getInt("roomId");
                    String roomname = roomdev.getString("roomName");
                    String icon = roomdev.getString("icon");
                    // One Room object is created per room entry and shared by all of that room's
                    // devices, and the same object goes into the room list.
                    Room mroom = new Room(roomid, roomname, icon);
                    //房间设备
                    JSONArray devarray = roomdev.getJSONArray("devices");
                    for (int j = 0; j < devarray.length(); j++) {
                        String hexdata = devarray.getJSONObject(j).getString("deviceData");
                        int isshare = devarray.getJSONObject(j).getInt("isShare");
                        int online = devarray.getJSONObject(j).getInt("online");
                        BaseDevice mdev = SKUUtil.getDeviceTypeBySearcgData(ByteUtil.hexStrToByte(hexdata));
                        mdev.setisSared(isshare);
                        mdev.setmRoom(mroom);
                        mdev.setIsConnect(online == 1 ? true : false);
                        if (IsSearchDevice) {
                            DeviceState state = mdev.getState();
                            state.setSwitch((byte) 1);
                            mdev.setState(state);
                        }
                        devlist.add(mdev);
                    }
                    roomstemp.add(mroom);
                }
                RoomManger.getInstance().setRoomlist(roomstemp);
            } else {
                LogUtils.print("房间数据为空，不更新列表");
            }
            // Each device takes the scene data of the first scene whose SKU equals its class SKU;
            // devices without a match keep whatever scene data they already had.
            for (int i = 0; i < devlist.size(); i++) {
                BaseDevice dev = devlist.get(i);
                for (int j = 0; j < scenelist.size(); j++) {
                    if (scenelist.get(j).getSku() == dev.getClassSKU()) {
                        dev.setRawsceneData(scenelist.get(j).getAlldata());
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            devlist = new ArrayList<>(DeviceList);
        }

        return devlist;
    }


    /**
     * 更新智能设备,oridev要更新到云端
     *
     * @param oridev
     * @param newdev
     */
    public static void UpdateSmartDevice(BaseDevice oridev, BaseDevice newdev) {
        // Nothing happens when both search data arrays are equal. If the SKU changed, only the SKU
        // is copied and the sync runs asynchronously with a broadcast; otherwise the new search
        // data is copied and synced on the calling thread with no callback.
        if (!Arrays.equals(oridev.getSearchData(), newdev.getSearchData())) {
            if (oridev.getClassSKU() != newdev.getClassSKU()) {
                LogUtils.print(oridev.getAucDesc() + "    " + ByteUtil.byteToHexStringNoBlank(oridev.getMac()) + "sku变化" + " ori:0x" + Integer.toHexString(oridev.getClassSKU()) + " new:0x" + Integer.toHexString(newdev.getClassSKU()));
                oridev.setClassSKU(newdev.getClassSKU());
                ChangeDevandBroadCast(oridev);

            } else {
                LogUtils.print(oridev.getAucDesc() + " 设备变化，上传云端");
                oridev.setSearchData(newdev.getSearchData());
                SyncDeviceUtil.ModifyDevice(oridev, null);
            }

        }
    }


    /**
     * Runs on the application thread pool. On success it re-fetches the device by IDL from the
     * shared list and broadcasts that instance, which can differ from oridev if a merge replaced
     * the list in between.
     */
    public static void ChangeDevandBroadCast(BaseDevice oridev) {
        IxvizoApplication.getThreadPool().execute(() -> SyncDeviceUtil.ModifyDevice(oridev, new AWifiCallback() {
            @Override
            public void onSucess() {
                BaseDevice sdev = getDeviceByIDLIDH(oridev.getIDL());
                BroadcastManger.BroadCast_SKUChange(sdev);

            }
        }));
    }


    /**
     * Synchronized on the class, so it never overlaps MergeDeviceandSave. Entries already known by
     * IDL are reused to keep object identity, with search data, scene data, share flag and room
     * copied in; unknown ones are marked connected. Known devices missing from list are dropped.
     * Example: current IDLs {1, 2} and list {2, 3} give [updated 2, new 3].
     */
    public static synchronized void MergeSaveBLEMesh(List<BaseDevice> list, BaseDevice fatherdev, List<BaseDevice> blemeshlist) {
        List<BaseDevice> finallist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BaseDevice tempdevice = list.get(i);
            BaseDevice dev;
            if ((dev = getDeviceByIDLIDH(tempdevice.getIDL())) != null) {
                LogUtils.print("老BLE设备 " + ByteUtil.byteToHexStringNoBlank(tempdevice.getMac()) + " 更新下数据就行");
                dev.setSearchData(tempdevice.getSearchData());
                dev.setRawsceneData(tempdevice.getRawsceneData());
                dev.setisSared(tempdevice.getIntShare());
                dev.setmRoom(tempdevice.getmRoom());
                finallist.add(dev);
            } else {
                LogUtils.print("新BLE设备 " + ByteUtil.byteToHexStringNoBlank(tempdevice.getMac()));
                tempdevice.setIsConnect(true);
                finallist.add(tempdevice);
            }
        }
        // The merged list must be installed before binding, because BindDevList looks devices up
        // in the shared list by IDL.
        setDeviceList(finallist);

        //绑定设备
        BindDevList(blemeshlist, fatherdev);

        // Persisting comes after binding, so the save waits through BindDevList's sleeps.
        IxvizoApplication.getSPU().WriteDevList();
    }


    /**
     * Same IDL merge as MergeSaveBLEMesh, but without binding a whole list: only new devices that
     * report isClean get a bind command, sent before they join the final list.
     */
    public static synchronized void MergeDeviceandSave(List<BaseDevice> list) {
        List<BaseDevice> finallist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BaseDevice newdev = list.get(i);
            if (isDeviceInlist(newdev.getIDL())) {
                BaseDevice dev = getDeviceByIDLIDH(newdev.getIDL());
                dev.setSearchData(newdev.getSearchData());
                dev.setRawsceneData(newdev.getRawsceneData());
                dev.setisSared(newdev.getIntShare());
                dev.setmRoom(newdev.getmRoom());
                finallist.add(dev);

            } else {
                LogUtils.print("新设备 " + ByteUtil.byteToHexStringNoBlank(newdev.getMac()) + " 是否绑定过：" + newdev.isClean());
                if (newdev.isClean())
                    newdev.SEND_BINDDEVICE();
                finallist.add(newdev);

            }
        }
        setDeviceList(finallist);

        IxvizoApplication.getSPU().WriteDevList();

    }

    /**
     * 设备是否需要绑定
     *
     * @param newdev
     * @return
     */
    public static boolean isDeviceClean(BaseDevice newdev, BaseDevice olddev) {
        boolean result;
        // For a gateway, a clean flag alone means it needs binding. Otherwise it needs binding
        // only when it was saved before (olddev not null) and getPasswordDirty returns 2. olddev
        // is only tested for null. Every other device simply reports its own isClean.
        if (newdev instanceof WifiBLEGateway) {
            if (newdev.isClean() == true) {
                result = true;
            } else {
                if (olddev == null) {
                    result = false;
                } else { //进入了已经保存过的网关供电设备
                    if (((WifiBLEGateway) newdev).getPasswordDirty() == 2) {
                        result = true;
                    } else {
                        result = false;
                    }
                }

            }
        } else {
            result = newdev.isClean();
        }
        return result;
    }

    /**
     * Issues a GET with the client timeout set to 5000. Only onContinue is overridden, where the
     * whole reply is stored as a string in SPU; getDeviceTypeBySku later reads that string.
     */
    public static void getAllDevciesTypeFromCloud() {
        // 获取服务器上的所有设备类型
        String url = ApiConstants.URL_BASE_SERVICE + "api/ClassSku/GetList";
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);
        client.GetMethod(url, new MyServiceHttpCallback(client, null) {

            @Override
            public void onContinue(JSONObject obj) {
                LogUtils.print("sku data:" + obj);
                IxvizoApplication.getSPU().setSkuInfo(obj.toString());
            }
        });
    }

    /**
     * 根据DeviceType和deviceSku获取协议类型
     */
    public static int getDeviceTypeBySku(int deviceCls, int devcieSku) {
        // 获取存在手机本地的协议类型
        String skuInfoJson = IxvizoApplication.getSPU().getSkuInfo();
        // Expects a top-level "Result" array and returns ProtocolType from the first entry whose
        // ProductClass and ProductSku both match. No match, or malformed or missing JSON, gives
        // -1.
        try {
            JSONArray resultJA = new JSONObject(skuInfoJson).getJSONArray("Result");
            for (int i = 0; i < resultJA.length(); i++) {
                JSONObject skuInfo = resultJA.getJSONObject(i);
                int proCls = skuInfo.getInt("ProductClass");
                int proSku = skuInfo.getInt("ProductSku");
                if (deviceCls == proCls && devcieSku == proSku) {
                    return skuInfo.getInt("ProtocolType");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 批量删除设备
     */
    public static void deleteDevices(List<BaseDevice> list, IWifiMsgCallback callback) {
        // list must be non-null because its size is logged before the delete is handed to
        // SyncDeviceUtil together with the caller's callback.
        LogUtils.print("批量删除设备数目：" + list.size());
        SyncDeviceUtil.DelCloudDeviceList(list, callback);
    }


}
