/*
 * Tracks a color-temperature light from two sources: query replies, which still carry a 124-byte
 * header, and active reports, which arrive already stripped. Both store the payload as raw state
 * and run dealUploadData, which reads serial number, brightness, color temperature and state from
 * fixed offsets, updates the inherited light state and sets the online flag. Active reports are
 * parsed and broadcast only when the payload differs from the stored one.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMesh_CTBoxLight extends BLEMsehLight {
    public BLEMesh_CTBoxLight() {
    }

    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum,IWifiMsgCallback callback,boolean deleteTrans) {
        if(acceptdata.length <= 124)  {
            LogUtils.print("灯"+"  sku:0x"+Integer.toHexString(getClassSKU())+"长度错误："+acceptdata.length);
            return;
        }
        byte[] bstate = new byte[acceptdata.length - 124];					//124是报文头
        System.arraycopy(acceptdata, 124, bstate, 0, acceptdata.length - 124);
        //数据有变化时才更新原始状态
        if(!Arrays.equals(getRawstate(), bstate)){
            setRawstate(bstate);
        }
        dealUploadData(callback);
        if(callback != null  && deleteTrans) {		    	//注意当call == null时不能移除Trans
            TransManger.RemoveItem(transNum);
        }
    }
    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        // Marked online first; dealUploadData may still set offline when the report has serial
        // number 0 or a nonzero opcode.
        setIsConnect(true);
        if(!Arrays.equals(dataremove124,getRawstate())) {
            setRawstate(dataremove124);
            dealUploadData(null);
            BroadcastManger.BroadCast_ActiveReport(this);
        }
    }
    @Override
    public void dealUploadData(IWifiMsgCallback callback) {
        LogUtils.print("设备"+"  sku:0x"+Integer.toHexString(getClassSKU())+getRawstate().length+" 获取查询信息 "+ ByteUtil.byteToHexStringNoBlank(getRawstate()));
        byte opcode = getRawstate()[0];
        if(opcode == 0) {
            // A payload failing the 13-byte check still answers success and leaves the light state
            // untouched.
            if(isDataLengthOK("dealUploadData getRawstate",getRawstate(),13) == false)  {
                if(callback != null)
                    callback.onSucess();
                return;
            }
            short sn = ByteUtil.byteToByte(getRawstate(),8);		                    //流水号
            short bright = ByteUtil.byteToByte(getRawstate(),9);						//亮度
            short cct = ByteUtil.byteToShort(getRawstate(),10);						//色温
            short state = ByteUtil.byteToByte(getRawstate(),11);						//状态
            LogUtils.print("getRawstate:"+ByteUtil.byteToHexStringNoBlank(getRawstate())+"  名称:"+getAucDesc() +"  sku:0x"+Integer.toHexString(getClassSKU())+"  sn:"+sn + "   bright:"+bright +"   cct:"+cct+" state:"+state);
            //亮度为0表示灯灭
            if(bright == 0) {
                getState().setSwitch((byte)0);
            }
            else {
                getState().setSwitch((byte)1);
                getState().setBright(bright);
                getState().setCct(cct);
            }
            //**********SN计数器。回复设备在线状态
            if(sn == 0) {							//流水号为0表示离线
                setIsConnect(false);
                if(callback != null)
                    callback.onTimeout();
            }
            else {
                setIsConnect(true);
                if(callback != null)
                    callback.onSucess();
            }
        }
        else {
            setIsConnect(false);
            if(callback != null)
                callback.onTimeout();
        }
    }
}
