/*
 * Link variant that passes the SSID, the password, a target address and the phone's own IPv4
 * address to the shared RXLink instance, then starts its sending. Stopping clears isSendPacket and
 * stops RXLink.
 */
package sdk.link.LinkInstance;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import sdk.applicaition.IxvizoApplication;
import sdk.link.WifiLinkSource.runxin.RXLink;

import java.net.SocketException;
import java.net.UnknownHostException;

public class RunXinLink extends BaseLink{

	private RXLink RunXin = null;
	
	public RunXinLink(int linktype, Context ctx) {
		super(linktype, ctx);
		RunXin = RXLink.getInstence();
	}

	@Override
	public void StartLinkOnly(final String ssid, final String pwd, final Context ctx) {

		if(RunXin!=null){
			isSendPacket = true;
			
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE); 
				WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
				// getIpAddress packs the IPv4 address into an int with the first octet in the low
				// byte, and intToIp unpacks it in that order.
				int ipAddress = wifiInfo.getIpAddress(); 
				String LocalIP = intToIp(ipAddress);// 得到IPV4地址 
			
			// the group address, unless the broadcast-address setting points elsewhere (this machine)
			String group = IxvizoApplication.getSPU().getIPBroadcast();
			try {
				// Both exceptions are only printed, and Startconnection still runs afterward.
				RunXin.setConnection(ssid, pwd, "255.255.255.255".equals(group) ? "234.0.0.2" : group, LocalIP);
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			RunXin.Startconnection();
		}
		
	}

	@Override
	public void StopSendPacket() {
		isSendPacket = false;
		if(RunXin!=null){
			RunXin.StopConnection();
		}
	}
	
	private static String intToIp(int i) { 
	    return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF); 
	}
	
}
