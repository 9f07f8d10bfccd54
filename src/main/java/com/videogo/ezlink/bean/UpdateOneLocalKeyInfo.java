/*
 * Carries a device serial, its key, a version and two time values, and converts them to and from
 * org.json objects. Both directions use matching key names, so toJSONObj output parses back into
 * the same field values.
 */
package com.videogo.ezlink.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * overview：设备秘钥校更新准信息
 * </p>
 */
public class UpdateOneLocalKeyInfo {
    public String deviceSerial = "";                                    //设备序列号
    public String oneLocalKey = "";                                     //设备秘钥
    public int version = 0;                                             //认证版本
    public int timeInSec = 0;                                           //认证时间
    public int timeInMill = 0;                                          //认证时间(单位毫秒)

    /**
     * 设备认证信息输出
     *
     * @return 设备认证信息字符串
     */
    @Override
    public String toString() {
        return "UpdateOneLocalKeyInfo{" +
                "timeInMill='" + timeInMill + '\''+
                "deviceSerial='" + deviceSerial + '\'' +
                ", oneLocalKey='" + oneLocalKey + '\'' +
                ", version='" + version + '\'' +
                ", timeInSec='" + timeInSec + '\'' +
                '}';
    }

    /**
     * 设备认证信息成员变量到JSON
     *
     * @return 返回JSONObject结果
     */
    public JSONObject toJSONObj() {
        // A JSONException from put is printed and the object built so far is returned, so callers
        // never see the exception.
        JSONObject tmp = new JSONObject();
        try {
            tmp.put("deviceSerial", deviceSerial);
            tmp.put("oneLocalKey", oneLocalKey);
            tmp.put("version", version);
            tmp.put("timeInSec", timeInSec);
            tmp.put("timeInMill", timeInMill);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 解析JSON数据并填充设备认证信息
     *
     * @param obj
     */
    public UpdateOneLocalKeyInfo parseFromJSONObj(JSONObject obj) {
        try {
            // Every key is optional: an absent key keeps the field's current value. A value that
            // can't be read as the expected type stops parsing there, leaving earlier fields
            // updated.
            if (obj.has("deviceSerial")) {
                deviceSerial = obj.getString("deviceSerial");
            }
            if (obj.has("oneLocalKey")) {
                oneLocalKey = obj.getString("oneLocalKey");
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
        // Returning this lets a new instance be created and filled in one expression.
        return this;
    }
}
