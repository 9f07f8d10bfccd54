/*
 * Background service that runs the app's network loops. On creation it starts a thread that keeps
 * reading UDP packets and passes each non-null one to ReceiveManger, starts a thread with its own
 * Looper, and opens the websocket. Each start command restarts the receive thread if it has died.
 * Destroying the service interrupts the receiver, closes the websocket, calls
 * ActivityStackControlUtil.finishProgram and then ends the process with System.exit.
 */
package sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.PublicMessageManger;
import sdk.manger.ReceiveManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.UDPUtil;

public class WifiService extends Service {

    private ReceiveMesThread receiveMesThread;//接收数据线程
    private LooperThread looperThread;//looper线程
    private ShakeHandThread shakehandthread;//握手线程


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.print("服务状态 onCreate");
        receiveMesThread =new ReceiveMesThread();
        receiveMesThread.start();

        looperThread = new LooperThread();
        looperThread.start();
        //启动websocket
        OWebSocket.StartConnect();
    }
    /**每次服务 被调用时执行*/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.print("服务状态 onStartCommand");
        // Android always calls onCreate before onStartCommand, so receiveMesThread is non-null
        // here.
        if(!receiveMesThread.isAlive()){
            receiveMesThread = new ReceiveMesThread();
            receiveMesThread.start();
        }
        return super.onStartCommand(intent, flags,startId);
    }

    /**服务停止*/
    @Override
    public void onDestroy() {
        LogUtils.print("服务状态 onDestroy");
        super.onDestroy();
        receiveMesThread.interrupt();
        OWebSocket.DisConnect();
        ActivityStackControlUtil.finishProgram();
        System.exit(0);
    }

    /**接收UDP数据循环线程*/
    public class ReceiveMesThread extends Thread {
        @Override
        public void run() {
            // The loop stops once the thread held in the service's receiveMesThread field is
            // interrupted, as onDestroy does.
            while (!receiveMesThread.isInterrupted()) {
                // UDPUtil.acceptData is called only while getPWDcloud() returns a non-empty value;
                // otherwise the loop repeats without receiving.
                if(IxvizoApplication.getSPU().getPWDcloud()!=null&&IxvizoApplication.getSPU().getPWDcloud().length()>0){
                    byte[] acceptdata = UDPUtil.acceptData();
                    LogUtils.print("接收消息 解密后："+ByteUtil.byteToHexStringNoBlank(acceptdata));
                    if(acceptdata!=null) {
                        LogUtils.print("==========================receive==========================");
                        ReceiveManger.getDataFromWifiAccDataPacket(acceptdata);
                    }
                }
            }
        }
    }


    public static Handler TransHandler;

    /**
     * 这里的handler目前没有用到
     */
    public static class LooperThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // A Handler built with no arguments binds to the current thread's Looper, so
            // TransHandler stays null until this thread has run Looper.prepare.
            TransHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };
            Looper.loop();
        }
    }


    /**握手线程*/
    public class ShakeHandThread extends Thread{
        @Override
        public void run() {
            // Sends a handshake through PublicMessageManger every 15 seconds; an interrupt is only
            // printed, so the loop keeps running.
            while (true) {
                try {
                    PublicMessageManger.SEND_SHAKEHAND();
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
