/*
 * Control-box light variant whose upload handler ignores the payload contents: it logs the raw
 * state, then always marks the device connected and switched on and reports success.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshControlBoxLight_2A00 extends BLEMeshControlBoxLight{

    @Override
    public void dealUploadData(IWifiMsgCallback callback) {
        LogUtils.print("智能灯具  sku:0x" + Integer.toHexString(getClassSKU()) + getRawstate().length + " 获取查询信息 " + ByteUtil.byteToHexStringNoBlank(getRawstate()));
        super.setIsConnect(true);
        super.getState().setSwitch((byte) 1);
        if (callback != null) {
            callback.onSucess();
        }
    }
}
