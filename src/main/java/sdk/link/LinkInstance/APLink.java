/*
 * Sets up a device through its access point: sends the target network's SSID and password in one
 * broadcast packet, then waits for the device to appear through DevDiscover. StartLink_Discover
 * keeps the caller's callback in linkcall; the send callback reports send failures and, on
 * acknowledgement, disconnects Wi-Fi and forgets the network that was current at send time. The
 * discovery callback reports success, failure or timeout; each of these paths uploads cached logs
 * and calls StopLink. isSoftAPSSIDCorrect tests an SSID for either accepted prefix.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.TransManger;
import sdk.manger.UserInfoManger;
import sdk.callback.IWifiMsgCallback;
import sdk.link.DevDiscover;
import sdk.model.ProtocalModel;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.EncryptionUtil;
import sdk.util.LogAnaUtil;
import sdk.util.NetUtil;
import sdk.util.ThreadPoolSendMsgUtil;

public class APLink extends BaseLink {

	private static final String apssidHead = "Hi-OPAP";
	private static final String apssidHead2 = "OPWIFIA";
	/**
	 * SSID the phone is on when the packet is sent; its saved config is deleted after the
	 * acknowledgement.
	 */
	private String APSSID;
	
	public APLink(int linktype, Context ctx) {
		super(linktype, ctx);
	}

	@Override
	public void StartLink_Discover(int Linktype, final String ssid, final String pwd, Context mContext, final IWifiMsgCallback callback) {
		// The flags and linkcall are set before sending, since both inner callbacks report through
		// linkcall.
		isSendPacket = true;
		isContinue = true;
		linkcall = callback;
		SEND_SOFTAP(ssid, pwd, new IWifiMsgCallback()
		{

			@Override
			public void onFail_Content(int stage) {
				// Each known stage logs its own message; every stage is then reported to the
				// caller and the link stopped.
				if(stage == IWifiMsgCallback.fail_ap_pwderror){
					LogAnaUtil.APLink_LogCache(-1, "AP密码错误");
				}else if(stage == IWifiMsgCallback.fail_ap_ssiderror){
					LogAnaUtil.APLink_LogCache(-1, "APSSID错误");
				}else if(stage == IWifiMsgCallback.fail_ap_pwdtoolong){
					LogAnaUtil.APLink_LogCache(-1, "密码过长");
				}
				
				LogAnaUtil.MultiUploadAllCacheLog();//上传记录
				
				linkcall.onFail_Content(stage);
				StopLink();
				
			}

			// The send callback leaves timeouts alone; the discovery callback below reports them.
			@Override
			public void onTimeout() {
				
			}

			@Override
			public void onSucess_String(String Package) {
				
			}

			@Override
			public void onSucess() {
				// Once the device acknowledges, the phone disconnects and removes the saved config
				// for APSSID.
				NetUtil.disconnectWifi();
				NetUtil.deleteWifiConfig(APSSID);
				LogAnaUtil.APLink_LogCache(-1, "AP收到SSID密码");
				// Manufacturer and model are joined and compared with one exact string; only that
				// device reconnects to ssid.
				if((UserInfoManger.getMp_manufacture()+UserInfoManger.getMp_mode()).equals("samsungSM-N9200"))
				{//如果设备为三星SM-N9200，强制连接回去
					NetUtil.connectExistWifi(ssid);
				}
			}

			@Override
			public void onSucess_ByteArray(byte[] Barray) {
				
			}

			public void onFail_String(String Reason) {
				
			}
			
		});
		
		// Discovery starts right after the send call, not from its acknowledgement.
		DevDiscover.DevDis(DevDiscover.dis_cloud, this, timeout, new IWifiMsgCallback() {

			@Override
			public void onTimeout() {
				LogAnaUtil.APLink_LogCache(-1, "连接超时");
				LogAnaUtil.MultiUploadAllCacheLog();//上传记录
				linkcall.onTimeout();
				StopLink();
			}

			@Override
			public void onSucess_String(String UID) {
				
			}

			@Override
			public void onSucess() {
				LogAnaUtil.APLink_LogCache(-1, "连接成功");
				LogAnaUtil.MultiUploadAllCacheLog();//上传记录
				linkcall.onSucess();
				StopLink();
			}

			@Override
			public void onSucess_ByteArray(byte[] Barray) {
				
			}

			public void onFail_String(String Reason) {
				
			}

			@Override
			public void onFail_Content(int Errcode) {
				LogAnaUtil.APLink_LogCache(-1, "连接失败");
				LogAnaUtil.MultiUploadAllCacheLog();//上传记录
				linkcall.onFail_Content(Errcode);
				StopLink();
			}
		
		});
		
	}


	private void SEND_SOFTAP(String SSID,String PassWord,IWifiMsgCallback callback){
		APSSID = NetUtil.getSsid();
		int msgtype = 37027840;
		// Layout: 32-byte slots for the SSID from StringTobyte_UTF8 at 0, from StringTobyte at 32,
		// the password from StringTobyte_UTF8 at 64 and from StringTobyte at 96, then 0xFF at 128,
		// the user id in 4 bytes at 129 and the time in 8 bytes at 133, 141 in all; unused bytes
		// stay zero.
		byte[] msg = new byte[141];
		
		byte[] bssid_utf8 = ByteUtil.StringTobyte_UTF8(SSID);//支持韩文的SSID编码
		byte[] bssid_gbk = ByteUtil.StringTobyte(SSID);//中文SSID编码
		byte[] bpwd_utf8 = ByteUtil.StringTobyte_UTF8(PassWord);//支持韩文的密码编码
		byte[] bpwd_gbk = ByteUtil.StringTobyte(PassWord);//中文密码编码
		// Either UTF-8 form over 32 bytes fails the whole send with fail_ap_pwdtoolong, even when
		// only the SSID is long.
		if(bssid_utf8.length <= 32 && bpwd_utf8.length <= 32)//超过32字节,丢弃
		{
			System.arraycopy(bssid_utf8, 0, msg, 0, bssid_utf8.length);
			System.arraycopy(bssid_gbk, 0, msg, 32, bssid_gbk.length);
			System.arraycopy(bpwd_utf8, 0, msg, 64, bpwd_utf8.length);
			System.arraycopy(bpwd_gbk, 0, msg, 96, bpwd_gbk.length);
			msg[128] = (byte) 0xFF;
			
			byte[] uid = ByteUtil.intToByte(IxvizoApplication.getSPU().getUserID());
			System.arraycopy(uid, 0, msg, 129, 4);
			byte[] ts = ByteUtil.longToByte(System.currentTimeMillis());
			System.arraycopy(ts, 0, msg, 133, 8);
	
			ProtocalModel protocal = new ProtocalModel();
			// The same transaction number goes into the packet and into TransManger.AddItem with
			// the callback.
			int Trans = TransManger.GetTransNum();
			byte[] local = EncryptionUtil.EnCodeLocal(protocal.getPackage(Trans, IxvizoApplication.getSPU().getUserID(),
					0, msgtype, msg),null);
			
			if(callback!=null){
				TransManger.AddItem(Trans, callback, null, null);
			}
			
			// The packet goes to the broadcast address from getSPU, not to one host.
			ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(4,local,IxvizoApplication.getSPU().getIPBroadcast(),null);
			task.SendWifiMsg();

		}else{
			callback.onFail_Content(IWifiMsgCallback.fail_ap_pwdtoolong);
		}
		
	}

	public static boolean isSoftAPSSIDCorrect(String apssid){
		boolean result = false;
		// Both prefixes are 7 characters and are compared ignoring case, so an SSID starting
		// hi-opap passes while anything shorter than 7 fails.
		if(apssid.length()<7){
			result = false;
		}else{
			String ssidhead = apssid.substring(0, 7);
			if(ssidhead.equalsIgnoreCase(apssidHead)||ssidhead.equalsIgnoreCase(apssidHead2))
			{
				result = true;
			}
		}
		return result;
	}
	

}
