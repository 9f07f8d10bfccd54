/*
 * Sends mode commands to one device. SEND_MODE runs on the shared thread pool: it sends the 4-byte
 * mode id, waits 100 ms, then sends a no-payload packet carrying the caller's callback.
 * SEND_SAVE_MODE sends a single packet on the calling thread with no callback.
 */
package sdk.methodfactory.facory;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.IMode;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class method_mode implements IMode {

		 BaseDevice dev;
	   public method_mode(BaseDevice devinput){
		   dev=devinput;
	   }
	@Override
	public void SEND_MODE(final int id, final IWifiMsgCallback callback) {
		byte[]msg=ByteUtil.intToByte(id);//4byte的 id
	    int type= 55115776;

		// msg and type are effectively final, which lets the lambda capture them.
		IxvizoApplication.getThreadPool().execute(
				()->{
		 FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000,null ,true ,true);
					//延时100毫秒.去获取状态
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					FastPackageUtil.SEND_Common(dev, 51314688, null, 2, 3000,callback,true ,true);

				}  	);

	}

	public void SEND_SAVE_MODE(int id ){ //id4个字节+16个空字节
		byte[]msg=new byte[20];
		byte[]msg1=ByteUtil.intToByte(id );
		System.arraycopy(msg1,0,msg,0, 4);

		int type= 54984704;
		FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000,null,true ,true);
	}

}
