/*
 * Holds one recording-search result (sequence number, search id, status, match count and a list of
 * records, each with a type and start/stop time) and converts it to and from org.json objects.
 * Both directions use the same key names, so toJSONObj output can be fed back to parseFromJSONObj.
 * copyFrom duplicates another result. parseFromJSONObj fills fields in place and returns the same
 * instance.
 */
package com.videogo.ezlink.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * overview：查询录像内容结果信息
 * </p>
 */
public class SearchRecordResultInfo {
    //每条录像记录的相关信息
    public class RecordItemInfo{
        /**
         * RecordItemInfo is a non-static inner class, so each item needs an enclosing
         * SearchRecordResultInfo; code outside this class must create one as outer.new
         * RecordItemInfo().
         */
        public String recordType = "";                                                          //录像类型
        public long startTime = 0L;                                                             //录像起始时间
        public long stopTime = 0L;                                                              //录像结束时间
    }

    public int seqId = 0;                                                                       //报文序列号
    public String searchId = "";                                                                //录像查询唯一标识
    public String searchStatus = "";                                                            //录像查询状态
    /**
     * Nothing here checks this count against the size of searchMatchRecordList.
     */
    public int searchMatchCount = 0;                                                            //匹配录像数量
    public List<RecordItemInfo> searchMatchRecordList = new ArrayList<>();                      //录像匹配信息

    /**
     * 拷贝查询结果信息
     *
     * @param deviceInfo
     */
    public void copyFrom(SearchRecordResultInfo deviceInfo) {
        seqId = deviceInfo.seqId;
        searchId = deviceInfo.searchId;
        searchStatus = deviceInfo.searchStatus;
        searchMatchCount = deviceInfo.searchMatchCount;
        // A fresh list keeps later adds or removals on either object apart, but addAll copies
        // references, so the RecordItemInfo items stay shared with the source.
        searchMatchRecordList = new ArrayList<>();
        searchMatchRecordList.addAll(deviceInfo.searchMatchRecordList);
    }

    /**
     * 查询录像结果成员变量到JSON
     *
     * @return 返回JSONObject结果
     */
    public JSONObject toJSONObj() {
        JSONObject tmp = new JSONObject();
        // A JSONException is printed and the partly filled object is still returned, so callers
        // never see the exception.
        try {
            tmp.put("seqId", seqId);
            tmp.put("searchId", searchId);
            tmp.put("searchStatus", searchStatus);
            tmp.put("searchMatchCount", searchMatchCount);
            JSONArray jarray = new JSONArray();
            // searchMatchRecordList must be non-null here. It starts as an empty list when the
            // object is created.
            for (int i = 0; i < searchMatchRecordList.size(); i++) {
                JSONObject tmpItem = new JSONObject();
                tmpItem.put("recordType", searchMatchRecordList.get(i).recordType);
                tmpItem.put("startTime", searchMatchRecordList.get(i).startTime);
                tmpItem.put("stopTime", searchMatchRecordList.get(i).stopTime);
                jarray.put(tmpItem);
            }
            tmp.put("searchMatchRecordList", jarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 解析JSON数据并填充查询结果
     *
     * @param obj
     */
    public SearchRecordResultInfo parseFromJSONObj(JSONObject obj) {
        try {
            // An absent key leaves the field at its current value; a value of the wrong type
            // throws, which ends parsing with earlier fields already set.
            if (obj.has("seqId")) {
                seqId = obj.getInt("seqId");
            }
            if (obj.has("searchId")) {
                searchId = obj.getString("searchId");
            }
            if (obj.has("searchStatus")) {
                searchStatus = obj.getString("searchStatus");
            }
            if (obj.has("searchMatchCount")) {
                searchMatchCount = obj.getInt("searchMatchCount");
            }
            if (obj.has("searchMatchRecordList")) {
                JSONArray jarray = obj.getJSONArray("searchMatchRecordList");
                // The list is appended to, not replaced: parsing a 2-record result and then a
                // 3-record result into the same object leaves 5 items.
                if (searchMatchRecordList == null) {
                    searchMatchRecordList = new ArrayList<>();
                }
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject tmpObj = jarray.getJSONObject(i);
                    // A missing item key keeps that item's default of an empty type or a time of
                    // 0.
                    RecordItemInfo tmpItem = new RecordItemInfo();
                    if (tmpObj.has("recordType")) {
                        tmpItem.recordType = tmpObj.getString("recordType");
                    }
                    if (tmpObj.has("startTime")) {
                        tmpItem.startTime = tmpObj.getLong("startTime");
                    }
                    if (tmpObj.has("stopTime")) {
                        tmpItem.stopTime = tmpObj.getLong("stopTime");
                    }
                    searchMatchRecordList.add(tmpItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        // RecordItemInfo does not override toString, so each entry prints as Object's default
        // class-and-hash text, not its times.
        return "SearchRecordResultInfo{" +
                "seqId=" + seqId +
                ", searchId=" + searchId +
                ", searchStatus=" + searchStatus +
                ", searchMatchCount=" + searchMatchCount +
                ", searchMatchRecordList=" + searchMatchRecordList.toString() +
                '}';
    }
}
