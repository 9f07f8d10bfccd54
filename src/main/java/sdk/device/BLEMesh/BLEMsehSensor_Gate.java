/*
 * Formats a BLE mesh door sensor's cloud event history into timestamped status entries, and keeps
 * a door byte and status text for the device.
 */
package sdk.device.BLEMesh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMsehSensor_Gate extends BLEMeshSensor{
	public static final int gate_openclose=0x5130000;
	public static final int VERSION_CAN_UPDATE=0x1003;

	byte door;
	String Sensor_status="门开";
	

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
	protected void processContent(JSONArray jarray) {
		statuses_list.clear();
		for(int i=0;i<jarray.length();i++){
			try {
				JSONObject temp=jarray.getJSONObject(i);
				long ts=temp.getLong("EventTime");
				String msgcontent=temp.getString("MessageContent");
				String content="";
				switch(cur_eventtype){
				case gate_openclose:
					// The first content byte gives the door state: 0 is closed and 1 is open. Any
					// other byte, or any other event type, leaves the content as an empty string.
					int  gateopenclose=ByteUtil.hexStrToByte(msgcontent)[0];
					if(gateopenclose==0)
						content="门关闭";
					if(gateopenclose==1)
						content="门打开";
					break;
					
				}
				sensor_status ss=new sensor_status();
				ss.status=content;
				ss.timestamp=ts;
				statuses_list.add(ss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
