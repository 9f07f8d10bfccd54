/*
 * Represents a BLE mesh light. Its control commands all delegate to a method_light bound to this
 * device, and its state replies are parsed into switch, brightness and colour temperature.
 * ProcessQueryState strips a 124-byte header, stores and parses the state, and broadcasts an
 * active report only when the bytes changed. ProcessActiveReport marks the device connected and
 * ignores reports identical to the stored state.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import sdk.methodfactory.facory.method_light;
import sdk.methodfactory.imethod.ILight;
import sdk.methodfactory.imethod.ISceneApp;
import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMsehLight extends BaseBLEMeshDevice implements ILight,ISceneApp,IShowOpenClose {
	
	method_light light=new method_light(this);

	//通用的方法
	@Override
	public void SEND_DEVICEOPENCLOSE(byte openclose) {	light.SEND_DEVICEOPENCLOSE(openclose);}
	
	@Override
	public void SEND_DEVICEADJUSTBRIGHT(byte bright) {	light.SEND_DEVICEADJUSTBRIGHT(bright);}

	@Override
	public void SEND_ADJUSTDEVICECOLOR(byte redColor, byte greenColor,	byte blueColor) {
		light.SEND_ADJUSTDEVICECOLOR(redColor, greenColor, blueColor);		
	}

	@Override
	public void SEND_DEVICEADJUSTCOLORTEMPERATURE(short cct) {
		light.SEND_DEVICEADJUSTCOLORTEMPERATURE( cct);			
	}

	@Override
	public void SEND_DEVICEPWM(int PWM_FREQ, int PWM_R, int PWM_G, int PWM_B,
			int PWM_W) {
		light.SEND_DEVICEPWM(PWM_FREQ, PWM_R, PWM_G, PWM_B, PWM_W);
	}
	
	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum,
			IWifiMsgCallback callback, boolean deleteTrans) {
		// acceptdata must hold at least 124 bytes, or the array allocation throws.
		byte[] bstate=new byte[acceptdata.length-124];
		System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
	
		// Both branches store and parse the state. The only difference is the broadcast when the
		// bytes differ from the previous state.
		if(!Arrays.equals(getRawstate(), bstate)){
			setRawstate(bstate);
			dealUploadData(callback);
			BroadcastManger.BroadCast_ActiveReport(this);
		}	
		else{
			setRawstate(bstate);
			dealUploadData(callback);	
		}		
		
		if(callback!=null &&deleteTrans) 
			TransManger.RemoveItem(transNum);
		
	}
	
	@Override
	public void ProcessActiveReport(byte[] dataremove124) {
		setIsConnect(true);
		if(!Arrays.equals(dataremove124, getRawstate())){		
		    setRawstate(dataremove124); 	
		    LogUtils.print("设备上报信息："+ByteUtil.byteToHexStringNoBlank(dataremove124));
			dealUploadData(null);
			BroadcastManger.BroadCast_ActiveReport(this);
		}
	}
	
	protected void dealUploadData(IWifiMsgCallback callback) {
		byte opcode=getRawstate()[0];
		if(opcode==0x00){//查询包
			// Replies shorter than 13 bytes report success without touching the state.
			if(!isDataLengthOK("dealUploadData getRawstate", getRawstate(), 13)){
				if(callback!=null)
					callback.onSucess();	
			} else{
				short sn=ByteUtil.byteToByte(getRawstate(), 8);
				short state=ByteUtil.byteToByte(getRawstate(), 9);
				short bright=ByteUtil.byteToByte(getRawstate(), 10);
				// Colour temperature spans bytes 11 and 12.
				short cct=ByteUtil.byteToShort(getRawstate(), 11);		
				LogUtils.print("getRawstate:"+ByteUtil.byteToHexStringNoBlank(getRawstate())+"  名称:"+getAucDesc()+"  sku:0x"+Integer.toHexString(getClassSKU())+"  sn:"+sn+"   state:"+state+"   bright:"+bright+"   cct:"+cct);

				// Zero brightness means off, and the stored brightness and colour temperature then
				// keep their previous values.
				if(bright==0){
					getState().setSwitch((byte)0);
				}
				else{
					getState().setSwitch((byte)1);
					getState().setBright(bright);
					getState().setCct(cct);
				}		
				
				// Byte 8 at 0 means disconnected. The state above is still updated before the
				// timeout is reported.
				if(sn==0){
					setIsConnect(false);
					if(callback!=null)
						callback.onTimeout();
				}
				else{
					setIsConnect(true); 
					if(callback!=null)
						callback.onSucess();
				}
			}
		}
		else{//广播包
			setIsConnect(false);
			if(callback!=null)
				callback.onTimeout();
		}
	
	}

}
