/*
 * Converts a smoke-sensor event list, given as JSON, into sensor_status entries in the inherited
 * statuses_list, rebuilding the list on each call. Each entry's first MessageContent byte becomes
 * statusvalue; when cur_eventtype equals smoke_alarmevent, 0 maps to "正常" and 1 to "报警", and other
 * values or event types leave the text empty.
 */
package sdk.device.BLEMesh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * 烟雾传感器
 */
public class BLEMeshSensor_Smoke extends BLEMeshSensor {
    public final static int smoke_alarmevent = 0x050F0000;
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
                // The byte is sign-extended into the int, so 0xFF arrives as -1.
                int smokeAlarm = byte_data[0];
                String content = "";
                switch (cur_eventtype)
                {
                    case smoke_alarmevent:// 烟雾传感器  0x050F0000 告警事件
                    {
                        if(smokeAlarm == 0)
                        {
                            content = "正常";
                        }
                        if(smokeAlarm == 1)
                        {
                            content = "报警";
                        }
                    }
                    break;
                }
                sensor_status ss = new sensor_status();
                ss.status = content;
                ss.timestamp = ts;
                ss.statusvalue = smokeAlarm;
                statuses_list.add(ss);
            } catch (JSONException e) {
                // A bad entry is logged and dropped without stopping the loop.
                e.printStackTrace();
            }
        }
    }
}
