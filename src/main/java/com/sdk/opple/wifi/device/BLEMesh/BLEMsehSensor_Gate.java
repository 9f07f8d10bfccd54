/*
 * Turns a JSON array of door-sensor events into timestamped status entries for a mesh sensor.
 * processContent rebuilds the inherited statuses_list on each call. It decodes MessageContent only
 * when the inherited cur_eventtype equals gate_openclose, so that field must be set before the
 * call. Sensor_status and door are stored values that processContent does not change.
 */
package com.sdk.opple.wifi.device.BLEMesh;

import com.sdk.opple.wifi.util.ByteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLEMsehSensor_Gate extends BLEMeshSensor {
    public final static int gate_openclose = 0x5130000;
    byte door;
    String Sensor_status = "门开";


    @Override
    public String getSensor_status() {
        return Sensor_status;
    }

    @Override
    public void setSensor_status(String sensor_status) {
        Sensor_status = sensor_status;
    }


    public byte getDoor() {
        return door;
    }

    public void setDoor(byte door) {
        this.door = door;
    }

    @Override
    protected void processContent(JSONArray data) {
        // The list is cleared first so it holds only entries from this array; an empty array
        // leaves it empty.
        statuses_list.clear();
        // 处理sensor status
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject temp = data.getJSONObject(i);
                long ts = temp.getLong("EventTime");
                String msgcontent = temp.getString("MessageContent");
                String content = "";
                switch (cur_eventtype) {
                    case gate_openclose: {
                        // Takes the first byte of the hex-decoded content; for example "01" gives
                        // 1, which selects the door-opened text, and any value other than 0 or 1
                        // leaves content empty.
                        int gateopenclose = ByteUtil.hexStrToByte(msgcontent)[0];
                        if (gateopenclose == 0) {
                            content = "门关闭";
                        }
                        if (gateopenclose == 1) {
                            content = "门打开";
                        }
                        break;
                    }
                }
                // An entry is added even when content stayed empty, which happens for another
                // event type or an unmatched byte.
                sensor_status ss = new sensor_status();
                ss.status = content;
                ss.timestamp = ts;
                statuses_list.add(ss);


            } catch (JSONException e) {
                // An element that fails to parse is skipped, because the exception is thrown
                // before the add.
                e.printStackTrace();
            }
        }

    }

}
