/*
 * Alternates two provisioning methods on a background thread. The first method sends for 49 s, a 2
 * s pause follows, and then the second sends for 49 s, after which the thread ends without
 * repeating. Link type 0 runs QingKe first and Guibei second, type 7 reverses the order, and any
 * other type leaves both links null, so StartLinkOnly does nothing. Each step first checks
 * isSendPacket, so a StopSendPacket from another thread cuts the sequence short.
 */
package sdk.link.LinkInstance;

import android.content.Context;

public class MixQinkeGuibei extends BaseLink {
    /**
     * Both waits are plain Thread.sleep calls, so the thread notices a stop only after the current
     * sleep ends. For example, a stop 10 s into the first run stops link1 at once, and the thread
     * wakes about 39 s later and skips the remaining steps.
     */
    long timerun = 49000;
    long timerest = 2000;

    BaseLink link1 = null;
    BaseLink link2 = null;
    public MixQinkeGuibei(int linktype, Context ctx) {
        super(linktype, ctx);
        if (linktype ==0){
            link1 = new QingKeLink(linktype, ctx);
            link2 = new GuibeiLink(linktype, ctx);
        }else if (linktype ==7) {
            link2 = new QingKeLink(linktype, ctx);
            link1 = new GuibeiLink(linktype, ctx);
        }
    }

    @Override
    public void StartLinkOnly(final String ssid, final String pwd, final Context ctx) {
        if (link1!=null &&link2!=null){
            isSendPacket = true;
            // The child flags are raised up front so that StopSendPacket can reach either child
            // while the sequence runs.
            link1.isSendPacket = true;
            link2.isSendPacket = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (isSendPacket == true) {
                            link1.StartLinkOnly(ssid, pwd, ctx);//开始方式1发包
                            // A stop that came between the check and the start is applied here.
                            if (isSendPacket == false) {
                                link1.StopSendPacket();
                            }
                        }
                        if (isSendPacket== true) {
                            Thread.sleep(timerun);
                        }
                        if (isSendPacket== true) {
                            link1.StopSendPacket();//关闭方式1发包
                        }
                        if (isSendPacket == true) {
                            Thread.sleep(timerest);
                        }

                        if (isSendPacket== true) {
                            link2.StartLinkOnly(ssid, pwd, ctx);//开始方式2发包
                            // A stop that came between the check and the start is applied here.
                            if (isSendPacket == false) {
                                link2.StopSendPacket();
                            }
                        }
                        if (isSendPacket== true) {
                            Thread.sleep(timerun);
                        }
                        if (isSendPacket== true) {
                            link2.StopSendPacket();//关闭方式2发包
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                }
            }.start();
        }

    }
    @Override
    public void StopSendPacket() {
        // Each child is stopped only while its flag is true. Because both flags were raised at the
        // start, a stop during the first run also calls link2's StopSendPacket before link2 has
        // sent anything.
        if (link1.isSendPacket){
            link1.StopSendPacket();
        }
        if (link2.isSendPacket){
            link2.StopSendPacket();
        }
        link1.isSendPacket = false;
        link2.isSendPacket = false;
        isSendPacket = false;
    }
}
