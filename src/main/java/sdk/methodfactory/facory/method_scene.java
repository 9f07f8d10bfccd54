/*
 * Builds scene packets for one device and sends them with no callback. Add/update packs the scene
 * number and name into a 20-byte payload, while delete and bring-up send only the 4-byte number.
 */
package sdk.methodfactory.facory;

import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.IScene;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class method_scene implements IScene {
	 BaseDevice dev;
	public method_scene(BaseDevice devinput){
		dev=devinput;
	}

	@Override
	public void SEND_ADDUPDATEDEVICESCENE(int scenenum, String sname) {
		byte[]num=ByteUtil.intToByte(scenenum);
		byte[]name=ByteUtil.StringTobyte(sname);
		byte[]msg=new byte[20];
		// A name longer than 16 bytes returns with nothing sent. Shorter names are zero-padded: a
		// 5-byte name fills bytes 4–8, and bytes 9–19 stay 0.
		if(name.length<=16) {
			for (int i = 0; i < 4; i++) {
				msg[i] = num[i];
			}
			for (int i = 0; i < name.length; i++) {
				msg[i + 4] = name[i];
			}
		} else {
			return;
		}
		int type= 50921472;
		FastPackageUtil. SEND_Common(dev,type,msg,2,3000,null,true ,true);

	}

	@Override
	public void SEND_DELETEDEVICESCENE(int scenenum) {
		byte[]msg=ByteUtil.intToByte(scenenum);
		int type= 51052544;
		FastPackageUtil. SEND_Common(dev,type,msg,2,3000,null,true ,true);
	}

	@Override
	public void SEND_DEVICEBRINGUPSCENE(int scenenum) {
		byte[]msg=ByteUtil.intToByte(scenenum);
		int type= 51183616;
		FastPackageUtil. SEND_Common(dev,type,msg,2,3000,null,true ,true);

	}

}
