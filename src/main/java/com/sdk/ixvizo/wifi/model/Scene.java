/*
 * A scene stores a name, a picture string and a list of JSON entries, each pairing a device MAC as
 * hex ("device") with a saved state as hex ("status"). The JSON constructor and toJString read and
 * write the same layout, in which "data" holds the entry array as a nested JSON string. CallScene
 * replays the saved states on a pool thread. Type-3 devices are grouped by parent gateway in
 * gatelist and sent as one SEND_BROADSCENE batch per gateway, and all other devices get
 * SEND_CALLSTATE directly. SaveNewScene queries each device, copies its current state into the
 * entries, then saves the scene through SceneManger to file and cloud.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.adapter.DeviceManger;
import com.sdk.ixvizo.wifi.adapter.IFTTTManger;
import com.sdk.ixvizo.wifi.adapter.SceneManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BLEMesh.BaseBLEMeshDevice;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.device.WifiBLEGateway;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scene {
    String name = "";
    String pic = "";
    /**
     * Entries made by setDeviceList have only "device"; "status" is added by SaveNewScene or comes
     * from parsed JSON. CallScene skips an entry with no "status" because getString throws and the
     * exception is caught.
     */
    List<JSONObject> jasonlist = new ArrayList<>();
    private final long blemesh_sleep_time = 400;
    /**
     * Rebuilt on every CallScene while its own lock is held; AddDevToSceneList and ifDevinList
     * read and change it and expect the caller to hold that lock.
     */
    private List<GatewayandChild> gatelist = new ArrayList<>();
    /**
     * Delay in milliseconds per type-3 device. SEND_ALLMSG sleeps this long after each one, and
     * SaveNewScene multiplies it by the type-3 count, e.g. 4 devices give 4 * 300 = 1200.
     */
    int sb_ble_time = 300;
    public Scene() {
    }

    /**
     * Expects "name", "pic" and "data", where "data" is a string holding a JSON array. On a
     * JSONException the fields keep whatever was parsed so far, so a bad "data" value leaves name
     * and pic set and the entry list empty or partial.
     */
    public Scene(String data) {
        try {
            JSONObject scene = new JSONObject(data);
            name = scene.getString("name");
            pic = scene.getString("pic");
            String statusdata = scene.getString("data");
            JSONArray arraydata = new JSONArray(statusdata);
            for (int i = 0; i < arraydata.length(); i++) {
                JSONObject temp = arraydata.getJSONObject(i);
                jasonlist.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setScene(List<BaseDevice> list) {
    }

    /**
     * Returns at once; the work runs on the application thread pool. Direct sends go out before
     * any gateway batch.
     */
    public void CallScene() {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int i;
                List<DevandStatus> not_blemesh = new ArrayList<>();
                List<DevandStatus> blemesh = new ArrayList<>();

                for (i = 0; i < jasonlist.size(); i++) {
                    try {
                        String smac = jasonlist.get(i).getString("device");
                        String sstasus = jasonlist.get(i).getString("status");
                        // A MAC with no known device gives null, and that entry is dropped without
                        // a send.
                        BaseDevice dev = DeviceManger.getDeviceByMac(ByteUtil.hexStrToByte(smac));
                        if (dev != null) {
                            DevandStatus dev_stasus = new DevandStatus();
                            dev_stasus.device = dev;
                            dev_stasus.status = sstasus;
                            // device type 3: BLE mesh device
                            if (dev.getDeviceType() == 3) {
                                blemesh.add(dev_stasus);
                            } else {
                                not_blemesh.add(dev_stasus);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                for (i = 0; i < not_blemesh.size(); i++) {
                    BaseDevice dev = not_blemesh.get(i).device;
                    String sstatus = not_blemesh.get(i).status;
                    dev.SEND_CALLSTATE(ByteUtil.hexStrToByte(sstatus));

                }

                // The lock keeps two concurrent CallScene runs on this scene from clearing and
                // refilling gatelist at the same time.
                synchronized (gatelist) {
                gatelist.clear();
                for (i = 0; i < blemesh.size(); i++) {
                    AddDevToSceneList(blemesh.get(i));
                }
                for (i = 0; i < gatelist.size(); i++) {
                    // Each group's children become packet models and go to their gateway in one
                    // call; the cast means the parent must be a WifiBLEGateway.
                    List<ALLPacketModel> list = gatelist.get(i).GetModeList();
                    ((WifiBLEGateway) gatelist.get(i).gateway).SEND_BROADSCENE(list);
                }
                }

            }
        });

    }

    /**
     * Replaces every entry with a "device"-only entry in list order, so all saved statuses are
     * lost until SaveNewScene runs.
     */
    public void setDeviceList(List<BaseDevice> list) {
        jasonlist.clear();

        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device", ByteUtil.byteToHexStringNoBlank(list.get(i).getMac()));
                jasonlist.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the list in entry order and adds null for an unknown MAC, so index i matches entry i.
     * That match holds only while every entry has a "device" key, because entries without one are
     * skipped.
     */
    public List<BaseDevice> getDeviceList() {
        List<BaseDevice> devlist = new ArrayList<>();
        for (int i = 0; i < jasonlist.size(); i++) {
            try {
                byte[] mac = ByteUtil.hexStrToByte(jasonlist.get(i).getString("device"));
                devlist.add(DeviceManger.getDeviceByMac(mac));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return devlist;
    }

    /**
     * "data" is written as the array's string form, which is what the String constructor reads
     * back with getString("data").
     */
    public String toJString() {
        JSONObject scenejson = new JSONObject();
        JSONArray dataarray = new JSONArray();
        try {
            scenejson.put("name", name);
            scenejson.put("pic", pic);
            for (int i = 0; i < jasonlist.size(); i++) {
                dataarray.put(jasonlist.get(i));
            }
            scenejson.put("data", dataarray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return scenejson.toString();
    }

    /**
     * Runs on a new thread. It queries every device 200 ms apart, waits a further second so the
     * replies can update getB_state, then copies each state into the entry with the same index.
     */
    public void SaveNewScene(final IWifiMsgCallback callback) {

        new Thread() {
            @Override
            public void run() {
                final List<BaseDevice> list = getDeviceList();
                try {
                    int i;
                    for (i = 0; i < list.size(); i++) {
                        // A null means the MAC had no known device, so no query is sent for it.
                        if (list.get(i) == null) continue;
                        list.get(i).SEND_QUERYDEVICESTATE(null);
                        Thread.sleep(200);
                    }

                    Thread.sleep(1000);
                    // The type-3 count sets the delay handed to the cloud save.
                    int blenum = 0;
                    for (i = 0; i < list.size(); i++) {
                        if (list.get(i) != null && list.get(i).getDeviceType() == 3) {
                            blenum++;
                        }
                    }

                    for (i = 0; i < list.size(); i++) {
                        try {
                            if (list.get(i) == null) continue;
                            // Uses the same index into jasonlist, relying on getDeviceList keeping
                            // entry order.
                            JSONObject temp = jasonlist.get(i);
                            temp.put("status", ByteUtil.byteToHexStringNoBlank(list.get(i).getB_state()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Calls onFail_Content(0) for this entry, but the loop and the save
                            // after it still run.
                            callback.onFail_Content(0);
                        }

                    }
                    // The scene joins the manager's list before the file write, so the write
                    // includes it.
                    SceneManger.getScenelist().add(Scene.this);
                    SceneManger.WriteSceneFile();
                    // The last argument is blenum * sb_ble_time, e.g. 2 type-3 devices give 600.
                    SceneManger.SaveNewSceneCloud(IxvizoApplication.getSPU().getScene_data(), Scene.this, blenum * sb_ble_time, callback);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    callback.onFail_Content(0);
                }


            }
        }.start();


    }

    /**
     * A name clash re-reads the scene file and reports code 36. Otherwise every IFTTT rule is told
     * to change the scene's old name to the current one before the file and cloud are updated.
     */
    public void SaveChange(IWifiMsgCallback callback) {
        if (isNameSame()) {
            SceneManger.ReadSceneFile();
            callback.onFail_Content(36);
        } else {
            for (int i = 0; i < IFTTTManger.IFTList.size(); i++) {
                // Position and old name are looked up again for each rule; they stay the same
                // across the loop.
                int position = SceneManger.getScenelist().indexOf(this);
                String oldname = SceneManger.GetOldSceneName(position);
                    IFTTTManger.IFTList.get(i).ContainSceneAndChange(oldname,getName());
                }
            SceneManger.WriteSceneFile();
            SceneManger.ChangeSceneCloud(IxvizoApplication.getSPU().getScene_data(), this, callback);
        }

    }

    /**
     * Removes the first scene with an equal name, which may be a different object than this one,
     * then writes the file and the cloud copy with no callback.
     */
    public void RemoveScene() {
        for (int i = 0; i < SceneManger.getScenelist().size(); i++) {
            if (SceneManger.getScenelist().get(i).getName().equals(getName())) {
                SceneManger.getScenelist().remove(i);
                break;
            }
        }
        SceneManger.WriteSceneFile();
        SceneManger.ChangeSceneCloud(IxvizoApplication.getSPU().getScene_data(), this, null);
    }

    /**
     * Appends to the group whose gateway MAC equals the device's parent MAC, or starts a new group
     * from getFatherDev. A device whose parent is null is dropped and is not sent.
     */
    private void AddDevToSceneList(DevandStatus devandstatus) {
        GatewayandChild gatewayandchild;
        int index = ifDevinList(devandstatus);
        if (index >= 0) {
            gatelist.get(index).devscene.add(devandstatus);
        } else {
            gatewayandchild = new GatewayandChild();
            gatewayandchild.gateway = ((BaseBLEMeshDevice) devandstatus.device).getFatherDev();
            if (gatewayandchild.gateway != null) {
                gatewayandchild.devscene.add(devandstatus);
                gatelist.add(gatewayandchild);
            }

        }

    }

    /**
     * Returns the last group index whose gateway MAC equals the device's parent MAC, or -1 when
     * there is none; e.g. groups for gateways A and B with parent B give 1.
     */
    private int ifDevinList(DevandStatus devandstatus) {
        int index = -1;
        for (int i = 0; i < gatelist.size(); i++) {
            if (Arrays.equals(gatelist.get(i).gateway.getMac(), ((BaseBLEMeshDevice) devandstatus.device).getFather_mac())) {
                index = i;
            }
        }
        return index;

    }

    /**
     * One gateway together with the type-3 children and states it must broadcast.
     */
    private class GatewayandChild {
        public BaseDevice gateway;
        public List<DevandStatus> devscene = new ArrayList<>();

        /**
         * Each child becomes a model built from its IDL, the fixed type 0x032F0000 and its status
         * hex decoded to bytes, in the order the children were added.
         */
        public List<ALLPacketModel> GetModeList() {
            List<ALLPacketModel> list = new ArrayList<>();
            for (int i = 0; i < devscene.size(); i++) {
                int idl = devscene.get(i).device.getIDL();
                int msgtype = 0x032F0000;
                byte[] msg = ByteUtil.hexStrToByte(devscene.get(i).status);
                ALLPacketModel model = new ALLPacketModel(idl, msgtype, msg);
                list.add(model);
            }
            return list;
        }


    }

    /**
     * A resolved device paired with its status hex string from the scene entry.
     */
    private class DevandStatus {
        BaseDevice device;
        String status;
    }

    /**
     * True when any other list position holds a scene with an equal name. If this scene is not in
     * the list, position is -1, so any equal name counts.
     */
    public boolean isNameSame() {
        boolean issame = false;
        int position = SceneManger.getScenelist().indexOf(this);
        for (int i = 0; i < SceneManger.getScenelist().size(); i++) {
            if (SceneManger.getScenelist().get(i).getName().equals(getName()) && i != position) {
                issame = true;
                break;
            }
        }
        return issame;
    }

    /**
     * Sends to each device in turn on a pool thread and pauses sb_ble_time after each type-3
     * device. onSucess is called after the loop whatever each send did, so the callback must not
     * be null.
     */
    private void SEND_ALLMSG(final int type, final byte[] msg, final List<BaseDevice> devlist, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < devlist.size(); i++) {
                    FastPackageUtil.SEND_Common(devlist.get(i), type, msg, 2, 3000, null);
                    if (devlist.get(i).getDeviceType() == 3) {
                        try {
                            Thread.sleep(sb_ble_time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.onSucess();

            }
        });

    }

    /**
     * Eight-byte payload with the open byte first and the other seven bytes zero.
     */
    public void SEND_OPENCLOSE(List<BaseDevice> devlist, byte open, IWifiMsgCallback callback) {
        byte[] msg = new byte[8];
        msg[0] = open;
        int type = 0x03110000;
        SEND_ALLMSG(type, msg, devlist, callback);
    }

    /**
     * One-byte payload holding the brightness.
     */
    public void SEND_BRIGHT(List<BaseDevice> devlist, byte bright, IWifiMsgCallback callback) {
        byte[] msg = new byte[]{bright};
        int type = 0x03130000;
        SEND_ALLMSG(type, msg, devlist, callback);
    }

    /**
     * Two-byte payload from ByteUtil.shortToByte, the same conversion Timer_Info uses for its run
     * time.
     */
    public void SEND_CCT(List<BaseDevice> devlist, short cct, IWifiMsgCallback callback) {


        byte[] msg = ByteUtil.shortToByte(cct);
        int type = 0x031B0000;
        SEND_ALLMSG(type, msg, devlist, callback);
    }

    /**
     * Three-byte payload in red, green, blue order.
     */
    public void SEND_COLOR(List<BaseDevice> devlist, byte redColor, byte greenColor, byte blueColor, IWifiMsgCallback callback) {
        byte[] msg = {redColor, greenColor, blueColor};

        int type = 0x03170000;
        SEND_ALLMSG(type, msg, devlist, callback);
    }

}
