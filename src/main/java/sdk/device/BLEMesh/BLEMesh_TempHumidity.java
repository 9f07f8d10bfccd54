/*
 * Tracks a BLE mesh temperature and humidity sensor in two ways: it parses device state bytes into
 * current temperature, humidity, connection and low-power flags, and it fetches reading history
 * from a cloud HTTP service. Get_TemperatureLog and Get_HumidityLog clear their list, pick a time
 * window and mode, and pass them to GetCloudSensorReport. Its asynchronous callback parses the
 * JSON result into sensor_status entries appended to the matching list, then calls onSucess. The
 * shared field cur_eventtype is overwritten by GetCloudSensorReport and read by processContent,
 * which formats button events for the key-log pages.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.manger.TransManger;
import sdk.model.MyOKHttpClient;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMesh_TempHumidity extends BLEMeshSensor {
	/**
	 * These event codes are sent to the cloud as hex strings and matched against the EventType
	 * parsed from each returned entry.
	 */
	public static final int temp_tempevent=0x5150000;
	public static final int humi_humidityevent=0x5170000;
	public static final int panel_clickevent=0x3110000;
	/**
	 * MODE_DAY asks the report endpoint for individual samples, each with a MessageContent value.
	 * MODE_WEEK_MONTH asks the statistics endpoint for entries that carry Max and Min values.
	 */
	public static final int MODE_DAY=0, MODE_WEEK_MONTH=1;
	
	public float getTemperature() {
		return temperature;
	}
	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}
	public float getHumidity() {
		return humidity;
	}
	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}
	public List<sensor_status> getTempStatusesList() {
		return tempStatusesList;
	}
	public void setTempStatusesList(List<sensor_status> tempStatusesList) {
		this.tempStatusesList = tempStatusesList;
	}
	public List<sensor_status> getHumidityStatusesList() {
		return humidityStatusesList;
	}
	public void setHumidityStatusesList(List<sensor_status> humidityStatusesList) {
		this.humidityStatusesList = humidityStatusesList;
	}

	private float temperature;
	private float humidity;
	/**
	 * The request methods clear these lists and the HTTP callback fills them later, so a reader
	 * before the callback sees an empty or partial list.
	 */
	private List<sensor_status> tempStatusesList=new ArrayList<sensor_status>();
	private List<sensor_status> humidityStatusesList=new ArrayList<sensor_status>();
	
	
	public void GetFirstPage_KeyLog(int eventtype,IWifiMsgCallback callback){
		GetFirstPage_Status(eventtype, callback);
	}

	public void GetNextPage_KeyLog(int eventtype,IWifiMsgCallback callback){
		GetNextPage_Status(eventtype, callback);
	}
	
	/**
	 * The window length is in minutes. Cycle 0 gives 1440 minutes in day mode, 1 gives 10080 and 2
	 * gives 43200, both in week/month mode. Any other cycle keeps 0 minutes and day mode, which
	 * requests a window that begins and ends now.
	 */
	public void Get_TemperatureLog(int cycle,IWifiMsgCallback callback){
		long duringtime=0;
		int mode=MODE_DAY;
		tempStatusesList.clear();
		switch(cycle){
		case 0://当天
			duringtime=24*60L;
			mode=MODE_DAY;
			break;
		case 1://一周
			duringtime=24*60*7L;
			mode=MODE_WEEK_MONTH;
			break;
		case 2://一月
			duringtime=24*60*30L;
			mode=MODE_WEEK_MONTH;
			break;
		}
		GetCloudSensorReport(mode,temp_tempevent,duringtime,callback );
	}
	
	/**
	 * Uses the same cycle-to-window mapping as Get_TemperatureLog, but clears and fills the
	 * humidity list.
	 */
	public void Get_HumidityLog(int cycle,IWifiMsgCallback callback){
		long duringtime=0;
		int mode=MODE_DAY;
		humidityStatusesList.clear();
		switch(cycle){
		case 0://当天
			duringtime=24*60L;
			mode=MODE_DAY;
			break;
		case 1://一周
			duringtime=24*60*7L;
			mode=MODE_WEEK_MONTH;
			break;
		case 2://一月
			duringtime=24*60*30L;
			mode=MODE_WEEK_MONTH;
			break;
		}
		GetCloudSensorReport(mode,humi_humidityevent,duringtime,callback );
	}
	
	
	
	
	private void GetCloudSensorReport(final int mode,int eventtype,long duringtime,final IWifiMsgCallback callback ){
		cur_eventtype=eventtype;
		String myurl=null;
		if(mode==MODE_DAY)//一天
			myurl="https://iot.vendor.example//api/DeviceEvent/GetEventReport?userid=%s&token=%s";
		else if(mode==MODE_WEEK_MONTH)//按周，按月
			myurl="https://iot.vendor.example//api/DeviceEvent/GetEventStatistics?userid=%s&token=%s";
		// The user id and cloud password come from the application preferences and fill the two %s
		// slots in the query string.
		String resultURL=String.format(myurl,IxvizoApplication.getSPU().getUserID(),IxvizoApplication.getSPU().getPWDcloud());
		
		long lasttime=System.currentTimeMillis();
		// Minutes are converted to milliseconds. For a day, 1440*60*1000 = 86,400,000 ms before
		// now.
		long begintime=lasttime-duringtime*60*1000;
		
		final MyOKHttpClient client=new MyOKHttpClient();
		client.setTimeOut(5000);
		JSONObject obj=new JSONObject();
		try {
			// Every field is sent as a string, and the event type is sent as a hex string.
			obj.put("deviceid",String.valueOf( getIDL()));
			obj.put("eventtype", ByteUtil.inttoHexString(cur_eventtype));
			obj.put("begintime",String.valueOf( begintime));
			obj.put("endtime", String.valueOf(lasttime));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.print("obj:" + obj.toString());

		client.PostMethod(resultURL, obj, new MyServiceHttpCallback( client,callback) {
			@Override
			public void onData() {
				String data=client.getResult();
				try {
					JSONObject obj=new JSONObject(data);
					// Only StatusCode 0 counts as success. Code 120 and every other code pass the
					// status to onFail_Content, and a JSON parse failure reports 0.
					int status= obj.getInt("StatusCode");
					if(status==0){
						String result = obj.getString("Result");
						JSONArray array = new JSONArray(result);
						// The list is filled before onSucess, so the callback can read it straight
						// away.
						process_TempHumidityContent(array, mode);
						if (callback != null)
							callback.onSucess();
					}else if(status==120){
						if(callback!=null)
							callback.onFail_Content(status);
					}
					else{
						if(callback!=null)
							callback.onFail_Content(status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(callback!=null)
						callback.onFail_Content(0);
				}
			}
		});
	}
	
	/**
	 * The value holders live outside the loop. An entry whose event type matches neither case
	 * therefore gets null content and the previous entry's numbers.
	 */
	private void process_TempHumidityContent(JSONArray jsonArray,int mode) {
		float fvalue = 0;
		float maxvalue=0;
		float minvalue=0;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject temp = jsonArray.getJSONObject(i);
				// SamplingTime arrives in milliseconds and is stored in seconds.
				long ts = temp.getLong("SamplingTime") / 1000;// 返回的是毫秒
				// The first two characters of EventType are dropped and the rest is parsed as base
				// 16.
				int eventtype= Integer.parseInt(temp.getString("EventType").substring(2), 16);

				String content = null;
				sensor_status ss = new sensor_status();
				
				if(mode==MODE_DAY)
				{
					byte[] bdmsg = ByteUtil.hexStrToByte(temp.getString("MessageContent"));
					switch (eventtype) {
					case temp_tempevent:
						// The first two bytes are a signed short in tenths of a degree, so 235
						// becomes 23.5°C.
						fvalue=(float) (ByteUtil.byteToShort(bdmsg, 0) / 10.0);
						content = String.format("温度: %.1f°C", fvalue);
						break;
					case humi_humidityevent:
						// Humidity is the first byte taken as a signed value and shown as a whole
						// percentage.
						fvalue= bdmsg[0];
						content = String.format("湿度: %.0f%%", fvalue);
						break;
					}
					ss.setTimestamp(ts);
					ss.setStatus(content);	
					ss.setStatusvalue(fvalue);
				}
				else if(mode==MODE_WEEK_MONTH){
					// The Max and Min hex strings are decoded the same way as a day sample: a
					// short in tenths for temperature, the first byte for humidity.
					byte[] bdMax = ByteUtil.hexStrToByte(temp.getString("Max"));
					byte[] bdMin = ByteUtil.hexStrToByte(temp.getString("Min"));
					switch (eventtype) {
					case temp_tempevent:
						fvalue=(float) (ByteUtil.byteToShort(bdMin, 0) / 10.0);
						minvalue=fvalue;
						fvalue=(float) (ByteUtil.byteToShort(bdMax, 0) / 10.0);
						maxvalue=fvalue;
						content = String.format("最高温度: %.1f°C/n最低温度: %.1f°C", maxvalue,minvalue);
						break;
					case humi_humidityevent:
						minvalue= bdMin[0];
						fvalue= bdMax[0];
						maxvalue=fvalue;
						content = String.format("最高湿度: %.0f%%/n最低湿度: %.0f%%", maxvalue,minvalue);
						break;
					}
					ss.setTimestamp(ts);
					ss.setSmaxValue(maxvalue);
					ss.setSminValue(minvalue);
					ss.setStatus(content);
				}
				
					
				// Entries are routed by event type, and any other type is parsed but dropped. A
				// JSON error skips only the current entry.
				switch (eventtype) {
				case temp_tempevent:
					tempStatusesList.add(ss);
					break;
				case humi_humidityevent:
					humidityStatusesList.add(ss);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	private void process_WeekMonthTempHumidityContent(JSONArray jaary) {
		
	}


	@Override
	protected void processContent(JSONArray jaary) {
		statuses_list.clear();
		for(int i=0;i<jaary.length();i++){
			try {
				JSONObject temp=jaary.getJSONObject(i);
				long ts=temp.getLong("EventTime");
				byte[] bdmsg=ByteUtil.hexStrToByte( temp.getString("MessageContent"));
				String content=null;
				switch(cur_eventtype){
				case panel_clickevent:
					if(bdmsg[0]==1)
						content="按键单击";
					else if(bdmsg[0]==0)
						content="按键双击";
					else
						content="按键动作";
					break;
				}
				sensor_status ss=new sensor_status();
				ss.setTimestamp(ts);
				ss.setStatus(content);
				statuses_list.add(ss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
	}
	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
		// The first 124 bytes are a header and the state starts at offset 124. A reply of 124
		// bytes or fewer leaves an empty state, as the other sensors do.
		byte[] bstate=new byte[Math.max(0, acceptdata.length-124)];
		if (bstate.length > 0)
			System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
		setRawstate(bstate);
		ByteUtil.byteToHexStringNoBlank(bstate);
		dealUploadData(callback);
		// The transaction is removed only when a callback was given and deleteTrans is set.
		if(callback!=null && deleteTrans) 
			TransManger.RemoveItem(transNum);	
	}
	
	@Override
	public void ProcessActiveReport(byte[] dataremove124) {
		// The base class handles the report first, then the stored raw state is reparsed with no
		// callback.
		super.ProcessActiveReport(dataremove124);
		dealUploadData(null);
	}


	/**
	 * Query packet (opcode 0x00): byte 8 is the connection flag (0 = disconnected), byte 9 holds
	 * power state, bytes 10-11 are temperature in tenths, byte 12 is humidity. Any other opcode
	 * marks the device disconnected and reports a timeout. Fewer than 13 bytes report success and
	 * change nothing, as the door lock does.
	 */
	private void dealUploadData(IWifiMsgCallback callback) {
		if (!isDataLengthOK("dealUploadData", getRawstate(), 13)) {
			if (callback != null)
				callback.onSucess();
			return;
		}
		byte opcode=getRawstate()[0];
		if(opcode==0x00){//查询包
			byte sn=getRawstate()[8];
			if(sn==0){
				setIsConnect(false);
			}
			else{
				setIsConnect(true);
			}
			//判断低压
			byte state=getRawstate()[9];
			// Only the high nibble is checked. For example, 0x35 marks low power and 0x15 does
			// not.
			if((state & 0xF0)==0x30){
				isLowPower=true;
			}
			else{
				isLowPower=false;
			}
			temperature=(float) (ByteUtil.byteToShort(getRawstate(), 10)/10.0);
			// Byte 12 is read as a signed byte.
			humidity=getRawstate()[12];			
			if(callback!=null)
				callback.onSucess();	
		}
		else{//广播包
			setIsConnect(false);
			if(callback!=null)
				callback.onTimeout();
		}

	}

	

	

}
