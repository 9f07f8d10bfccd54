/*
 * Models a mesh door lock. Query replies and active reports are decoded into the connect flag,
 * lock status and battery level. A cloud config JSON fills remaining slot counts, phone numbers,
 * mode flags, language, volume and the user list. Event history JSON becomes readable text built
 * from that user list, and a user remark can be posted to a cloud API. getUserInfo iterates
 * userList, which is filled by processConfig or setUserList.
 */
package sdk.device.BLEMesh;

import com.google.gson.Gson;
import com.renvinix.znlib.common.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.manger.TransManger;
import sdk.model.DoorLockUser;
import sdk.model.MyOKHttpClient;
import sdk.model.vo.DoorLockConfigVO;
import sdk.model.vo.DoorLockUserVO;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * Inherits statuses_list, cur_eventtype, raw-state storage and the processContent and
 * processConfig hooks it overrides.
 */
public class BLEMeshDoorLock extends BLEMeshSensor{

    /**
     * 属性
     */
    private static final int POS_RES_QUERY_STATE_OPCODE = 0;//查询属性类型
    private static final int POS_RES_QUERY_STATE_SWITCH = 1;
    private static final int POS_RES_QUERY_STATE_BRIGHT = 2;
    private static final int POS_RES_QUERY_STATE_CTLTYPE = 3;
    private static final int POS_RES_QUERY_STATE_CLASSSKU = 4;  
    private static final int POS_RES_QUERY_STATE_SN = 8;
    /**
     * Byte 9 carries the lock status and byte 10 the battery level, so usable state needs at least
     * 11 bytes, POS_RES_QUERY_STATE_POWER + 1.
     */
    private static final int POS_RES_QUERY_STATE_LOCKED = 9;  //门锁状态
    private static final int POS_RES_QUERY_STATE_POWER = 10;  //门锁电量


    /**
     * Event type codes compared with cur_eventtype in processContent to choose how MessageContent
     * is decoded.
     */
    public static final int EVENT_OPEN = 0x05270000;//纯开锁事件
    public static final int EVENT_EXCEPTION = 0x05290000;//异常事件
    
    //开锁事件
    private static final int POS_EVENT_OPEN_USER_ID = 0;

    //异常事件
    private static final int POS_EVENT_EXCEPTION_ERROR_CAUSE = 0;

    /**
     * 门锁状态
     */
    int lockStatus;
    /**
     * 电量
     */
    int batteryLevel;

    /**
     * 指纹剩余个数
     */
    int remainFingerprint;

    /**
     * 密码剩余个数
     */
    int remainPassword;
    
     /**
     * 用户列表
     */
    List<DoorLockUser> userList;

    /**
     * Both phone numbers are copied straight from the cloud config in processConfig.
     */
    String defaultPhoneNum;
    
    String emergencyPhoneNum;

    /**
     * 勿扰模式
     */
    boolean knobAntiLockMode;
    
     /**
     * 抬手上锁
     */
    boolean combinedLockMode;
    
     /**
     * 常开模式
     */
    boolean openMode;

    /**
     * 语言
     */
    int voiceLanguage;

    /**
     * 音量大小
     */
    int volume;

    /**
     * 卡剩余个数
     */
    int remainRFcard;


    /**
     * Values expected in lockStatus; dealUploadData copies byte 9 into it without checking against
     * these.
     */
    public static final int STATUS_NOT_LOCKED=0;  // 未上锁
    public static final int STATUS_LOCKED_UP=1;  // 上锁
    public static final int STATUS_LOCKED_KNOB_ANTI = 2; // 勿扰+抬手 未上锁
    public static final int STATUS_LOCKED_UP_AND_KNOB_ANTI = 3; // 勿扰 + 抬手  上锁

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getRemainFingerprint() {
        return remainFingerprint;
    }

    public void setRemainFingerprint(int remainFingerprint) {
        this.remainFingerprint = remainFingerprint;
    }

    public int getRemainPassword() {
        return remainPassword;
    }

    public void setRemainPassword(int remainPassword) {
        this.remainPassword = remainPassword;
    }


    public List<DoorLockUser> getUserList() {
        return userList;
    }

    public void setUserList(List<DoorLockUser> userList) {
        this.userList = userList;
    }

    public String getDefaultPhoneNum() {
        return defaultPhoneNum;
    }

    public void setDefaultPhoneNum(String defaultPhoneNum) {
        this.defaultPhoneNum = defaultPhoneNum;
    }

    public String getEmergencyPhoneNum() {
        return emergencyPhoneNum;
    }

    public void setEmergencyPhoneNum(String emergencyPhoneNum) {
        this.emergencyPhoneNum = emergencyPhoneNum;
    }

    public boolean isKnobAntiLockMode() {
        return knobAntiLockMode;
    }

    public void setKnobAntiLockMode(boolean knobAntiLockMode) {
        this.knobAntiLockMode = knobAntiLockMode;
    }

    public boolean isCombinedLockMode() {
        return combinedLockMode;
    }

    public void setCombinedLockMode(boolean combinedLockMode) {
        this.combinedLockMode = combinedLockMode;
    }

    public boolean isOpenMode() {
        return openMode;
    }

    public void setOpenMode(boolean openMode) {
        this.openMode = openMode;
    }

    public int getVoiceLanguage() {
        return voiceLanguage;
    }

    public void setVoiceLanguage(int voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getRemainRFcard() {
        return remainRFcard;
    }

    public void setRemainRFcard(int remainRFcard) {
        this.remainRFcard = remainRFcard;
    }



    /**
     * Unlike the light classes, a reply of 124 bytes or less is still processed: the raw state
     * becomes an empty array, dealUploadData reports success through its length check, and the
     * transaction is removed when a callback exists.
     */
    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
        byte[] bstate = new byte[Math.max(0, acceptdata.length - 124)];
        if (bstate.length > 0) {
            System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
        }
        setRawstate(bstate);
        dealUploadData(callback);

        if (callback != null && deleteTrans) {
            TransManger.RemoveItem(transNum);
        }
    }

    
    /**
     * 返回主动上报数据
     *
     * @param dataremove124
     */
    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        // The sensor base handles the report first; dealUploadData then decodes whatever raw state
        // is stored, with no callback.
        super.ProcessActiveReport(dataremove124);
        dealUploadData(null);
    }


    /**
     * A zero serial only clears the connect flag; lock status and battery are still copied and
     * success is still reported. Only a nonzero opcode leads to onTimeout.
     */
    private void dealUploadData(IWifiMsgCallback callback) {
        if (!isDataLengthOK("dealUploadData", getRawstate(), POS_RES_QUERY_STATE_POWER + 1)) {
            if (callback != null) {
                callback.onSucess();
            }
            return;
        }
        byte opcode = getRawstate()[POS_RES_QUERY_STATE_OPCODE];
        if (opcode == 0x0) {
            byte sn = getRawstate()[POS_RES_QUERY_STATE_SN];
            if (sn == 0) {
                setIsConnect(false);
            } else {
                setIsConnect(true);
            }
            byte locked = getRawstate()[POS_RES_QUERY_STATE_LOCKED];
            // Bytes are signed, so values above 127 turn negative here; for example, 0xFF gives
            // -1.
            lockStatus = locked;
            byte power = getRawstate()[POS_RES_QUERY_STATE_POWER];
            batteryLevel = power;
            if (callback != null) {
                callback.onSucess();
            }
        } else {
            setIsConnect(false);
            if (callback != null) {
                callback.onTimeout();
            }
        }
    }

    @Override
    protected void processContent(JSONArray jarray) {
        // The previous event list is discarded. Each array element yields one entry, and an
        // element whose JSON cannot be read is logged and skipped.
        statuses_list.clear();
        for(int i = 0; i < jarray.length(); i++){
			JSONObject temp;
			try {
				temp = jarray.getJSONObject(i);
				long ts = temp.getLong("EventTime");
				String msgcontent = temp.getString("MessageContent");
				String content = "";
				byte[] messageContentByte = ByteUtil.hexStrToByte(msgcontent);
				// For any other event type the content stays empty, but the entry is still added
				// with its timestamp.
				switch(cur_eventtype){
					case EVENT_OPEN:
						// The user id is the first two bytes of the decoded MessageContent,
						// matched against DoorLockUser.getUserId.
						int userId = ByteUtil.byteToShort(messageContentByte, POS_EVENT_OPEN_USER_ID);
						content = getOpenEventContent(userId);
						break;
					case EVENT_EXCEPTION:
					{
						// The first decoded byte is the error code, turned into a label by
						// getErrorEventContent.
						int errorCause = messageContentByte[POS_EVENT_EXCEPTION_ERROR_CAUSE];
						content = getErrorEventContent(errorCause);
					}
					break;
					default:
						break;
				}
				
				BLEMeshSensor.sensor_status ss = new BLEMeshSensor.sensor_status();
				ss.status = content;
				ss.timestamp = ts;
				statuses_list.add(ss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Codes 1 to 18 come in pairs: each odd code is an alarm and the next even code is its
     * recovery; any other code gives the unknown label.
     */
    private String getErrorEventContent(int errorCause) {
        String content;
        switch(errorCause){
            case 1:
            {
                content = "机械钥匙开门报警";
            }
            break;
            case 2:
            {
                content = "机械钥匙开门报警恢复";
            }
            break;
            case 3:
            {
                content = "密码验证错误报警";
            }
            break;
            case 4:
            {
                content = "密码验证错误报警恢复";
            }
            break;
            case 5:
            {
                content = "门未锁好报警";
            }
            break;
            case 6:
            {
                content = "门未锁好报警恢复";
            }
            break;
            case 7:
            {
                content = "劫持报警";
            }
            break;
            case 8:
            {
                content = "劫持报警恢复";
            }
            break;
            case 9:
            {
                content = "防撬报警";
            }
            break;
            case 10:
            {
                content = "防撬报警恢复";
            }
            break;
            case 11:
            {
                content = "指纹验证错误报警";
            }
            break;
            case 12:
            {
                content = "指纹验证错误报警恢复";
            }
            break;
            case 13:
            {
                content = "卡片验证错误报警";
            }
            break;
            case 14:
            {
                content = "卡片验证错误报警恢复";
            }
            break;
            case 15:
            {
                content = "存储空间不足报警";
            }
            break;
            case 16:
            {
                content = "存储空间不足报警恢复";
            }
            break;
            case 17:
            {
                content = "电量不足报警";
            }
            break;
            case 18:
            {
                content = "电量不足报警恢复";
            }
            break;
            default:
            {
                content = "未知";
            }
        }
        return content;
    }

    /******************************************************************************************************************
     * 获取开门事件的内容
     ******************************************************************************************************************/
    private String getOpenEventContent(int userId) {
        String name = "未知";
        String userType = "未知";
        String openType = "未知";

        // content is built from the three unknown labels before the lookup, so a user id missing
        // from the list yields "未知 | 未知 | 未知".
        String content = name + " | " + userType + " | " + openType;
        DoorLockUser doorLockUser = getUserInfo(userId);
        if (doorLockUser != null) {
            // A matched user's name is used as it is; user types 1 to 3 and unlock modes 1 to 4
            // map to labels, and other codes map to the unknown label.
            name = doorLockUser.getName();
            switch(doorLockUser.getUserType()){
                case 1:
                {
                    userType = "管理员";
                }
                break;
                case 2:
                {
                    userType = "普通用户";
                }
                break;
                case 3:
                {
                    userType = "胁迫报警";
                }
                break;
                default:
                    userType = "未知";
            }

            switch(doorLockUser.getUnlockMode()){
                case 1:
                {
                    openType = "指纹";
                }
                break;
                case 2:
                {
                    openType = "密码";
                }
                break;
                case 3:
                {
                    openType = "感应卡";
                }
                break;
                case 4:
                {
                    openType = "临时密码";
                }
                break;
                default:
                    openType = "未知";
            }

            // Same " | " layout as the default, so every open event reads name, user type, unlock
            // method.
            content = String.format("%s | %s | %s", name, userType, openType);
        }
        return content;
    }

    /**
     * Linear search that returns the first user whose userId equals the id from the event, or null
     * when none match.
     */
    private DoorLockUser getUserInfo(int userId) {

        for (int i = 0; i < userList.size(); i++) {
            if (userId == userList.get(i).getUserId()) {
                return userList.get(i);
            }
        }
        return null;

    }


    /******************************************************************************************************************
     * json解析
     ******************************************************************************************************************/

    @Override
    protected void processConfig(String result) {
        // If Gson yields null, every field keeps its previous value.
        DoorLockConfigVO doorLockConfigVO = new Gson().fromJson(result, DoorLockConfigVO.class);
        if (doorLockConfigVO != null) {
            setRemainFingerprint(doorLockConfigVO.getLeftFinger());
            setRemainPassword(doorLockConfigVO.getLeftPwd());
            setRemainRFcard(doorLockConfigVO.getLeftCard());

            setDefaultPhoneNum(doorLockConfigVO.getDefaultPhoneNum());
            setEmergencyPhoneNum(doorLockConfigVO.getEmergencyPhoneNum());
            // Each mode flag is true only when its config value is exactly 1; any other number
            // counts as off.
            setKnobAntiLockMode(doorLockConfigVO.getRemoteControl() == 1); // 0/关闭；1/开启
            setCombinedLockMode(doorLockConfigVO.getUpReverseLock() == 1);   // 0/关闭 1/开启
            setOpenMode(doorLockConfigVO.getAlwaysOpenMode() == 1); // 0/关闭；1/开启
            setVoiceLanguage(doorLockConfigVO.getLanguage());
            setVolume(doorLockConfigVO.getVolume());

            List<DoorLockUserVO> doorLockUserVOS = doorLockConfigVO.getDeviceLockUsers();
            // A new list replaces the old one, so users absent from this config disappear. Each
            // VO's uid becomes indexID and its id becomes userId, the key open events are matched
            // on.
            List<DoorLockUser> doorLockUserList = new ArrayList<>();
            for (int i = 0; i < doorLockUserVOS.size(); i++) {
                DoorLockUser doorLockUser = new DoorLockUser();
                doorLockUser.setIndexID(doorLockUserVOS.get(i).getUid());
                doorLockUser.setUserId(doorLockUserVOS.get(i).getId());
                doorLockUser.setUnlockMode(doorLockUserVOS.get(i).getUnlockMode());
                doorLockUser.setUserType(doorLockUserVOS.get(i).getType());
                doorLockUser.setName(doorLockUserVOS.get(i).getRemark());
                doorLockUserList.add(doorLockUser);
            }
            setUserList(doorLockUserList);
        }
    }


    /**
     * Posts the remark for one lock user to the cloud with timeout 5000, sending the stored user
     * id and token and this device's id with it.
     */
    public void setUserRemark(int lockId, String remark, IWifiMsgCallback callback) {
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000L);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", IxvizoApplication.getSPU().getUserID());
            obj.put("token", IxvizoApplication.getSPU().getPWDcloud());
            obj.put("did", getIDL());
            obj.put("lock_uid", lockId);
            obj.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.PostMethod(ApiConstants.SETUERREMART, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject jobj = new JSONObject(data);
                    // Status 0 means success and any other status goes to onFail_Content; a reply
                    // that cannot be parsed reports onFail_Content(0).
                    int status = jobj.getInt("status");
                    if (status == 0x0) {
                        if (callback != null)
                            callback.onSucess();
                    } else {
                        if (callback != null)
                            callback.onFail_Content(status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.onFail_Content(0);
                    }
                }
            }
        });
    }
}
