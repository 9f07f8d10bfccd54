/*
 * Builds the water-leak sensor's status history: each JSON event gives a timestamp and the first
 * byte of its hex MessageContent, which is stored as statusvalue in the inherited statuses_list.
 * Text is set only while cur_eventtype equals water_alarmevent, with 0 as "正常" and 1 as "报警";
 * anything else leaves it empty.
 */
package sdk.device.BLEMesh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * 水浸泄露感应传感器
 */
public class BLEMeshSensor_WaterLeak extends BLEMeshSensor {
    public final static int water_alarmevent = 0x050D0000;
    @Override
    protected void processContent(JSONArray jarray)
    {
        statuses_list.clear();
        for(int i = 0; i < jarray.length(); i++)
        {
            try {
                JSONObject temp = jarray.getJSONObject(i);
                //事件的时间
                long ts = temp.getLong("EventTime");
                //事件告警的内容
                String msgcontent = temp.getString("MessageContent");
                byte[] byte_data = ByteUtil.hexStrToByte(msgcontent);
                // Sign extension applies, so a byte 0x80 is stored as -128.
                int waterAlarm = byte_data[0];
                String content = "";
                switch (cur_eventtype)
                {
                    case water_alarmevent://水浸泄露传感器  0x050D0000 告警事件
                    {
                        if(waterAlarm == 0)
                        {
                            content = "正常";
                        }
                        if(waterAlarm == 1)
                        {
                            content = "报警";
                        }
                    }
                    break;
                }
                sensor_status ss = new sensor_status();
                ss.status = content;
                ss.timestamp = ts;
                ss.statusvalue = waterAlarm;
                statuses_list.add(ss);
            } catch (JSONException e) {
                // Skips the faulty entry but keeps those already added.
                e.printStackTrace();
            }
        }
    }
}
