/*
 * Controls a Wi-Fi curtain: it sets a target position, polls movement progress and manages timers
 * through a delegated method_timer. SEND_Cuntain_CheckProgress runs a background loop that queries
 * progress every two seconds, while ProcessCommonMsg stores each progress reply. The volatile
 * progress and iscontinue fields are how the two threads share state. Replies to a position
 * command map their opcode to success or a failure code.
 */
package sdk.device.WIFI;

import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import sdk.methodfactory.facory.method_timer;
import sdk.methodfactory.imethod.ISceneApp;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.Timer_Info;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class WifiCurtain_112D extends BaseWifiDevice implements ITimer, ISceneApp {
    /**
     * 4 * 60 * 1000 = 240000 ms, the upper bound on progress polling, measured from the start of
     * the loop.
     */
    public static final int checktimeout = 4 * 60 * 1000;
    private method_timer timer = new method_timer(this);
    /**
     * Written only by SEND_Cuntain_Position; getPosition reads the raw state instead.
     */
    private byte position = 0;
    /**
     * A signed byte, so a progress of 255 is stored as -1. The & 0xff masks read it back as 255.
     */
    private volatile byte progress =0;
    /**
     * Keeps the polling loop running. It is cleared on the error value, when the loop ends, or by
     * an outside call to setIscontinue(false).
     */
    private volatile boolean iscontinue = false;

    public byte getProgress() {
        return progress;
    }

    public void setProgress(byte progress) {
        this.progress = progress;
    }

    public byte getPosition() {
        // Reads byte 48 of the raw state. When ByteUtil.byteToInt gives more than 100, 0 is
        // returned instead.
        byte pos =getRawstate()[48];
        if(ByteUtil.byteToInt(pos)>100){
            pos =0;
        }
        return pos;
    }
    public boolean getiscontinue(){
        return iscontinue;
    }

    public void setIscontinue(boolean iscontinue) {
        this.iscontinue = iscontinue;
    }
    /**
     * Nothing is sent when callback is null. The position is recorded right after sending, before
     * any reply.
     */
    public void SEND_Cuntain_Position( byte position, final IWifiMsgCallback callback){
        if(callback!=null) {
            byte[] msg = new byte[1];

            msg[0] = position;

            FastPackageUtil.SEND_Common(this, 56754176, msg, 2, 3000, callback, true, true);
            this.position = position;
        }
    }
    /**
     * Nothing happens without a callback. Each poll reports the current progress through
     * onSucess_String. At the end, exactly one of onSucess, onTimeout or onFail_Content(22) is
     * called.
     */
    public void SEND_Cuntain_CheckProgress(final IWifiMsgCallback callback) {
        if(callback!= null){
            setProgress((byte) 0);
            setIscontinue(true);
            IxvizoApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    long starttime = System.currentTimeMillis();
                    long nowtime = System.currentTimeMillis();
                    // Polls the progress every two seconds until done, failed or timed out
                    while ( (nowtime - starttime) <= checktimeout && getProgress()<100&& getiscontinue()) {
                        try {
                            // The query has no callback; its reply reaches ProcessCommonMsg, which
                            // updates progress.
                            FastPackageUtil.SEND_Common(WifiCurtain_112D.this,56885248, null, 2, 3000, null, true, true);
                            Thread.sleep(2000);
                            // progress 255 marks an execution error
                            if((getProgress()&0xff)!=255){
                                callback.onSucess_String(String.valueOf(getProgress()));
                                // On the error value nowtime is not refreshed, but the loop still
                                // ends because iscontinue is now false.
                                nowtime = System.currentTimeMillis();
                            }else{
                                setIscontinue(false);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    }
                    // The final check runs however the loop ended: done, error, timeout, or an
                    // outside stop.
                    setIscontinue(false);
                    if((getProgress()&0xff)!=255){

                        // Refreshes the device state and waits 500 ms before checking, so replies
                        // can arrive first. Anything short of exactly 100 counts as a timeout.
                        SEND_QUERYDEVICESTATE(2, null);
                        try {
                            Thread.sleep(500);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(getProgress()==100){
                            callback.onSucess();
                        }else{
                            callback.onTimeout();
                        }
                    }else{
                        callback.onFail_Content(22);
                    }
                }
            });
        }

    }

    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        switch (msgtype) {
            case 56819712:
                if(call!=null){
                    // Opcode 0 is success. Opcode 9 maps to failure 21, opcode 1 to 23, and any
                    // other opcode to 24.
                    byte opcode = acceptData[124];
                    if(opcode ==0){

                        call.onSucess();
                    }else if(opcode == 9){
                        call.onFail_Content(21);

                    }else if(opcode == 0x01){
                        call.onFail_Content(23);
                    }
                    else {
                        call.onFail_Content(24);
                    }

                }
                break;
            case 56950784:
                // Progress is stored from byte 125 whether or not a callback is pending.
                byte progress = acceptData[125];
                setProgress(progress);
                break;
        }
        // For any message type, including ones the switch ignores, a pending callback's
        // transaction is dropped here.
        if (call != null) {
            TransManger.RemoveItem( transNum) ;
        }
    }

    @Override
    public void SEND_SETTIMER(IWifiMsgCallback callback) {
        timer.SEND_SETTIMER(callback);
    }

    @Override
    public void SEND_QUERYTIMER(IWifiMsgCallback callback) {
        timer.SEND_QUERYTIMER(callback);
    }

    @Override
    public List<Timer_Info> getTimerInfo() {
        return timer.getTimerInfo();
    }

    @Override
    public void setTimerInfo(List<Timer_Info> tlist) {timer.setTimerInfo(tlist);}

    @Override
    public boolean iscanAdd() {
        return timer.iscanAdd();
    }

    @Override
    public void addTimer(Timer_Info t, IWifiMsgCallback callback) {
        timer.addTimer(t, callback);
    }

    @Override
    public void editTimer(int position, Timer_Info t, IWifiMsgCallback callback) {
        timer.editTimer(position,t,callback);
    }

    @Override
    public void removeTimer(int position, IWifiMsgCallback callback) {
        timer.removeTimer(position, callback);
    }
}
