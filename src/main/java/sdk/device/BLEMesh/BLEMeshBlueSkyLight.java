/*
 * Decodes a light's state block into the connect flag, switch, brightness and colour temperature,
 * and answers the caller through success or timeout callbacks. The block comes from a query reply,
 * after its 124-byte header, or from an active report; both paths store it as raw state and then
 * run dealUploadData.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshBlueSkyLight extends BLEMsehLight {
	
	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {

		// A reply of 124 bytes or less is only logged: no callback fires and the transaction stays
		// registered.
		if(acceptdata.length <= 124){
			LogUtils.print("蓝天灯长度错误");
		}else{
			byte[] bstate = new byte[acceptdata.length - 124];
			System.arraycopy(acceptdata, 124, bstate, 0, acceptdata.length - 124);
			if(!Arrays.equals(getRawstate(), bstate)){
				setRawstate(bstate);
			}

			dealUploadData(callback);

			if(callback != null && deleteTrans){
				TransManger.RemoveItem(transNum);
			}
		}
	}

	/**
	 * 返回主动上报数据
	 * @param dataremove124
	 */
	@Override
	public void ProcessActiveReport(byte[] dataremove124) {
		super.setIsConnect(true);
		// Parsing and the global broadcast happen only when the report differs from the stored
		// state; the connect flag is set to true either way.
		if(!Arrays.equals(dataremove124, getRawstate())){
			setRawstate(dataremove124);
			dealUploadData(null);
			/**以下为设备全局广播的内容*/
			BroadcastManger.BroadCast_ActiveReport(this);
		}
	}

	@Override
	public void dealUploadData(IWifiMsgCallback callback) {
		LogUtils.print("蓝天灯长度= "+getRawstate().length+" 获取查询信息 "+ByteUtil.byteToHexStringNoBlank(getRawstate()));
		// State under 12 bytes reports success without touching the light state.
		if(!isDataLengthOK("dealUploadData", getRawstate(), 12)){
			if(callback!=null){
				callback.onSucess();
			}
			return;
		}
		byte opcode=getRawstate()[0];
		if(opcode == 0x0){
			byte sn=getRawstate()[8];
			if(sn == 0){
				setIsConnect(false);
				if(callback!=null){
					callback.onTimeout();
				}
			}else{
				setIsConnect(true);
				byte bright = getRawstate()[9];
				short cct = ByteUtil.byteToShort(getRawstate(), 10);

				if(bright == 0){//为0 认为是关
					super.getState().setSwitch((byte) 0);
				}else{
					super.getState().setSwitch((byte) 1);
					// When brightness is 0 only the switch changes; brightness and colour
					// temperature keep their last values.
					super.getState().setBright(ByteUtil.byteToShort(bright));
					super.getState().setCct(cct);
				}
				LogUtils.print(" 蓝天灯信息name:"+getAucDesc()+"  sku:0x"+Integer.toHexString(getClassSKU())+"   开关："+(getState().getSwitch() == 1)+
						  	   "   sn："+sn + "  亮度："+super.getState().getBright()+"   色温："+cct);
				if(callback!=null){
					callback.onSucess();
				}
			}
		}else{
			setIsConnect(false);
			if(callback!=null){
				callback.onTimeout();
			}
		}
	}

}
