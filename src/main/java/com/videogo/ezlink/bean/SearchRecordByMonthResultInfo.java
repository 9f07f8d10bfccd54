/*
 * Holds one month's search result for a device or sub-device: the year, the month, a sequence id
 * and a fixed array of 31 integers. copyFrom duplicates another instance. toJSONObj and
 * parseFromJSONObj map the fields to keys of the same name, with the array as a JSON array, and
 * toString prints them.
 */
package com.videogo.ezlink.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecordByMonthResultInfo {

    public String deviceSerial = "";
    public String subSerial = "";
    public int searchYear = 0;
    public int searchMonth = 0;
    public int seqId = 0;
    /**
     * Created with 31 entries, all 0; parseFromJSONObj writes into this array by index instead of
     * replacing it.
     */
    public int[] searchRecordResultList = new int[31];


    /**
     * deviceInfo and its array must both be non-null.
     */
    public void copyFrom(SearchRecordByMonthResultInfo deviceInfo) {

        this.seqId = deviceInfo.seqId;
        this.deviceSerial = deviceInfo.deviceSerial;
        this.subSerial = deviceInfo.subSerial;
        this.searchYear = deviceInfo.searchYear;
        this.searchMonth = deviceInfo.searchMonth;
        // Copies the array rather than sharing it, so later writes through either object do not
        // show in the other.
        this.searchRecordResultList = deviceInfo.searchRecordResultList.clone();
    }

    public JSONObject toJSONObj() {
        JSONObject tmp = new JSONObject();
        try {
            tmp.put("seqId", seqId);
            tmp.put("deviceSerial", deviceSerial);
            tmp.put("subSerial", subSerial);
            tmp.put("searchYear", searchYear);
            tmp.put("searchMonth", searchMonth);
            JSONArray arr = new JSONArray();
            // Writes every entry, zeros included, so the JSON array has the array's full length,
            // 31 unless the array was replaced.
            for (int i = 0; i < searchRecordResultList.length; i++) {
                arr.put(searchRecordResultList[i]);
            }
            tmp.put("searchRecordResultList", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    public SearchRecordByMonthResultInfo parseFromJSONObj(JSONObject obj) {
        try {
            if (obj.has("seqId")) {
                seqId = obj.getInt("seqId");
            }
            if (obj.has("deviceSerial")) {
                deviceSerial = obj.getString("deviceSerial");
            }
            if (obj.has("subSerial")) {
                subSerial = obj.getString("subSerial");
            }

            if (obj.has("searchYear")) {
                searchYear = obj.getInt("searchYear");
            }

            if (obj.has("searchMonth")) {
                searchMonth = obj.getInt("searchMonth");
            }

            // Incoming values fill slots from index 0, so a shorter JSON array, say 28 entries,
            // leaves slots 28 to 30 with their previous values. The JSON array must have at most
            // 31 entries: a longer one reaches an index outside the array and throws
            // ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
            if (obj.has("searchRecordResultList")) {
                JSONArray arr = obj.getJSONArray("searchRecordResultList");

                for (int i = 0; i < arr.length(); i++) {
                    searchRecordResultList[i] = arr.getInt(i);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Each value is followed by ", ", so the list text ends with a trailing separator, for
        // example [1, 0, ] for two entries; seqId is not printed.
        for (int i = 0; i < searchRecordResultList.length; i++) {
            sb.append(searchRecordResultList[i] + ", ");
        }
        sb.append("]");
        return "SearchRecordByMonthResultInfo{"
                + "deviceSerial=" + deviceSerial
                + ", subSerial=" + subSerial
                + ", searchYear=" + searchYear
                + ", searchMonth=" + searchMonth
                + ", searchRecordResultList=" + sb.toString()
                + "}";
    }
}
