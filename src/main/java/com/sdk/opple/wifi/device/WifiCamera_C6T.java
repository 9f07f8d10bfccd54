/*
 * Keeps a camera's serial and validate code both as fields and as JSON in extra3, and registers
 * the camera with the cloud. setExtra3 parses that JSON back into the fields. The two setters
 * rebuild the JSON, store it through setExtra3 and write the database. UploadCamera runs hardware
 * registration first and adds the device only after it succeeds.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.PublicMessageManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.SyncDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiCamera_C6T extends BaseWifiDevice
{
	public static final String appkey = "YOUR_APP_KEY";
	public static final String appsecret = "YOUR_APP_SECRET";
	
	/**
	 * These two constants are the JSON keys used inside extra3.
	 */
	public static final String serial = "deviceSerial";
	public static final String vali = "validateCode";
	
	String Serial_instance = "";
	String Vali_instance = ""; 
	
	public WifiCamera_C6T()
	{
		super();
		setClassSKU(0X10001002);
	}
	
	@Override
	public void setExtra3(byte[] b)
	{
		super.setExtra3(b);
		// Arrays shorter than 2 bytes are skipped and the fields keep their old values. If a key
		// is missing, getString throws, so a field read before it stays updated and the rest keep
		// old values.
		if(getExtra3()!=null && getExtra3().length>1)
		{
			try
			{
				JSONObject devinfo = new JSONObject(ByteUtil.byteToString(getExtra3()));
				Serial_instance = devinfo.getString(serial);
				Vali_instance = devinfo.getString(vali);
			} catch (JSONException e)
			{
				e.printStackTrace();
			} 
		}
	}
	
	public String getDeviceSerial()
	{
		return Serial_instance;
	}
	
    public String getValidateCode()
	{
		return Vali_instance;
	}
	
	public void setDeviceSerial(String deviceSerial)
	{
		try
		{
			// Existing JSON is kept and only the serial key is replaced; otherwise a new object
			// holding just the serial is built.
			if(getExtra3()!=null && getExtra3().length>1)
			{
				JSONObject devinfo = new JSONObject(ByteUtil.byteToString(getExtra3()));
				devinfo.put(serial, deviceSerial);
				// The MAC is set to the serial's bytes as well, so the serial also identifies this
				// device by MAC.
				setMac(ByteUtil.StringTobyte(deviceSerial));
				
				setExtra3(ByteUtil.StringTobyte(devinfo.toString()));
			}	
			else
			{
				JSONObject devinfo = new JSONObject();
				devinfo.put(serial, deviceSerial);
				setMac(ByteUtil.StringTobyte(deviceSerial));
				
				setExtra3(ByteUtil.StringTobyte(devinfo.toString()));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The database is written even when the JSON step failed.
		IxvizoApplication.getDBM().WriteDataBase();
	}
	
	public void setValidateCode(String validateCode)
	{
		try
		{
			// Follows the same rule as setDeviceSerial, but only the validate-code key changes and
			// the MAC stays as it is.
			if(getExtra3()!=null && getExtra3().length>1)
			{
				JSONObject devinfo = new JSONObject(ByteUtil.byteToString(getExtra3()));
				devinfo.put(vali, validateCode);
				setExtra3(ByteUtil.StringTobyte(devinfo.toString()));
			}	
			else
			{
				JSONObject devinfo = new JSONObject();
				devinfo.put(vali, validateCode);
				setExtra3(ByteUtil.StringTobyte(devinfo.toString()));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		IxvizoApplication.getDBM().WriteDataBase();
	}
	
	/**
	 * 上传摄像头设备信息到APP云端，拼接最后流程
	 */
	public void UploadCamera(final IWifiMsgCallback callback)
	{
		// Registration uses the serial. Only success continues to AddNewDevice and only failure
		// codes reach callback; a timeout is not passed on.
		SyncDeviceUtil.HardwareRegister(this, getDeviceSerial(),new IWifiMsgCallback()
		{
			@Override
			public void onTimeout()
			{

			}
			
			@Override
			public void onSucess()
			{
				SyncDeviceUtil.AddNewDevice(WifiCamera_C6T.this, callback);
			}
			
			@Override
			public void onSucess_ByteArray(byte[] Barray)
			{
				
			}
			
			@Override
			public void onSucess_String(String str)
			{
				
			}
			
			@Override
			public void onFail_String(String str)
			{
				
			}
			
			@Override
			public void onFail_Content(int code)
			{
				callback.onFail_Content(code);
			}
		});
	}
	
	protected String accessToken = null;
	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 查询当前设备可用性（分享的摄像头设备是否可用）
	 */
	public void isAvaliable(IWifiMsgCallback callback)
	{
		PublicMessageManger.CheckShareAvaliable(this, callback);
	}


	
}
