/*
 * Controls a desk lamp that has an arm light and a head light. Each SEND_ method copies the
 * 10-byte invalid_msg template, overwrites one field and sends the result as a 0X03450000
 * smart-function message with no callback. ProcessQueryState fills the arm and head fields from a
 * state reply.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

/**
 * 台灯控制类
 */
public class WifiDesklamp_0061 extends ModeWifiLight
{
    byte arm_openclose;
	byte arm_bright;
	byte head_openclose;
	byte head_bright;
	short head_cct;
    /**
     * Template for every command. Offset 4 is the arm switch, 5 the arm brightness, 6 the head
     * switch, 7 the head brightness and 8–9 the head CCT; any field a command does not overwrite
     * is sent as the template holds it.
     */
    byte[] invalid_msg = {0x00,0x05,0x00,0x61,0x02,0x00,0x02,0x00,0x00,0x00};

    public byte getArm_openclose()
    {
    	return arm_openclose;
    }

	public void setArm_openclose(byte arm_openclose)
	{
		this.arm_openclose = arm_openclose;
	}

	public byte getArm_bright()
	{
		return arm_bright;
	}

	public void setArm_bright(byte arm_bright)
	{
		this.arm_bright = arm_bright;
	}

	public byte getHead_openclose()
	{
		return head_openclose;
	}

	public void setHead_openclose(byte head_openclose)
	{
		this.head_openclose = head_openclose;
	}

	public byte getHead_bright()
	{
		return head_bright;
	}

	public void setHead_bright(byte head_bright)
	{
		this.head_bright = head_bright;
	}

	public short getHead_cct()
	{
		return head_cct;
	}

	public void setHead_cct(short head_cct)
	{
		this.head_cct = head_cct;
	}

	/**
	 * 设置灯臂开关
	 * 0x00关0x01开2无效
	 *
	 */
	public void SEND_ARM_OPENCLOSE(byte openclose)
	{
		byte[] msg = new byte[10];
		// The template is copied so that invalid_msg itself never changes between commands.
		System.arraycopy(invalid_msg, 0, msg, 0, 10);
		msg[4] = openclose;	
		SEND_SMARTFUNCTION(msg,null);
	}

	/**
	 * 设置灯臂亮度0-255
	 *
	 */
	public void SEND_ARM_BRIGHT(byte bright)
	{
		byte[] msg = new byte[10];
		System.arraycopy(invalid_msg, 0, msg, 0, 10);
		msg[5] = bright;
		SEND_SMARTFUNCTION(msg,null);
	}
	
	/**
	 * 设置灯头开关
	 * 0x00关0x01开2无效
	 *
	 */
	public void SEND_HEAD_OPENCLOSE(byte openclose)
	{
		byte[] msg = new byte[10];
		System.arraycopy(invalid_msg, 0, msg, 0, 10);
		msg[6] = openclose;	
		SEND_SMARTFUNCTION(msg,null);
	}

	/**
	 * 设置灯头亮度0-255
	 *
	 */
	public void SEND_HEAD_BRIGHT(byte bright)
	{
		byte[] msg = new byte[10];
		System.arraycopy(invalid_msg, 0, msg, 0, 10);
		msg[7] = bright;
		SEND_SMARTFUNCTION(msg,null);
	}
	
	
	/**
     * 发送灯头色温
     */
    public void SEND_HEAD_CCT(short input_cct)
    {
    	byte[] msg = new byte[10];
		System.arraycopy(invalid_msg, 0, msg, 0, 10);
		short cct = input_cct;
		// The CCT goes into bytes 8 and 9 as the two bytes produced by ByteUtil.shortToByte.
		System.arraycopy(ByteUtil.shortToByte(cct), 0, msg, 8, 2);
		SEND_SMARTFUNCTION(msg,null);
    }

	private void SEND_SMARTFUNCTION(byte[] msg,IWifiMsgCallback callback)
	{
		int type = 0X03450000;
	    FastPackageUtil.SEND_Common(this, type, msg, 2,3000, callback);
	}

	@Override
	public void ProcessQueryState(byte[] acceptData, int transNum, IWifiMsgCallback callback)
	{
		// Only replies of at least 58 bytes are parsed: bytes 52–55 hold the arm and head switch
		// and brightness, 56–57 the head CCT and 48 the mode. Shorter replies only update the
		// connection state.
		if(acceptData.length>=58)
		{
			DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(acceptData);
	    	setState(SmartDeviceState);
        	ByteUtil.byteToInt(acceptData, 40);
        	ByteUtil.byteToInt(acceptData, 44);
	    	setCurrent_mode(ByteUtil.byteToInt(acceptData, 48));
	    	
	    	setArm_openclose(acceptData[52]);
	    	setArm_bright(acceptData[53]);
	    	setHead_openclose(acceptData[54]);
	    	setHead_bright(acceptData[55]);
	    	setHead_cct(ByteUtil.byteToShort(acceptData, 56));
		}

		// The first reply after a disconnect marks the lamp connected, and an active report is
		// broadcast only when the reply was unsolicited (no callback).
		if(!getIsConnect())
		{
			setIsConnect(true);
            if(callback == null)
			BroadcastManger.BroadCast_ActiveReport(this);
		}
		if(callback!=null)
		{
			TransManger.RemoveItem(transNum);
			callback.onSucess();
		}
	}


	
}
