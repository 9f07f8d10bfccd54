/*
 * Link variant backed by one EasyLinkAPI per instance. Starting sets isSendPacket and begins
 * EasyLink sending with the SSID and password; stopping clears the flag and ends the sending.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import com.mxchip.easylink.EasyLinkAPI;

public class QingKeLink extends BaseLink{

	private EasyLinkAPI elapi = null;
	
	public QingKeLink(int linktype, Context ctx) {
		super(linktype, ctx);
		elapi = new EasyLinkAPI(ctx);
	}

	@Override
	public void StartLinkOnly(final String ssid, final String pwd, final Context ctx) {
		
		if(elapi!=null){
			isSendPacket = true;
			elapi.startEasyLink(ctx,ssid,pwd);
		}
	}
	
	@Override
	public void StopSendPacket(){
		isSendPacket = false;
		if(elapi!=null){
			elapi.stopEasyLink();
		}
	}
	
}
