/*
 * Keeps the in-memory room list and sends room add, update and delete requests to the cloud. Each
 * request fills an ApiConstants URL template with the stored user id and cloud password, then
 * posts a JSON body through RoomRequest. On a status 0 reply, the device list is rebuilt from the
 * response and saved before success is reported. Room membership of devices is derived from
 * DeviceManger's list rather than held in Room.
 */
package sdk.manger;

import com.renvinix.znlib.common.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.device.BaseDevice;
import sdk.model.MyOKHttpClient;
import sdk.model.Room;

public class RoomManger  {

    /**
     * Created lazily on the first getInstance call.
     */
    private static RoomManger roomManger;
    /**
     * The list object is never replaced; setRoomlist copies into it, so references returned by
     * getRoomlist see later updates.
     */
    private List<Room> roomlist = new ArrayList<Room>();

    public static RoomManger getInstance() {
        if (roomManger == null) {
            synchronized (RoomManger.class) {
                if (roomManger == null) {
                    roomManger = new RoomManger();
                }
            }
        }
        return roomManger;
    }

    public List<Room> getRoomlist() {
        return roomlist;
    }

    /**
     * A null argument leaves the current rooms unchanged.
     */
    public void setRoomlist(List<Room> newroomlist) {
        if (newroomlist != null){
            this.roomlist.clear();
            this.roomlist.addAll(newroomlist);
        }
    }

    /**
     * Scans every device and keeps those whose room id equals the given room's id.
     */
    public List<BaseDevice> GetDevListByRoom(Room room) {
        List<BaseDevice> list = new ArrayList<BaseDevice>();
        for (int i = 0; i < DeviceManger.getDeviceList().size(); i++) {
            if ((DeviceManger.getDeviceList().get(i).getmRoom().getRoomid() == room.getRoomid())) {
                list.add(DeviceManger.getDeviceList().get(i));
            }
        }
        return list;
    }

    /**
     * dids is sent as the JSON text of the IDL array, a string inside the object rather than a
     * nested array. For example, two devices give a string like "[a,b]". room_id is also sent as a
     * string.
     */
    public void UpdateRoom(int roomid,String roomname,String icon, List<BaseDevice> list,IWifiMsgCallback callback) {
        String resultURL = String.format(ApiConstants.UPDATEROOM, IxvizoApplication.getSPU().getUserID(),IxvizoApplication.getSPU().getPWDcloud());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0;i<list.size();i++){
            jsonArray.put(list.get(i).getIDL());
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("dids", jsonArray.toString());
            obj.put("room_name", roomname);
            obj.put("icon", icon);
            obj.put("room_id",String.valueOf(roomid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomRequest(resultURL, obj, callback);
    }

    /**
     * Only room_id is sent in the body.
     */
    public void DeleteRoom(int roomid,IWifiMsgCallback callback) {
        String resultURL = String.format(ApiConstants.DELETEROOM, IxvizoApplication.getSPU().getUserID(),IxvizoApplication.getSPU().getPWDcloud());
        JSONObject obj = new JSONObject();
        try {
            obj.put("room_id", String.valueOf(roomid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomRequest(resultURL, obj, callback);
    }

    public void AddRoom(String roomname,String icon, List<BaseDevice> list,IWifiMsgCallback callback) {
        String resultURL = String.format(ApiConstants.ADDROOM, IxvizoApplication.getSPU().getUserID(),IxvizoApplication.getSPU().getPWDcloud());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0;i<list.size();i++){
            jsonArray.put(list.get(i).getIDL());
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("dids", jsonArray.toString());
            obj.put("room_name", roomname);
            obj.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomRequest(resultURL, obj, callback);
    }

    /**
     * Each request uses its own client with a 5000 ms timeout. This handler acts only on status 0,
     * merging the device list from the response before calling success. Any other status or a JSON
     * error calls nothing here.
     */
    private void RoomRequest(String url,JSONObject obj,IWifiMsgCallback callback){
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000L);
        client.PostMethod(url,obj,new MyServiceHttpCallback(client,callback) {
            @Override
            public void onContinue(JSONObject obj) {
                try {
                    int status = obj.getInt("status");
                    if (status == 0) {
                        DeviceManger.MergeDeviceandSave(DeviceManger.FormDeviceListFromCloud(obj,false));
                        if (callback != null){
                            callback.onSucess();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
