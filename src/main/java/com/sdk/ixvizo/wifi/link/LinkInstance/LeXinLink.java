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
        // The BSSID is read at construction. StartLinkOnly reads the current value again before
        // each start.
        apBssid = mWifiAdmin.getWifiConnectedBssid();
    }

    @Override
    public void StartLinkOnly(String ssid, String pwd, Context ctx) {
        if (mWifiAdmin!=null){
            apBssid = mWifiAdmin.getWifiConnectedBssid();
            // With a null BSSID nothing is sent, so isSendPacket is only set when a task starts.
            if (apBssid!=null){
                isSendPacket = true;
                if (LeXin != null) {
                    LeXin.interrupt();
                }
                final IEsptouchTask task = new EsptouchTask(ssid, apBssid, pwd, false, ctx);
                LeXin = task;
                // executeForResult blocks, so it runs on its own thread. StopSendPacket interrupts
                // it.
                new Thread(){
                    public void run() {
                        task.executeForResult();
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
