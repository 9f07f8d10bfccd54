/*
 * Sends credentials through the MarvelLink instance returned by getInstence, and stops that
 * instance when packet sending stops. isSendPacket is raised even when no instance was obtained,
 * and the didConnect callback does nothing.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import sdk.link.WifiLinkSource.marvel.ConnectCallBack;
import sdk.link.WifiLinkSource.marvel.MarvelLink;

public class MarLink extends BaseLink {
    MarvelLink marlink = null;
    public MarLink(int linktype, Context ctx) {
        super(linktype, ctx);
        marlink = MarvelLink.getInstence();
    }

    @Override
    public void StartLinkOnly(String ssid, String pwd, Context ctx) {
        isSendPacket = true;
        if (marlink != null){
            marlink.StartLink(ctx, ssid,pwd, new ConnectCallBack() {
                @Override
                public void didConnect() {

                }
            });
        }
    }

    @Override
    public void StopSendPacket() {
        isSendPacket =false;
        if (marlink != null) {
            marlink.StopLink();
        }
    }
}
