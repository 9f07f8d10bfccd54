/*
 * Dispatches server push messages on their integer "key" field to device-list sync, per-device
 * status, event and online-state handlers, or to app broadcasts. Device-specific keys look the
 * device up by the "did" in "content" and drop the message when no local device matches. A key the
 * switch does not list is ignored. A missing or mistyped field throws JSONException, which is
 * printed and ends handling of that message.
 */
package sdk.manger;

import com.renvinix.znlib.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.AWifiCallback;
import sdk.device.BaseDevice;
import sdk.link.DevDiscover;
import sdk.link.IxvizoLinkManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.DeviceUtils;
import sdk.util.SyncDeviceUtil;

public class WebscoketProcesser {
	private static final int list_change=1000;//设备列表变化，包括新增以及删除设备, :0x3e8
	private static final int status_change=1001;//设备状态变化 :0x3e9
	private static final int event_change=1002;//设备事件信息如按钮事件,:0x3ea
	private static final int user_change=1003;//用户信息变化，包括帐号修改或更新头像等, :0x3eb
	private static final int token_incorrect=1004;//服务器token错误，一般为用户在别处登入, :0x3ec
	private static final int share_success=1005;//设备分享: 0x3ed
	private static final int onlinestate_success=1006;//0x3ee: 上线通知
	private static final int listap_change=1007;//APP配网


	public static void ProcessWSMsg(JSONObject jsonObject){
			LogUtils.print("sokcet  get msg:"+jsonObject.toString());
		try {
			switch (jsonObject.getInt("key")){
				case list_change:
					//开线程，无线下载后台设备列表
					   LogUtils.print("fgq设备配网====1000"+IxvizoLinkManger.isContinue()+"   "+IxvizoLinkManger.LinkType);
					// With no link session in progress, the device list is downloaded and a
					// list-change broadcast follows on success. During linking, only LinkType 9
					// triggers a download, which then reports found devices to DevDiscover; other
					// link types do nothing. onTimeout is empty, so a failed download broadcasts
					// nothing.
					if(!IxvizoLinkManger.isContinue())
						SyncDeviceUtil.DownloadDevice(new AWifiCallback() {
							@Override
							public void onSucess() {
								BroadcastManger.BroadCast_DevListChange();
							}
							@Override
							public void onTimeout() {

							}
						});
					else {
						if(IxvizoLinkManger.LinkType== 9) {
							SyncDeviceUtil.DownloadDevice(new AWifiCallback() {

								@Override
								public void onSucess() {
										DevDiscover.PushDevFound();
								}
							});
						}
					}


					break;
				case listap_change:
					LogUtils.print("fgq设备配网====1007");
					// This key only sets a flag; no download happens here.
					DeviceUtils.isListChange=true;
					break;
				case status_change:
					JSONObject content=jsonObject.getJSONObject("content");
					int did=content.getInt("did");
					// The hex "status" string is turned into bytes by ByteUtil.hexStrToByte and
					// passed to the device unchanged.
					byte[]activereport= ByteUtil.hexStrToByte(content.getString("status"));
					BaseDevice  dev=DeviceManger.getDeviceByIDLIDH(did);
					if(dev!=null) {
						LogUtils.print("设备状态变化 name:" + dev.getAucDesc() + "   dev:" + dev.getClass().getSimpleName() + "     content:" + content.toString());
						dev.ProcessActiveReport(activereport);

					}
					break;
				// user_change has no body of its own and falls through, so both keys broadcast an
				// invalid account.
				case user_change:
				case token_incorrect:
						LogUtils.print("token异常1004");
						BroadcastManger.BroadCast_AccountInvlid();
					break;
				case event_change:
					// Reuses the locals declared in the status case; this is legal because every
					// case shares one switch scope.
					content=jsonObject.getJSONObject("content");
					did=content.getInt("did");
					byte[]event= ByteUtil.hexStrToByte(content.getString("event"));
					dev=DeviceManger.getDeviceByIDLIDH(did);
					if(dev!=null) {
						dev.ProcessEvent(event);
					}
					break;
				case share_success:
					BroadcastManger.BroadCast_ShareChange();
					break;
				case onlinestate_success:
					content=jsonObject.getJSONObject("content");
					did=content.getInt("did");
					// The raw integer "online" value is passed through without checking its range.
					int onlinestate=content.getInt("online");
					dev=DeviceManger.getDeviceByIDLIDH(did);
					if(dev!=null) {
						dev.ProcessActiveOnlineState(onlinestate);
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
}
