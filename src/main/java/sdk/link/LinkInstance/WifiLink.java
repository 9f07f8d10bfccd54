/*
 * Wraps one concrete packet-sending link, chosen once from the link type in the constructor, and
 * forwards start and stop calls to it. It also keeps its own isSendPacket flag: start raises it
 * and stop clears it, whether or not a concrete link exists.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import sdk.link.IxvizoLinkManger;

/**
 * 一键配网：按配网类型选择发包方式，设备发现由 BaseLink 完成。
 * 0/7 庆科与古北交替，2 润欣，4 Marvell；3 乐鑫只有接口，没有发包实现。
 */
public class WifiLink extends BaseLink {
    private BaseLink source = null;//实际发包的方式

    public WifiLink(int linktype, Context ctx) {
        super(linktype, ctx);
        // Link types with no case here leave source null. For those, StartLinkOnly only raises the
        // flag and sends nothing.
        switch (linktype) {
            case IxvizoLinkManger.wifi_type_mix_qingkefirst:
            case IxvizoLinkManger.wifi_type_mix_guebifirst:
                source = new MixQinkeGuibei(linktype, ctx);
                break;
            case IxvizoLinkManger.wifi_type_runxin:
                source = new RunXinLink(linktype, ctx);
                break;
            case IxvizoLinkManger.wifi_type_marvel:
                source = new MarLink(linktype, ctx);
                break;
        }
    }

    @Override
    public void StartLinkOnly(String ssid, String pwd, Context ctx) {
        isSendPacket = true;
        if (source != null) {
            source.StartLinkOnly(ssid, pwd, ctx);
        }
    }

    @Override
    public void StopSendPacket() {
        isSendPacket = false;
        // The inner link is asked to stop only while its own isSendPacket is true. This wrapper's
        // flag is cleared in every case.
        if (source != null && source.isSendPacket) {
            source.StopSendPacket();
        }
    }
}
