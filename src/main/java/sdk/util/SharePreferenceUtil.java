/*
 * Stores app settings and session data in one named private SharedPreferences file per instance,
 * with typed getters and setters that each commit synchronously through a single shared editor.
 * The device list is saved as a JSON array: WriteDevList serializes DeviceManger's list, and
 * ReadDevList clears that same list and rebuilds it from the saved text. Cloud and broadcast
 * addresses go to a separate preferences file reached through the application context, so they sit
 * apart from the per-instance file.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.model.Room;

public class SharePreferenceUtil {
    private static final String KEY_SP_USER_SET_LONGITUDE = "user_set_longitude";
    private static final String KEY_SP_USER_SET_LATITUDE = "user_set_latitude";
    private static final String KEY_SP_SKUINFO = "sku_info";
    private static final String MAIN_PERMISSION_TAG = "main_permission";
    private static final String CAMERA_PERMISSION_TAG = "camera_permission";
    /**
     * Both are created once in the constructor; every setter reuses this one editor and ends with
     * commit(), which writes pending changes before returning.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Clears only the file named at construction; the addresses kept by server() are in another
     * file and stay.
     */
    public void ClearAll() {
        editor.clear();
        editor.commit();
    }

    public SharePreferenceUtil(Context context, String sp_name) {
        sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    static public String userid = "USER_ID";
    /**
     * Runs only when the list has entries, so an empty list leaves any previously saved JSON
     * untouched. Each device becomes one object with six fields. If a put throws, the object is
     * still appended with whatever fields were set before the failure.
     */
    public void WriteDevList() {
        if (DeviceManger.getDeviceList().size() > 0 ){
            JSONArray devlist = new JSONArray();
            for ( int i =0 ;i<DeviceManger.getDeviceList().size();i++){
                BaseDevice dev = DeviceManger.getDeviceList().get(i);
                JSONObject jdev = new JSONObject();
                try {
                    // Search bytes are stored as hex text without spaces; ReadDevList turns them
                    // back into bytes with hexStrToByte.
                    jdev.put(dev_searchdata,ByteUtil.byteToHexStringNoBlank(dev.getSearchData()));
                    jdev.put(dev_localscene,dev.getRawsceneData());
                    jdev.put(dev_isshare,dev.getIntShare());
                    // The three room fields come from the device's Room and are rebuilt into a new
                    // Room on read.
                    jdev.put(dev_roomid,dev.getmRoom().getRoomid());
                    jdev.put(dev_roomname,dev.getmRoom().getRoomname());
                    jdev.put(dev_icon,dev.getmRoom().getIcon());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                devlist.put(jdev);
            }

            // The whole array is written as one string under device_list, replacing the earlier
            // value.
            editor.putString(device_list,devlist.toString());
            editor.commit();
        }
    }
    /**
     * These keys are shared by WriteDevList and ReadDevList, so changing one changes both the
     * stored format and what can be read back.
     */
    static private String dev_searchdata ="searchdata";
    static private String dev_localscene ="localscene";
    static private String dev_isshare ="isshare";
    static private String dev_roomid ="roomid";
    static private String dev_roomname ="roomname";
    static private String dev_icon ="icon";





    /**
     * The in-memory list is cleared first, so with nothing saved it ends up empty. A JSONException
     * stops the loop, and devices added before the bad entry stay in the list.
     */
    public void ReadDevList() {
        DeviceManger.getDeviceList().clear();
        String sdevlist = sp.getString(device_list,"");
        if (!sdevlist.equals("")){
            try {
                JSONArray devlist = new JSONArray(sdevlist);
                for (int i = 0 ; i<devlist.length();i++){

                    JSONObject jdev = devlist.getJSONObject(i);

                    // The concrete device type is chosen by SKUUtil from the decoded search bytes;
                    // the stored fields are then applied to that new object.
                    BaseDevice device = SKUUtil.getDeviceTypeBySearcgData(ByteUtil.hexStrToByte(jdev.getString(dev_searchdata)));
                    device.setRawsceneData(jdev.getJSONObject(dev_localscene));
                    device.setisSared(jdev.getInt(dev_isshare));
                    int roomid = jdev.getInt(dev_roomid);
                    String roomname = jdev.getString(dev_roomname);
                    String icon = jdev.getString(dev_icon);
                    Room mroom = new Room(roomid,roomname,icon);
                    device.setmRoom(mroom);
                    DeviceManger.getDeviceList().add(device);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




    static public String estore_ut = "ut";
    public String getEstore_ut(){
        return sp.getString(estore_ut, "");
    }
    public void setEstore_ut(String str){
        editor.putString(estore_ut, str);
        editor.commit();
    }


    static public String ip_cloud = "ip_cloud";

    public String getIPCloud(){
        // Falls back to this fixed address when no cloud address has been saved.
        return server().getString(ip_cloud, "203.0.113.8");
    }
    public void setIPCloud(String ip){
        server().edit().putString(ip_cloud, ip).commit();
    }

    // 局域网搜索和配网广播的地址
    static public String ip_broadcast = "ip_broadcast";

    public String getIPBroadcast(){
        // Defaults to the all-hosts broadcast address, so LAN search reaches the whole local
        // network until another address is set.
        return server().getString(ip_broadcast, "255.255.255.255");
    }
    public void setIPBroadcast(String ip){
        server().edit().putString(ip_broadcast, ip).commit();
    }

    // 机器的地址设置(云端、广播)不随退出登录(ClearAll)清除
    private static SharedPreferences server(){
        // Uses the application context and ServerUrl.SP_NAME, so the result does not depend on the
        // context or name given to the constructor.
        return MyApplication.mApplicationContext.getSharedPreferences(ServerUrl.SP_NAME, Context.MODE_PRIVATE);
    }

    static public String scene_data = "scene_data";
    public void setScene_data(String sdata){
        editor.putString(scene_data, sdata);
        editor.commit();
    }
    public String getScene_data(){
        return sp.getString(scene_data, "");
    }
    static public String device_list = "device_list";

    public void setOpenTimes(int times){
        editor.putInt(open_times, times);
        editor.commit();
    }
    static public String open_times = "open_times";
    public int getOpenTimes(){
       // Returns 0 when no count has been saved.
       return sp.getInt(open_times, 0);
    }
    static public String log_switch = "log_switch";

    public void setLogSwitch(boolean b){
        editor.putBoolean(log_switch, b);
        editor.commit();
    }
    public boolean getLogSwitch(){
        return sp.getBoolean(log_switch,false);
    }

    public void setUserID(int UID){
        editor.putInt(userid, UID);
        editor.commit();
    }
    public int getUserID(){
        // Returns 0 when no user ID has been stored, for example after ClearAll.
        return sp.getInt(userid,0);
    }

    static public String firstopen = "first";
    public void setFirstopen(boolean b){
        editor.putBoolean(firstopen,b);
        editor.commit();
    }
    public boolean getFirst(){
        // Defaults to true, so this reports a first open until setFirstopen(false) has been
        // committed.
        return   sp.getBoolean(firstopen,true);
    }

    static public String transNum = "Trans_Num";

    public void setTransNum(int trans){
        editor.putInt(transNum,trans);
        editor.commit();
    }

    public int getTransNum(){
        return  sp.getInt(transNum,0);
    }

    static public String pwdcloud = "PWD_Cloud";
    public String getPWDcloud(){
        return  sp.getString(pwdcloud,"");
    }

    public void setPWDcloud(String cloudPWD){
        editor.putString(pwdcloud,cloudPWD);
        editor.commit();
    }

    static  public String APP_IFTTT = "app_ifttt";

    public String getAppIfttt(){
        return sp.getString(APP_IFTTT,"");
    }
    public  void  setAppifttt(String ift){
        LogUtils.print("ifttt :      setAppifttt");
        editor.putString(APP_IFTTT,ift);
        editor.commit();
    }

    static public String mobilenum = "mobile_num";
    public String getphone(){
        return sp.getString(mobilenum,"");
    }
    public void setphone(String mob){
        editor.putString(mobilenum,mob);
        editor.commit();
    }

    /**
     * The SSID itself is used as the key, so these passwords share the file with every other
     * setting and ClearAll removes them as well.
     */
    public void setPwdBySsid(String ssid,String pwd){
        editor.putString(ssid,pwd);
        editor.commit();
    }

    public String getPwdBySsid(String ssid){
        // Returns an empty string for an SSID with no saved password.
        return  sp.getString(ssid,"");
    }


    public void setUserSetLongitudeLatitude(float longitude,float latitude){
        editor.putFloat(KEY_SP_USER_SET_LONGITUDE,longitude);
        editor.putFloat(KEY_SP_USER_SET_LATITUDE,latitude);
        editor.commit();
    }

    /**
     * Returns a two-element array, longitude first and latitude second; both are 0.0f when never
     * set.
     */
    public float[] getUserSetLongitudeLatitude(){
        float longi =  sp.getFloat(KEY_SP_USER_SET_LONGITUDE,0.0f);
        float latitude = sp.getFloat(KEY_SP_USER_SET_LATITUDE,0.0f);
        return new float[]{longi, latitude};
    }

    public void setSkuInfo(String skuInfo){
        editor.putString(KEY_SP_SKUINFO,skuInfo);
        editor.commit();
    }

    public String getSkuInfo(){
        return sp.getString(KEY_SP_SKUINFO,"");
    }

    /**
     * Defaults to false, meaning no denial has been recorded.
     */
    public boolean getDenied(){
        return sp.getBoolean(MAIN_PERMISSION_TAG,false);
    }

    public  void setDenied(boolean denied){
        editor.putBoolean(MAIN_PERMISSION_TAG,denied);
        editor.commit();
    }

    /**
     * Kept under its own key, so it is independent of the flag read by getDenied.
     */
    public boolean getCameraDenied(){
        return sp.getBoolean(CAMERA_PERMISSION_TAG,false);
    }

    public  void setCameraDenied(boolean denied){
        editor.putBoolean(CAMERA_PERMISSION_TAG,denied);
        editor.commit();
    }
}
