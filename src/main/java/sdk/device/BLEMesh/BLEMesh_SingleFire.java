/*
 * Models a wall switch with one to three channels, the count set by class SKU. Query replies lose
 * their 124-byte header and, like active reports, pass through dealUploadData, which on an online
 * reply reads the state byte, the power value and an on/off byte whose bit pairs give each
 * channel. Channel commands share one path that sends a per-channel byte after the SKU, with no
 * callback.
 */
package sdk.device.BLEMesh;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.ISceneApp;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.SKUUtil;

public class BLEMesh_SingleFire extends BLEMeshBaseController implements ISceneApp {
	private static final int POS_RES_QUERY_STATE_OPCODE = 0;
	private static final int POS_RES_QUERY_STATE_SWITCH = 1;
	private static final int POS_RES_QUERY_STATE_BRIGHT = 2;
	private static final int POS_RES_QUERY_STATE_CTLTYPE = 3;
	private static final int POS_RES_QUERY_STATE_CLASSSKU = 4;
	private static final int POS_RES_QUERY_STATE_SN = 8;
	private static final int POS_RES_QUERY_STATE_STATE = 9;
	private static final int POS_RES_QUERY_STATE_ON_OFF = 10;
	private static final int POS_RES_QUERY_STATE_POWER = 11;

	private int switch1;//1为开启，0为关闭
	private int switch2;//
	private int switch3;//

	/**
	 * Power decoded from the 16-bit value at offsets 11 and 12, divided by 10.
	 */
	private int power;
	private int sta;
	public void setPower(int power) {
		this.power = power;
	}
	public void setSwitch1(int switch1) {
		this.switch1 = switch1;
	}
	public void setSwitch2(int switch2) {
		this.switch2 = switch2;
	}
	public void setSwitch3(int switch3) {
		this.switch3 = switch3;
	}

	public int getSta() {
		return sta;
	}
	public void setSta(int sta) {
		this.sta = sta;
	}
	public BLEMesh_SingleFire() {
	}
	public int getPower() {
		return power;
	}
	public int getSwitch1() {
		return switch1;
	}
	public int getSwitch2() {
		return switch2;
	}
	public int getSwitch3() {
		return switch3;
	}

	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum,IWifiMsgCallback callback,boolean deleteTrans) {
		if(acceptdata.length <= 124)
			return;
		byte[] bstate = new byte[acceptdata.length - 124];					//124是报文头
		System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
		setRawstate(bstate);
		dealUploadData(callback);
		if(callback != null  && deleteTrans)		    	//注意当call == null时不能移除Trans
			TransManger.RemoveItem(transNum);
	}
	private void dealUploadData(IWifiMsgCallback callback) {
		// With no raw state there is nothing to parse, and the callback gets no answer.
		if(getRawstate() == null || getRawstate().length == 0)
			return;
		byte opcode = getRawstate()[POS_RES_QUERY_STATE_OPCODE];
		// At least 13 bytes are needed so power at 11 and 12 can be read; anything shorter, or a
		// nonzero opcode, counts as offline.
		if(opcode == 0 && getRawstate().length > POS_RES_QUERY_STATE_POWER + 1) {
			byte sn = getRawstate()[POS_RES_QUERY_STATE_SN];
			if(sn == 0) {							//流水号为0表示离线
				setIsConnect(false);
				if(callback != null )
					callback.onTimeout();
			}
			else {
				setIsConnect(true);
				sta  = getRawstate()[POS_RES_QUERY_STATE_STATE];
				// Integer division truncates: a raw value of 2305 gives 230.
				power = ByteUtil.byteToShort(getRawstate(),POS_RES_QUERY_STATE_POWER) / 10;
				//按开关数依次向下解析各路开关状态
				switch (getClassSKU())
				{
					// No case has its own break, so the three-channel SKU sets channels 3, 2 and
					// 1, the two-channel SKU 2 and 1, and the one-channel SKU only 1; bits 4-5,
					// 2-3 and 0-1 of offset 10 belong to channels 3, 2 and 1, a channel is on if
					// either of its bits is set, and any other SKU leaves all three unchanged.
					case SKUUtil.SKU_BLEMESH_SINGLEFIRE_0305:
					{
						byte open_C = getRawstate()[POS_RES_QUERY_STATE_ON_OFF];
						if((byte)(open_C & 48) != 0)//0为关闭
						{
							switch3 = 1;//1为开启
						}
						else
							switch3 = 0;
					}
					case SKUUtil.SKU_BLEMESH_SINGLEFIRE_0304:
					{
						byte open_B = getRawstate()[POS_RES_QUERY_STATE_ON_OFF];
						if((byte)(open_B & 12) != 0)//0为关闭
						{
							switch2 = 1;//1为开启
						}
						else
							switch2 = 0;
					}
					case SKUUtil.SKU_BLEMESH_SINGLEFIRE_0303:
					{
						byte open_A = getRawstate()[POS_RES_QUERY_STATE_ON_OFF];
						if((byte)(open_A & 3) != 0)//0为关闭
						{
							switch1 = 1;//1为开启
						}
						else
							switch1 = 0;
					}
					break;
				}
				if(callback != null)
					callback.onSucess();
			}
		}
		else {
			setIsConnect(false);
			if(callback != null )
				callback.onTimeout();
		}
	}
	@Override
	public void ProcessActiveReport(byte[] dataremove124) {
		super.ProcessActiveReport(dataremove124);
		// Runs after the parent's handling, with no callback, so only the fields and online flag
		// change.
		dealUploadData(null);
	}
	public int getSwitch_num() {
		// Starts at one, so an unrecognised SKU is counted as one channel.
		int num = 1;
		switch (getClassSKU())
		{
			case SKUUtil.SKU_BLEMESH_SINGLEFIRE_0303:
				break;
			case SKUUtil.SKU_BLEMESH_SINGLEFIRE_0304:
				num = 2;
				break;
			case SKUUtil.SKU_BLEMESH_SINGLEFIRE_0305:
				num = 3;
				break;
		}
		return num;
	}
	/*******特殊控制**********/
	private void SEND_SMARTFUNCTion(byte bmsg) {
		byte[] bodyData = {(byte) (getClassSKU() >> 24),(byte) (getClassSKU() >> 16),(byte) (getClassSKU() >> 8),(byte) (getClassSKU() >> 0), bmsg };
		// Sent with a null callback, so the SWITCH methods return no outcome to their callers.
		FastPackageUtil.SEND_Common(this, 54853632, bodyData, 2, 5000,null,true,true);
	}
	/**
	 * Any nonzero bswitch counts as on; each channel has its own pair of byte values for off and
	 * on.
	 */
	public void SEND_SINGLEFIRE_SWITCH1(byte bswitch) {
		byte msg;
		if(bswitch == 0)
			msg = (byte) 0xFC;
		else
			msg = (byte) 0xFD;
		SEND_SMARTFUNCTion(msg);
	}
	public void SEND_SINGLEFIRE_SWITCH2(byte bswitch) {
		byte msg;
		if(bswitch == 0)
			msg = (byte) 0xF3;
		else
			msg = (byte) 0xF7;
		SEND_SMARTFUNCTion(msg);
	}
	public void SEND_SINGLEFIRE_SWITCH3(byte bswitch) {
		byte msg;
		if(bswitch == 0)
			msg = (byte) 0xCF;
		else
			msg = (byte) 0xDF;
		SEND_SMARTFUNCTion(msg);
	}
}
