/*
 * Models a WiFi group light whose abilities come from its class SKU bytes and whose state lives in
 * a raw byte array taken from device replies. Query replies and active reports replace that array,
 * and the getters read fixed positions in it, with the extension block starting at raw index 50.
 * Setting commands start from a packet of class bytes plus 0xff filler, overwrite one field and
 * send it. Most of them then queue a delayed state query on the application thread pool. A
 * separate request fills the serial and verify strings.
 */
package sdk.device.WIFI;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.ISceneApp;
import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

/**
 * 组合灯
 */
public class WifiGroupLight extends CommonWifiLight implements IShowOpenClose,ISceneApp{

    //一级接口
    public static final int  interface_common=0;
    public static final int  interface_color=1;//有七彩效果
    public static final int  interface_twoswitch=2;//后台+主开关


    /**
     * Each externel_* value equals the number found in element 3 of the class SKU bytes; see
     * getExternal_mode.
     */
    public static final int  externel_none=0;//扩展方式无
    public static final int  externel_light=1;//扩展调光
    public static final int  externel_music=2;//扩展音乐
    public static final int  externel_camera=3;//扩展摄像头
    public static final int  externel_voice=4;//扩展语音

    //使用单元
    /**
     * 扩展和opclone的状态的偏移位置
     */
    int offset=50;

    //这些请求间的等待时间
    long sleepwaittime=500;

    //初始化，首先获取序列号 验证码
    String Serial="";
    /**
     * Both stay empty until ProcessCommonMsg sees a reply with status 0, which fills Serial from
     * 10 bytes and Verify from 8.
     */
    String Verify="";


    /**
     * Reads element 3 of the class SKU bytes. Values 0 to 4 map to the matching externel_*
     * constant, and any other value keeps externel_none. For example, 3 gives externel_camera and
     * 9 gives externel_none.
     */
    public int getExternal_mode() {
        byte[] bclass=ByteUtil.intToByte(getClassSKU());
        int exter=bclass[3];
        int mode=externel_none;
        switch (exter){
            case 0:
                mode=externel_none;
                break;
            case 1:
                mode=externel_light;
                break;
            case 2:
                mode=externel_music;
                break;
            case 3:
                mode=externel_camera;
                break;
            case 4:
                mode=externel_voice;
                break;
        }
        return mode;
    }

    /**
     * Reads element 2 of the class SKU bytes. Values 3 and 7 mean the colour interface and 8 means
     * background plus main switch. Every other value, including 0 and anything above 8, stays
     * interface_common.
     */
    public int getInterface_mode() {
        byte[] bclass=ByteUtil.intToByte(getClassSKU());
        int inter=bclass[2];
        int mode=interface_common;
        switch (inter){
            case 1:
                mode=interface_common;
                break;
            case 2:
                mode=interface_common;
                break;
            case 3:
                mode=interface_color;
                break;
            case 4:
                mode=interface_common;
                break;
            case 5:
                mode=interface_common;
                break;
            case 6:
                mode=interface_common;
                break;
            case 7:
                mode=interface_color;
                break;
            case 8:
                mode=interface_twoswitch;
                break;
        }

        return mode;
    }

    /**
     * Raw index 48 is the byte right after the class id. ProcessQueryState finds that id at packet
     * index 168, which is raw index 44 to 47 once the 124-byte header is stripped. Returns 0 when
     * the raw state is too short.
     */
    public byte getIsBackgroundOpen() {
        byte backgroundopenclose=0;
        if(getRawstate().length>48){
            backgroundopenclose=getRawstate()[48];
        }
        return backgroundopenclose;
    }

    /**
     * Skips the write when the raw state has 48 bytes or fewer, so a short state never throws
     * here.
     */
    public void setIsBackgroundOpen(byte isSecondOpen) {
        if(getRawstate().length>48){
            getRawstate()[48]=isSecondOpen;
        }
    }

    /**
     * Same bounds rule as the background byte: returns 0 when the raw state does not reach index
     * offset.
     */
    public byte getExternalOpen() {
        byte externalOpen=0;
        if(getRawstate().length>offset){
            externalOpen=getRawstate()[offset];
        }

        return externalOpen;
    }

    public void setExternalOpen(byte externalOpen) {
        if(getRawstate().length>offset){
            getRawstate()[offset]=externalOpen;
        }
    }

    /**
     * Packet index where smart-function values go in the packet from getInvilidSmartPacket. The
     * background switch sits two bytes earlier at 4, ring count at 7, sensitivity at 8 and the
     * delay int at 9 to 12.
     */
    int smartfunction_offset=6;
    /**
     * Reads raw byte offset, the same position that getExternalOpen and getVoiceswitch return.
     */
    public byte getIR_Disable(){
        byte ir=0;
        if(getRawstate().length>offset){
           ir=getRawstate()[offset];
        }
        return  ir;
    }

    public byte getRingBellNum(){
        byte ringbellnum=0;
        if(getRawstate().length>offset+1){
            ringbellnum=getRawstate()[offset+1];
        }
        return  ringbellnum;
    }

    public byte getSensitivity(){
        byte sensitivity=0;
        if(getRawstate().length>offset+2){
            sensitivity=getRawstate()[offset+2];
        }
        return  sensitivity;
    }

    /**
     * Decodes four bytes starting at offset+3 with ByteUtil.byteToInt. The length check requires
     * index offset+6 to exist, so all four bytes are present.
     */
    public int getTotalDelayTime(){
        int totaltime=0;
        if(getRawstate().length>offset+6){
            totaltime=ByteUtil.byteToInt(getRawstate(),offset+3);
        }
        return  totaltime;
    }

    public byte getVoiceswitch(){
        byte voiceswitch=0;
        if(getRawstate().length>offset){
            voiceswitch=getRawstate()[offset];
        }
        return  voiceswitch;
    }

    public byte getVoicelight(){
        byte voicelight=0;
        if(getRawstate().length>offset+1){
            voicelight=getRawstate()[offset+1];
        }
        return  voicelight;
    }




    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getVerify() {
        return Verify;
    }

    public void setVerify(String verify) {
        Verify = verify;
    }


    //公用appkey,appsecret
    String appkey="YOUR_APP_KEY";
    public String getAppkey() {
        return appkey;
    }

    String appsecret="YOUR_APP_SECRET";
    public String getAppsecret() {
        return appsecret;
    }


    /**
     * Sends a request with no payload. Serial and Verify are set later by ProcessCommonMsg when a
     * reply with status 0 arrives and a callback is present.
     */
    public void SEND_QUERY_SERIAL(final IWifiMsgCallback callback){
        //无体下查询序列号和验证码
        FastPackageUtil.SEND_Common(this,57409536,null,2,
                3000, callback,true,true);
    }


    /**
     * Builds the base packet for smart-function commands: the class SKU bytes merged with 0xff
     * filler whose length depends on the extension mode (camera 9, light or music 3, none 2, voice
     * 4). getExternal_mode only returns these five values, so the filler is never null. Each
     * sender overwrites one position and leaves the rest at 0xff.
     */
    private byte[] getInvilidSmartPacket(){
        byte[] invlid=null;
        byte[] bclass=ByteUtil.intToByte(getClassSKU());
        //先占位置
        switch (getExternal_mode()){
            case externel_camera:
                invlid=new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,
                        (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,
                        (byte)0xff  };
                break;
            case externel_music:
            case externel_light:
                invlid=new byte[]{(byte)0xff, (byte)0xff, (byte)0xff};
                break;
            case externel_none:
                invlid=new byte[]{(byte)0xff, (byte)0xff};
                break;
            case externel_voice:
                invlid=new byte[]{(byte)0xff, (byte)0xff, (byte)0xff,(byte)0xff};
                break;
        }

        return ByteUtil.byteMerge(bclass, invlid);
    }

    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        switch (msgtype){
            case 54919168:
                if(call!=null){
                    call.onSucess();
                }
                break;
            case 57475072:
                if(call!=null){
                    // The status is the first byte after the 124-byte header. Status 0 parses
                    // serial and verify, 13 or 14 reports onFail_Content(31), 15 reports 32, and
                    // anything else reports 0. Nothing is parsed when call is null.
                    byte status=acceptData[0+124];
                    switch (status) {
                        case 0:
                            setSerial(ByteUtil.byteToString(acceptData, 125, 10));
                            setVerify(ByteUtil.byteToString(acceptData, 135, 8));
                            call.onSucess();
                            break;
                        case 13:
                        case 14:
                            call.onFail_Content(31);
                            break;
                        case 15:
                            call.onFail_Content(32);
                            break;
                        default:
                            call.onFail_Content(0);
                            break;

                    }
                }
                break;
        }
    }


    /**
     * Sends the one-byte switch without a callback and updates the cached raw byte at once,
     * without waiting for the device.
     */
    public void SEND_EXTERBALOPENCLOSE(byte openclose){
        byte[] msg={openclose};
        FastPackageUtil.SEND_Common(this, 53542912,msg,2,
                3000, null,true,true);
        setExternalOpen(openclose);
    }

    public void SEND_BACKGROUNDOPENCLOSE(byte openclose){
        byte[] msg=getInvilidSmartPacket();
        // The switch value goes to packet index 4 (smartfunction_offset - 2). No reply is awaited,
        // so the cached background byte is set right after sending.
        msg[smartfunction_offset-2]=openclose;
        FastPackageUtil.SEND_Common(this, 54853632,msg,2,
                3000, null,true,true);
        setIsBackgroundOpen(openclose);
    }

    public void SEND_IR_DISABLE(byte dis, final IWifiMsgCallback callback){
        byte[] msg=getInvilidSmartPacket();
        // Packet index 6. The first send carries no callback, so the caller's callback is only
        // attached to the state query sent sleepwaittime ms later on a pool thread.
        msg[smartfunction_offset]=dis;
        FastPackageUtil.SEND_Common(this, 54853632,msg,2,
                3000, null,true,true);

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep only prints the trace; the query is still sent
                    // afterwards.
                    Thread.sleep(sleepwaittime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送查询请求
                FastPackageUtil.SEND_Common(WifiGroupLight.this, 51314688,null,
                        2, 3000,callback,true,true);
            }
        });


    }

    public void SEND_RINGBELLNUM(byte num, final IWifiMsgCallback callback){
        byte[] msg=getInvilidSmartPacket();
        msg[smartfunction_offset+1]=num;
        // Unlike SEND_IR_DISABLE, the callback is attached both to this setting request and to the
        // delayed query below.
        FastPackageUtil.SEND_Common(this, 54853632,msg,2,
                3000, callback,true,true);

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                   Thread.sleep(sleepwaittime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送查询请求
                FastPackageUtil.SEND_Common(WifiGroupLight.this, 51314688,null,
                        2, 3000,callback,true,true);
            }
        });
    }

    public void SEND_SENSITVITY(byte sens, final IWifiMsgCallback callback){
        byte[] msg=getInvilidSmartPacket();
        // Sensitivity goes to packet index 8, followed by the same send-then-query pattern as the
        // ring count.
        msg[smartfunction_offset+2]=sens;
        FastPackageUtil.SEND_Common(this, 54853632,msg,2,
                3000, callback,true,true);

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwaittime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送查询请求
                FastPackageUtil.SEND_Common(WifiGroupLight.this, 51314688,null,
                        2, 3000,callback,true,true);
            }
        });
    }

    public void SEND_DELAYTIME(int time, final IWifiMsgCallback callback){
        byte[] msg=getInvilidSmartPacket();
        byte[] bytime=ByteUtil.intToByte(time);
        // The four bytes from ByteUtil.intToByte fill packet indices 9 to 12 and overwrite the
        // filler there. The same delayed query follows.
        System.arraycopy(bytime,0,msg,smartfunction_offset+3,4);
        FastPackageUtil.SEND_Common(this, 54853632,msg,2,
                3000, callback,true,true);

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwaittime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送查询请求
                FastPackageUtil.SEND_Common(WifiGroupLight.this, 51314688,null,
                        2, 3000,callback,true,true);
            }
        });
    }

    public void SEND_VOICESWITCH(byte voiceswitch,  final IWifiMsgCallback callback){
        byte[] msg=getInvilidSmartPacket();
        // Voice switch uses packet index 6 and voice light uses index 7, the same slots as IR
        // disable and ring count.
        msg[smartfunction_offset]=voiceswitch;
        FastPackageUtil.SEND_Common(this, 54853632,msg,2,
                3000, callback,true,true);

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwaittime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送查询请求
                FastPackageUtil.SEND_Common(WifiGroupLight.this, 51314688,null,
                        2, 3000,callback,true,true);
            }
        });
    }

    public void SEND_VOICELIGHT(byte voicelight,  final IWifiMsgCallback callback){
        byte[] msg=getInvilidSmartPacket();
        msg[smartfunction_offset+1]=voicelight;
        FastPackageUtil.SEND_Common(this, 54853632,msg,2,
                3000, callback,true,true);

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwaittime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送查询请求
                FastPackageUtil.SEND_Common(WifiGroupLight.this, 51314688,null,
                        2, 3000,callback,true,true);
            }
        });
    }


    @Override
    public void ProcessQueryState(byte[] acceptdata,
                                     int transnum,final IWifiMsgCallback callback,boolean clear) {
        // A reply of 168 bytes or fewer is only logged, because the class id check needs the int
        // at index 168.
        if(acceptdata.length<=168){
            LogUtils.print("wifi灯长度错误");
        }else if(acceptdata.length>168){
            //根据class id判定,真实class_id
            //下探后除了sku，其他为通道0的状态
            int nowclass=ByteUtil.byteToInt(acceptdata,168);

            // A matching class id accepts the reply, and the raw state becomes everything after
            // the 124-byte header. For example, a 200-byte reply gives a 76-byte raw state.
            if(nowclass==getClassSKU()){
                byte[] bstate=new byte[acceptdata.length-124];
                System.arraycopy(acceptdata,124,bstate,0,acceptdata.length-124);
                setIsConnect(true);
                setRawstate(bstate);
                if (callback != null) {
                    callback.onSucess();
                }
                if (clear) {
                    TransManger.RemoveItem(transnum);
                }
            }else {
                //下探失败
                if (callback != null) {
                    //发送探测
                    SEND_SEARCH(2);
                    // On a class mismatch, a search is sent and onTimeout fires only when a
                    // callback exists. The transaction is still removed whenever clear is set.
                    callback.onTimeout();
                }
                if (clear) {
                    TransManger.RemoveItem(transnum);
                }
            }
        }else {
            //下探失败
            if (callback != null) {
                //发送探测
                SEND_SEARCH(2);
                callback.onTimeout();
            }
            if (clear) {
                TransManger.RemoveItem(transnum);
            }

        }



    }

    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        setIsConnect(true);
        // The report is copied into an array 100 bytes longer and zero-padded, so fixed-offset
        // getters read 0 instead of going past a short report. For example, a 30-byte report
        // yields a 130-byte raw state.
        byte[] temprawstate=new byte[dataremove124.length+100];
        System.arraycopy(dataremove124,0,temprawstate,0,dataremove124.length);

        // State is replaced and broadcast only when the padded array differs from the current raw
        // state, so repeated identical reports stay silent.
        if(Arrays.equals(temprawstate, getRawstate())){

        }
        else {
            //状态改变，设置状态
            setRawstate(temprawstate);
            BroadcastManger.BroadCast_ActiveReport(this);
        }
    }
}
