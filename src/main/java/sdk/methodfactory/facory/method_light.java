/*
 * Sends lighting commands (switch, brightness, RGB, colour temperature, PWM) through
 * FastPackageUtil.SEND_Common with no callback. Except for PWM, each command then writes the
 * requested value into the device's cached state at once, without waiting for a reply, so the
 * cache shows the request rather than a confirmed state.
 */
package sdk.methodfactory.facory;

import com.renvinix.znlib.util.LogUtils;

import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.ILight;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class method_light implements ILight {
	 BaseDevice dev;

   public method_light(BaseDevice devinput){
	   this.dev=devinput;
   }

	@Override
	public void SEND_DEVICEOPENCLOSE(byte openclose) {
    // 8-byte payload with only byte 0 set; bytes 1–7 stay 0.
    byte[]msg=new byte[8];
    msg[0]=openclose;
	int type= 51445760;
	FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000,null,true ,true );
		dev.getState().setSwitch(openclose);

}

	 
	@Override
	public void SEND_DEVICEADJUSTBRIGHT(byte bright) {
		 byte[]msg=new byte[]{bright};
	int type= 51576832;
	FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000,null ,true ,true);
	// The brightness is cached as the short that ByteUtil.byteToShort makes from the byte.
	dev.getState().setBright( ByteUtil.byteToShort(bright));
	}

	@Override
	public void SEND_ADJUSTDEVICECOLOR(byte redColor, byte greenColor,
			byte blueColor ) {
		byte[]msg=new byte[]{redColor,greenColor,blueColor};
		int type= 51838976;
		FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000,null,true ,true);
		dev.getState().setRedColor(ByteUtil.byteToShort(redColor));
		dev.getState().setGreenColor(ByteUtil.byteToShort(greenColor));
		dev.getState().setBlueColor(ByteUtil.byteToShort(blueColor));
	}

	@Override
	public void SEND_DEVICEADJUSTCOLORTEMPERATURE(short cct ) {
		LogUtils.print("色温调节 cct:"+cct);
		// The colour temperature is sent as the 2 bytes from ByteUtil.shortToByte and cached
		// unchanged.
		byte[]msg= ByteUtil.shortToByte(cct);
		int type= 52101120;
		FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000,null,true ,true);
		dev.getState().setCct(cct);

	}
		@Override
		public void SEND_DEVICEPWM(int PWM_FREQ,int PWM_R,int PWM_G,int PWM_B,int PWM_W ){
			// 20 bytes holding five 4-byte ints in this order: frequency at offset 0, then R at 4,
			// G at 8, B at 12 and W at 16.
			byte[] msg=new byte[20];
			byte []mFREQ=ByteUtil.intToByte(PWM_FREQ);
			byte []mR=ByteUtil.intToByte(PWM_R);
			byte []mG=ByteUtil.intToByte(PWM_G);
			byte []mB=ByteUtil.intToByte(PWM_B);
			byte []mW=ByteUtil.intToByte(PWM_W);
			for (int i=0;i<4;i++){msg[i]=mFREQ[i];}
			for (int i=4;i<8;i++){msg[i]=mR[i-4];}
			for (int i=8;i<12;i++){msg[i]=mG[i-8];}
			for (int i=12;i<16;i++){msg[i]=mB[i-12];}
			for (int i=16;i<20;i++){msg[i]=mW[i-16];}

			int type= 53149696;
			FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000,null,true ,true);
		}
	 

}
