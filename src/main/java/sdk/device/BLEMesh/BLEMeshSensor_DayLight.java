/*
 * Daylight sensor that turns cloud event history into statuses_list entries and ignores pushed
 * events. Its own Sensor_status field starts at the text for nobody present and shadows the
 * parent's field; the overridden getter and setter use only this one.
 */
package sdk.device.BLEMesh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshSensor_DayLight extends BLEMeshSensor {
    /**
     * Same value as BLEMeshSensor.ir_peopleexist; processContent matches it against cur_eventtype.
     */
    public static final int ir_peopleexist = 0x05070000;
    String Sensor_status = "无人";
    byte isPIR = 0x00;

    //保留
    short lux = 0;
    //版本升级使用变量
    public static final int VERSION_CAN_UPDATE = 0x1003;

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

    @Override
    public void ProcessEvent(byte[] acceptdata) {
    }

    @Override
    protected void processContent(JSONArray jaary) {
        // Cleared first, so the list holds only the page just fetched; an entry whose JSON fails
        // to read is skipped.
        statuses_list.clear();
        for (int i = 0; i < jaary.length(); i++) {
            try {
                JSONObject temp = jaary.getJSONObject(i);
                long ts = temp.getLong("EventTime");
                String msgcontent = temp.getString("MessageContent");
                int peopleExist;
                String content = "";
                switch (cur_eventtype) {
                    case BLEMeshSensor_DayLight.ir_peopleexist:
                        // For presence events, the first byte decoded from the hex MessageContent
                        // sets the text: 0 gives nobody and 1 gives someone, while any other value
                        // or event type leaves it empty.
                        peopleExist = ByteUtil.hexStrToByte(msgcontent)[0];
                        if (peopleExist == 0)
                            content = "无人";
                        if (peopleExist == 1)
                            content = "有人";
                        break;

                    default:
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
