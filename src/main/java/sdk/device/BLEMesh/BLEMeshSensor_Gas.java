/*
 * Decodes gas-sensor data: processContent turns a JSON event list into sensor_status entries in
 * the inherited statuses_list. ProcessQueryState strips a query reply's 124-byte header, keeps the
 * rest as raw state, and derives the online and low-power flags before notifying the callback.
 * Alarm text depends on cur_eventtype already matching gas_alarmevent when processContent runs;
 * any other type gives entries with empty status text.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * 天然气传感器
 */
public class BLEMeshSensor_Gas extends BLEMeshSensor {
    /**
     * Event-type value compared with cur_eventtype to choose alarm decoding.
     */
    public final static int gas_alarmevent = 0x050B0000;
    @Override
    protected void processContent(JSONArray jarray)
    {
        // The list is rebuilt on each call, so entries from an earlier query never pile up; an
        // empty array leaves it empty.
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
                // Only the first decoded byte counts, and it is sign-extended, so 0xFF becomes -1
                // and keeps an empty status text.
                int gasAlarm = byte_data[0];
                String content = "";
                switch (cur_eventtype)
                {
                    case gas_alarmevent://燃气传感器  0x050B0000 告警事件
                    {
                        if(gasAlarm == 0)
                        {
                            content = "正常";
                        }
                        if(gasAlarm == 1)
                        {
                            content = "报警";
                        }
                    }
                    break;
                }
                sensor_status ss = new sensor_status();
                ss.status = content;
                ss.timestamp = ts;
                ss.statusvalue = gasAlarm;
                statuses_list.add(ss);
            } catch (JSONException e) {
                // A malformed entry is logged and skipped, and the loop continues with the next
                // one.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum,IWifiMsgCallback callback,boolean deleteTrans) {
        if(acceptdata.length <= 124)  {
            LogUtils.print("传感器长度错误：" + acceptdata.length);
            return;
        }
        byte[] bstate = new byte[acceptdata.length - 124];					//124是报文头
        System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
        LogUtils.print("bstate:" + ByteUtil.byteToHexStringNoBlank(bstate));
        setRawstate(bstate);

        byte opcode = getRawstate()[0];
        // Index 9 is read, so at least 10 payload bytes are needed; a shorter payload or a nonzero
        // opcode marks the device offline and answers with a timeout.
        if(opcode == 0 && getRawstate().length > 9) {
            byte sn = getRawstate()[8];
            if(sn == 0) {							//流水号为0表示离线
                setIsConnect(false);
            }
            else {
                setIsConnect(true);
            }

            byte state = getRawstate()[9];
            // Both bits of 0x30 must be set: state 0x31 gives low power, 0x10 does not.
            if((state & 0x30) == 0x30)
                isLowPower = true;
            else
                isLowPower = false;
            if(callback != null )
            {
                // Removal sits inside the callback check, so with a null callback the transaction
                // stays registered.
                if(deleteTrans) {
                    TransManger.RemoveItem(transNum);
                }
                callback.onSucess();
            }
        }
        else {
            setIsConnect(false);
            if(callback != null)
            {
                if(deleteTrans) {
                    TransManger.RemoveItem(transNum);
                }
                callback.onTimeout();
            }
        }
    }
}
