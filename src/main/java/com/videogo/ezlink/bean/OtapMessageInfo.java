/*
 * Carries one message's routing fields and body as flat public fields and converts them to and
 * from a JSON object, under keys named after the fields. parseFromJSONObj updates this instance in
 * place and returns it, so it can be chained after the constructor; toString gives a readable dump
 * of the values.
 */
package com.videogo.ezlink.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释：coap上报消息 补充说明：定位：coap消息的body解析类目前仅用于解析上下行coap body
 */

public class OtapMessageInfo {

    public int msgSeq = 0;              /* 消息序列号*/
    public String modelType = "";       /* 模块类型 ：Local / Cloud / GateWay*/
    public String methodType = "";      /* COAP方法类型：Post / Get /Delete / Put / Ack*/
    /**
     * sceneType, resourceId and businessType start with non-empty defaults, which survive a parse
     * whose JSON lacks the key and are written out by toJSONObj.
     */
    public String sceneType = "iot";          /* 场景类型*/
    public String resourceId = "1";           /* 资源ID*/
    public String resourceType = "";          /* 资源类型*/
    public String domain = "";                /* 域*/
    public String identifier = "";            /* 标识符*/
    public String deviceSerial = "";          /* 设备序列号*/
    public String subDeviceSerial = "";       /* 子设备序列号（该字段存值时，设备序列号存该字段）*/
    public String businessType = "model";     /* 模块类型*/
    public String businessId = "";            /* 模块id*/
    public int verifyFlag = 0;        /* 用户授权校验类型(0 关闭授权校验 1 打开授权校验)*/
    public String body = "";                 /* 消息体*/

    @Override
    public String toString() {
        return "OtapMessageInfo{"
                + "msgSeq='" + msgSeq + '\''
                + "modelType='" + modelType + '\''
                + ", methodType='" + methodType + '\''
                + ", sceneType='" + sceneType + '\''
                + ", resourceId='" + resourceId + '\''
                + ", resourceType='" + resourceType + '\''
                + ", domain='" + domain + '\''
                + ", identifier='" + identifier + '\''
                + ", deviceSerial='" + deviceSerial + '\''
                + ", subDeviceSerial='" + subDeviceSerial + '\''
                + ", businessType='" + businessType + '\''
                + ", businessId='" + businessId + '\''
                + ", body='" + body
                + '\'' + '}';
    }

    /**
     * msgSeq goes in as a number and the other twelve keys as strings. A fresh object produces all
     * thirteen keys, but a string field a caller has set to null is dropped, because
     * JSONObject.put removes the key when given a null value.
     */
    public JSONObject toJSONObj() {
        JSONObject tmp = new JSONObject();
        try {
            tmp.put("msgSeq", msgSeq);
            tmp.put("modelType", modelType);
            tmp.put("methodType", methodType);
            tmp.put("sceneType", sceneType);
            tmp.put("resourceId", resourceId);
            tmp.put("resourceType", resourceType);
            tmp.put("domain", domain);
            tmp.put("identifier", identifier);
            tmp.put("deviceSerial", deviceSerial);
            tmp.put("subDeviceSerial", subDeviceSerial);
            tmp.put("businessType", businessType);
            tmp.put("businessId", businessId);
            tmp.put("body", body);
        } catch (JSONException e) {
            // The error is printed rather than passed up, so callers always get an object back,
            // possibly with fewer keys.
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Each key is read only if present, so missing keys leave the current values, including the
     * defaults above. A JSONException, for example a msgSeq that is not a number, stops parsing at
     * that key, and the fields read earlier are already changed.
     */
    public OtapMessageInfo parseFromJSONObj(JSONObject obj) {
        try {
            if (obj.has("msgSeq")) {
                msgSeq = obj.getInt("msgSeq");
            }
            if (obj.has("modelType")) {
                modelType = obj.getString("modelType");
            }
            if (obj.has("methodType")) {
                methodType = obj.getString("methodType");
            }
            if (obj.has("sceneType")) {
                sceneType = obj.getString("sceneType");
            }
            if (obj.has("resourceId")) {
                resourceId = obj.getString("resourceId");
            }
            if (obj.has("resourceType")) {
                resourceType = obj.getString("resourceType");
            }
            if (obj.has("domain")) {
                domain = obj.getString("domain");
            }
            if (obj.has("identifier")) {
                identifier = obj.getString("identifier");
            }
            if (obj.has("deviceSerial")) {
                deviceSerial = obj.getString("deviceSerial");
            }
            if (obj.has("subDeviceSerial")) {
                subDeviceSerial = obj.getString("subDeviceSerial");
            }
            if (obj.has("businessType")) {
                businessType = obj.getString("businessType");
            }
            if (obj.has("businessId")) {
                businessId = obj.getString("businessId");
            }
            if (obj.has("body")) {
                body = obj.getString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
