package com.sdk.ixvizo.wifi.link.LinkInstance;

import android.content.Context;

import com.sdk.ixvizo.wifi.link.lexin.EspWifiAdminSimple;
import com.sdk.ixvizo.wifi.link.lexin.EsptouchTask;
import com.sdk.ixvizo.wifi.link.lexin.IEsptouchTask;

public class LeXinLink extends BaseLink {

    private IEsptouchTask LeXin;
    private EspWifiAdminSimple mWifiAdmin;
    String apBssid ;


    public LeXinLink(int linktype, Context ctx) {
        super(linktype, ctx);
        mWifiAdmin = new EspWifiAdminSimple(ctx);
        // The BSSID is read once at construction. StartLinkOnly uses this stored value, not the
        // current one.
        apBssid = mWifiAdmin.getWifiConnectedBssid();
    }

    @Override
    public void StartLinkOnly(String ssid, String pwd, Context ctx) {
        if (mWifiAdmin!=null){
            isSendPacket = true;
            // With a null BSSID nothing is sent, yet isSendPacket stays true.
            if (apBssid!=null){
                LeXin = new EsptouchTask(ssid, apBssid, pwd, false, ctx);
                // executeForResult blocks, so it runs on its own thread. StopSendPacket interrupts
                // it.
                new Thread(){
                    public void run() {
                        LeXin.executeForResult();
                    }
                }.start();
            }
        }

    }
    @Override
    public void StopSendPacket() {
        isSendPacket = false;
        if (LeXin != null) {
            LeXin.interrupt();
        }
    }
}
