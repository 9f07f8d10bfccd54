/*
 * Holds the result of pairing with one device plus that device's properties and keys, and moves
 * them between instances and JSON. copyFrom overwrites this object's fields from another instance.
 * toJSONObj and parseFromJSONObj use key names equal to the field names, and toString lists the
 * values. The methods do not all cover the same fields, so check each one before relying on a
 * field surviving a copy or a JSON round trip.
 */
package com.videogo.ezlink.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PairDeviceInfo {
    public int pairResult = 0;
    public String deviceSerial = "";
    public String deviceGroupID = "";
    public int deviceRoleType = 0;
    public int deviceType = 0;
    public int deviceEncType = 0;
    public int isLowPower = 0;
    public int deviceMaxActLimit = 0;
    public String deviceIP = "";
    public String deviceLocalKey = "";
    public String deviceModel = "";
    public String deviceVendor = "";
    public String deviceVerifyCode = "";
    public String deviceCategory = "";
    /**
     * deviceVersion, deviceMac, deviceRand and deviceNetSeg have no default and so start null,
     * unlike the other strings here, which start empty.
     */
    public String deviceVersion;
    public String deviceOneLocalKey = "";
    public String deviceMac;
    public int deviceSdkVersion = 0;
    public String deviceRand;
    public String deviceNetSeg;

    /**
     * isDeviceOnline, mainUserVerifyState, isPaired and oneLocalKey are not read by
     * parseFromJSONObj or written by toJSONObj or copyFrom, so they keep whatever value this
     * instance was given directly.
     */
    public boolean isDeviceOnline = true;
    public String mainUserVerifyState = "";

    public int isPaired = 0;

    public String oneLocalKey = "";
    public int version = 0;      /* 动态口令的版本号*/
    public int timeInSec = 0;   /* 对于动态口令取值其值表示该动态口令允许的时间范围，单位：秒。*/
    public int timeInMill = 0;  /*对于动态口令取值，其值表示动态口令的生成时间，毫秒。*/

    /**
     * Copies field by field from deviceInfo, which must be non-null; the four fields named above
     * are left as they were. Strings are shared by reference, and since Java strings are immutable
     * they cannot change under either object.
     */
    public void copyFrom(PairDeviceInfo deviceInfo) {

        this.pairResult = deviceInfo.pairResult;
        this.deviceSerial = deviceInfo.deviceSerial;
        this.deviceGroupID = deviceInfo.deviceGroupID;
        this.deviceRoleType = deviceInfo.deviceRoleType;
        this.deviceType = deviceInfo.deviceType;
        this.deviceEncType = deviceInfo.deviceEncType;
        this.isLowPower = deviceInfo.isLowPower;
        this.deviceMaxActLimit = deviceInfo.deviceMaxActLimit;
        this.deviceIP = deviceInfo.deviceIP;
        this.deviceLocalKey = deviceInfo.deviceLocalKey;
        this.deviceModel = deviceInfo.deviceModel;
        this.deviceVendor = deviceInfo.deviceVendor;
        this.deviceVerifyCode = deviceInfo.deviceVerifyCode;
        this.deviceCategory = deviceInfo.deviceCategory;
        this.deviceVersion = deviceInfo.deviceVersion;
        this.deviceOneLocalKey = deviceInfo.deviceOneLocalKey;
        this.deviceMac = deviceInfo.deviceMac;
        this.deviceRand = deviceInfo.deviceRand;
        this.deviceNetSeg = deviceInfo.deviceNetSeg;
        this.deviceSdkVersion = deviceInfo.deviceSdkVersion;
        this.version = deviceInfo.version;
        this.timeInSec = deviceInfo.timeInSec;
        this.timeInMill = deviceInfo.timeInMill;

    }

    /**
     * Numbers go in as JSON numbers and strings as JSON strings. A string field that is null, such
     * as deviceMac on a fresh instance, is left out, because JSONObject.put removes the key when
     * given a null value. So the output of a fresh object has no deviceVersion, deviceMac,
     * deviceRand or deviceNetSeg keys.
     */
    public JSONObject toJSONObj() {
        JSONObject tmp = new JSONObject();
        try {
            tmp.put("pairResult", pairResult);
            tmp.put("deviceSerial", deviceSerial);
            tmp.put("deviceGroupID", deviceGroupID);
            tmp.put("deviceRoleType", deviceRoleType);
            tmp.put("deviceType", deviceType);
            tmp.put("deviceEncType", deviceEncType);
            tmp.put("isLowPower", isLowPower);
            tmp.put("deviceMaxActLimit", deviceMaxActLimit);
            tmp.put("deviceIP", deviceIP);
            tmp.put("deviceLocalKey", deviceLocalKey);
            tmp.put("deviceModel", deviceModel);
            tmp.put("deviceVendor", deviceVendor);
            tmp.put("deviceVerifyCode", deviceVerifyCode);
            tmp.put("deviceCategory", deviceCategory);
            tmp.put("deviceVersion", deviceVersion);
            tmp.put("deviceOneLocalKey", deviceOneLocalKey);
            tmp.put("deviceMac", deviceMac);
            tmp.put("deviceSdkVersion", deviceSdkVersion);
            tmp.put("deviceRand", deviceRand);
            tmp.put("deviceNetSeg", deviceNetSeg);
            tmp.put("version", version);
            tmp.put("timeInSec", timeInSec);
            tmp.put("timeInMill", timeInMill);


        } catch (JSONException e) {
            // Errors are printed, not thrown, and the object built up to that point is returned.
            e.printStackTrace();
        }

        return tmp;
    }

    /**
     * Updates this instance in place and returns it. Each key overwrites its field only when
     * present, so a partial JSON object such as {"pairResult":1} changes pairResult alone. Integer
     * fields use getInt, so a value that cannot be read as a number throws JSONException and ends
     * parsing, with earlier fields already set.
     */
    public PairDeviceInfo parseFromJSONObj(JSONObject obj) {
        try {
            if (obj.has("pairResult")) {
                pairResult = obj.getInt("pairResult");
            }
            if (obj.has("deviceSerial")) {
                deviceSerial = obj.getString("deviceSerial");
            }
            if (obj.has("deviceGroupID")) {
                deviceGroupID = obj.getString("deviceGroupID");
            }
            if (obj.has("deviceRoleType")) {
                deviceRoleType = obj.getInt("deviceRoleType");
            }
            if (obj.has("deviceType")) {
                deviceType = obj.getInt("deviceType");
            }

            if (obj.has("deviceEncType")) {
                deviceEncType = obj.getInt("deviceEncType");
            }
            if (obj.has("isLowPower")) {
                isLowPower = obj.getInt("isLowPower");
            }
            if (obj.has("deviceMaxActLimit")) {
                deviceMaxActLimit = obj.getInt("deviceMaxActLimit");
            }
            if (obj.has("deviceIP")) {
                deviceIP = obj.getString("deviceIP");
            }
            if (obj.has("deviceLocalKey")) {
                deviceLocalKey = obj.getString("deviceLocalKey");
            }
            if (obj.has("deviceModel")) {
                deviceModel = obj.getString("deviceModel");
            }
            if (obj.has("deviceVendor")) {
                deviceVendor = obj.getString("deviceVendor");
            }
            if (obj.has("deviceVerifyCode")) {
                deviceVerifyCode = obj.getString("deviceVerifyCode");
            }
            if (obj.has("deviceCategory")) {
                deviceCategory = obj.getString("deviceCategory");
            }
            if (obj.has("deviceVersion")) {
                deviceVersion = obj.getString("deviceVersion");
            }
            if (obj.has("deviceOneLocalKey")) {
                deviceOneLocalKey = obj.getString("deviceOneLocalKey");
            }
            if (obj.has("deviceMac")) {
                deviceMac = obj.getString("deviceMac");
            }
            if (obj.has("deviceRand")) {
                deviceRand = obj.getString("deviceRand");
            }
            if (obj.has("deviceNetSeg")) {
                deviceNetSeg = obj.getString("deviceNetSeg");
            }
            if (obj.has("deviceSdkVersion")) {
                deviceSdkVersion = obj.getInt("deviceSdkVersion");
            }
            if (obj.has("version")) {
                version = obj.getInt("version");
            }
            if (obj.has("timeInSec")) {
                timeInSec = obj.getInt("timeInSec");
            }
            if (obj.has("timeInMill")) {
                timeInMill = obj.getInt("timeInMill");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Meant for reading only: the field order differs from the declarations, some numbers such as
     * pairResult and version appear inside quotes, and isDeviceOnline appears even though the JSON
     * methods skip it.
     */
    public String toString() {
        return "PairDeviceInfo{"
                + "deviceType=" + deviceType
                + ", deviceEncType=" + deviceEncType
                + ", isLowPower=" + isLowPower
                + ", deviceSdkVersion=" + deviceSdkVersion
                + ", pairResult='" + pairResult + '\''
                + ", deviceSerial='" + deviceSerial + '\''
                + ", deviceModel='" + deviceModel + '\''
                + ", deviceVendor='" + deviceVendor + '\''
                + ", deviceVerifyCode='" + deviceVerifyCode + '\''
                + ", deviceCategory='" + deviceCategory + '\''
                + ", deviceGroupID='" + deviceGroupID + '\''
                + ", deviceIP='" + deviceIP + '\''
                + ", deviceLocalKey='" + deviceLocalKey + '\''
                + ", deviceOneLocalKey='" + deviceOneLocalKey + '\''
                + ", deviceRoleType=" + deviceRoleType
                + ", deviceMaxActLimit=" + deviceMaxActLimit
                + ", isDeviceOnline=" + isDeviceOnline
                + ", deviceVersion='" + deviceVersion + '\''
                + ", deviceRand='" + deviceRand + '\''
                + ", deviceMac='" + deviceMac + '\''
                + ", deviceNetSeg='" + deviceNetSeg + '\''
                + ", version='" + version + '\''
                + ", timeInSec='" + timeInSec + '\''
                + ", timeInMill='" + timeInMill + '\''
                + '}';
    }
}
