/*
 * Daylight sensor variant with its own status string, presence flag and lux value, which decodes
 * cloud history pages. For each DataList entry it takes EventTime, and when the current event type
 * is ir_peopleexist it reads the first byte of the hex MessageContent to pick one of two presence
 * strings.
 */
package com.sdk.opple.wifi.device.BLEMesh;

import com.sdk.opple.wifi.util.ByteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLEMeshSensor_DayLight extends BLEMeshSensor {

    /**
     * Hides the parent constant of the same name; the switch in processContent compares against
     * this value.
     */
    public static final int ir_peopleexist = 0x5070000;

    byte isPIR = 0;
    short lux = 0;

    /**
     * Hides the parent field, so the overriding getter and setter use this copy, which starts at
     * the value used for byte 0.
     */
    String Sensor_status = "无人";

    @Override
    public String getSensor_status() {
        return Sensor_status;
    }

    @Override
    public void setSensor_status(String sensor_status) {
        Sensor_status = sensor_status;
    }

    public byte getIsPIR() {
        return isPIR;
    }

    public void setIsPIR(byte isPIR) {
        this.isPIR = isPIR;
    }

    public short getLux() {
        return lux;
    }

    public void setLux(short lux) {
        this.lux = lux;
    }


    /**
     * Push messages are ignored by this sensor.
     */
    @Override
    public void ProcessPushMsg(byte[] acceptdata) {
    }

    @Override
    protected void processContent(JSONArray jarray) {
        // Each page replaces the list, so it holds only the latest page's entries.
        statuses_list.clear();
        for (int i = 0; i < jarray.length(); i++) {
            try {
                JSONObject temp = jarray.getJSONObject(i);
                long ts = temp.getLong("EventTime");
                String msgcontent = temp.getString("MessageContent");
                String content = "";

                switch (cur_eventtype) {
                    case ir_peopleexist:
                        byte[] data = ByteUtil.hexStrToByte(msgcontent);
                        // A byte of 0 or 1 picks a string, while other values and other event
                        // types leave content empty and still add the entry. An entry that fails
                        // to parse is logged and skipped.
                        int openclose = data[0];
                        if (openclose == 0) {
                            content = "无人";
                        }
                        if (openclose == 1) {
                            content = "有人";
                        }
                        break;

                }
                sensor_status ss = new sensor_status();
                ss.status = content;
                ss.timestamp = ts;
                statuses_list.add(ss);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
}
