/*
 * Application subclass that owns process-wide singletons, each exposed through a static getter: a
 * preferences wrapper, a local broadcast manager, a 20-thread pool, the Bluetooth, NFC and
 * telephony handles, and one OkHttp client. onCreate stores the instance and loads local data
 * through InitLocal. The background service, the HTTP client, push registration and the crash
 * handler are set up only in initPrivacyAbout, so the services and the client are unavailable
 * until that call. Push registration and push logout both post the user id and stored token to the
 * server through exec, and only when a user is logged in. stopServ saves scenes and the transfer
 * counter and disconnects the Bluetooth devices, while StopWholeAPP finishes the activities and
 * ends the process.
 */
package sdk.applicaition;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import beacon.ixvizo.com.bluetoothsdk.BLESdk;

import com.ixvizo.questionfeedback.utils.FileUtils;
import com.ixvizo.sdk.R;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.ServerUrl;
import com.renvinix.znlib.util.MyApplication;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BaseDevice;
import sdk.excep.CrashHandler;
import sdk.manger.DeviceManger;
import sdk.manger.IFTTTManger;
import sdk.manger.SceneManger;
import sdk.manger.TransManger;
import sdk.service.WifiService;
import sdk.util.NotificationUtils;
import sdk.util.SharePreferenceUtil;

@TargetApi(11)
public class IxvizoApplication extends MyApplication {
    /**
     * Created in InitLocal during onCreate; it is null before then.
     */
    private static SharePreferenceUtil SPU;
    /**
     * Kept so that stopServ can stop the same service that initServ started.
     */
    public Intent serviceIntent;
    /**
     * Set only on API 18 and later; on older devices it stays null.
     */
    public static BluetoothAdapter BLEadapter;
    public static NfcAdapter nfcAdapter;
    public static TelephonyManager telManager;
    private static LocalBroadcastManager localBroadcastManager;
    /**
     * Built in initServ, so it is null until initPrivacyAbout has run.
     */
    private static OkHttpClient okclient;
    private static IxvizoApplication mApplication;    //实例
    /**
     * A fixed pool of 20 threads, created when the class loads and shared through getThreadPool;
     * this class never shuts it down.
     */
    private static ExecutorService OPThreadPool= Executors.newFixedThreadPool(20);
    public static synchronized IxvizoApplication getInstance() {
        return mApplication;
    }

    public static synchronized LocalBroadcastManager getLocalBroadManger() {
        return localBroadcastManager;
    }

    public static synchronized SharePreferenceUtil getSPU() {
        return SPU;
    }
    public static OkHttpClient getOkclient(){ return okclient; }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first so that static getInstance callers in the following setup
        // steps can reach it.
        mApplication = this;
        LogUtils.init(this);
        FileUtils.init(this);
        // Preferences and local data are loaded before notification handling is registered.
        InitLocal();
        NotificationUtils.resigerNotification(this);
        // Notification clicks are routed to the overridable onNotificationClick hook, which is
        // empty here.
        NotificationUtils.setOnNotificationClickListener(() -> onNotificationClick());
        LogUtils.print("initapplication===3");
    }

    public static  ExecutorService getThreadPool() { return OPThreadPool;}

    /**
     * Subclasses override this to supply the icon used for push notifications.
     */
    protected int getAppIcon() {
        return R.drawable.default_cover;
    }

    protected void onNotificationClick(){}

    /**
     * Called at the start of initUmengPush; it is empty here so that subclasses can add their own
     * push setup.
     */
    protected void registerPush(){}
    /**
     * 初始化友盟推送服务
     */
    public void initUmengPush(){
        Log.d(TAG,"初始化友盟");
        registerPush();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //设置的MessageHandler
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 处理通知栏消息
             * @param context 上下文
             * @param uMessage 消息
             */
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                LogUtils.print("dealWithNotificationMessage:"+uMessage.text);
                //图标显示
                int noticeIconId = getAppIcon();
                // The same resource serves both as the small icon id and, decoded, as the large
                // bitmap.
                Bitmap attendanceBmp = BitmapFactory.decodeResource(context.getResources(),
                        getAppIcon());
                Intent intent = new Intent(NotificationUtils.NOTIFICATION_MESSAGE);
                intent.setPackage(context.getPackageName());
                // Clicking sends the NOTIFICATION_MESSAGE broadcast, limited to this package, and
                // request code 1 with flags 0 makes every notification share the same
                // PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,1, intent,0);
                // The random id falls in 0..99, so separate notifications usually stack, but an
                // equal id replaces the earlier one.
                NotificationUtils.showNotification(context, uMessage.title, uMessage.text,
                    pendingIntent,noticeIconId, (int) (Math.random() * 100),attendanceBmp);
                LogUtils.print("dealWithNotificationMessage: show notification down");

            }
        });
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtils.print("deviceToken:"+deviceToken);
                // The token upload is handed to exec rather than being done inside the register
                // callback.
                getInstance().exec(new Runnable() {
                    @Override
                    public void run() {
                        String  myurl=ApiConstants.URL_BASE_PRODUCT+"upush/app/service/upush/hand";
                        String stoken=getSPU().getPWDcloud();
                        int uid=getSPU().getUserID();
                        int appType;
                        // app_type is 1 for one specific package name and 2 for every other
                        // package.
                        if(getPackageName().equalsIgnoreCase("com.quaravex.ixvizo")){
                            appType=1;
                        }else{
                            appType=2;
                        }
                        // The device token is sent only for a logged-in user, meaning a non-zero
                        // id and a non-empty stored token; otherwise nothing is uploaded.
                        if(uid!=0 && stoken!=null && !stoken.isEmpty()) {
                            RequestBody formbody = new FormBody.Builder()
                                    .add("userid", String.valueOf(uid))
                                    .add("token", stoken)
                                    .add("device_token",deviceToken)
                                    .add("app_type",String.valueOf(appType))
                                    .add("platform",String.valueOf(1))
                                    .build();
                            Request request = new Request.Builder()
                                    .url(myurl)
                                    .post(formbody)
                                    .build();
                            Call call = getOkclient().newCall(request);
                            // The call is asynchronous; failures are ignored, and on success the
                            // body is read fully, which also releases the connection.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    response.body().string();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.print("deviceToken fail");
            }
        });
    }
    /***
       注销友盟方法
     */
    public void logoutUmengPush(){
        // Mirrors the registration upload, but calls the unhand endpoint with only the user id and
        // token.
        getInstance().exec(new Runnable() {
            @Override
            public void run() {
                String  myurl=ApiConstants.URL_BASE_PRODUCT+"upush/app/service/upush/unhand";
                String stoken=getSPU().getPWDcloud();
                int uid=getSPU().getUserID();
                if(uid!=0 && stoken!=null && !stoken.isEmpty()) {
                    RequestBody formbody = new FormBody.Builder()
                            .add("userid", String.valueOf(uid))
                            .add("token", stoken)
                            .build();
                    Request request = new Request.Builder()
                            .url(myurl)
                            .post(formbody)
                            .build();
                    Call call = getOkclient().newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Closing the response returns the connection to the pool without
                            // reading the body.
                            response.close();
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts WifiService, fetches the system adapters and builds the shared client with 10-second
     * connect, read and write timeouts, a pool keeping up to 5 idle connections for 1 minute, and
     * cookie handling through CookiesManager.
     */
    private void initServ(){
        //后台服务启动
        serviceIntent = new Intent(this, WifiService.class);
        this.startService(serviceIntent);
        //获取蓝牙设备适配器
        if(Build.VERSION.SDK_INT >= 18){
            // BluetoothManager exists only from API 18, which is why this lookup is guarded.
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BLEadapter = bluetoothManager.getAdapter();
        }
        //NFC发现工具类
        NfcManager nfcmanager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        nfcAdapter = nfcmanager.getDefaultAdapter();
        //获取电话管理服务
        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //全局网络协议客户端
        okclient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES))
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .cookieJar(new CookiesManager())
                // 设置了服务器地址(http_base)时请求改发到那里
                .addInterceptor(chain -> {
                    // Every request URL passes through ServerUrl.rewrite, and the request is
                    // rebuilt only when the rewritten string differs; otherwise the original
                    // request goes on unchanged.
                    Request request = chain.request();
                    String url = ServerUrl.rewrite(request.url().toString());
                    return chain.proceed(url.equals(request.url().toString()) ? request : request.newBuilder().url(url).build());
                })
                .build();
        // The Bluetooth SDK is initialised last, after the service and the client exist.
        BLESdk.getInstance().init(this);
    }

    public void stopServ(){
        // Scenes are written before the service stops, and the transfer counter is saved only if
        // preferences were created.
        SceneManger.WriteSceneFile();
        if(serviceIntent != null){
            this.stopService(serviceIntent);
        }
        if(SPU != null ){
            SPU.setTransNum(TransManger.GetTransNum());
        }
        // Each device in the list is cast to BaseBLEDevice and told to disconnect, so the list
        // must hold only such devices.
        List<BaseDevice> list = DeviceManger.getBLEList();
        for (int i = 0; i < list.size(); i++)
            ((BaseBLEDevice) list.get(i)).SEND_DISCONNECT();
    }

    void InitLocal(){
        SPU=new SharePreferenceUtil(this,"IXVIZO_SP");
        // The open counter goes up by one on every process start.
        SPU.setOpenTimes(SPU.getOpenTimes()+1);
        SPU.setLogSwitch(true);
        //发送本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //第一次进程开启
        if(SPU.getFirst()) {
            // The first-open flag is cleared on the first start, and nothing else happens in this
            // branch.
            SPU.setFirstopen(false);
        }
        //场景读取
        SceneManger.ReadSceneFile();
        //IFTTT数据读取
        IFTTTManger.ReadIFTLocal();
        //列表数据读取
        SPU.ReadDevList();
        // After the scenes, IFTTT rules and device list are read, the transfer counter saved by
        // stopServ is restored.
        TransManger.SetTransNum(SPU.getTransNum());
    }

    public static void StopWholeAPP(){
        // Activities are finished first, then the process exits, so no code after this call runs.
        ActivityStackControlUtil.finishProgram();
        System.exit(0);
    }

    @Override
    public void initPrivacyAbout() {
        super.initPrivacyAbout();
        // initServ must run before initUmengPush because the token upload uses the client that
        // initServ creates.
        initServ();
        initUmengPush();
        // The crash handler is installed last, after the services and push setup.
        CrashHandler.getInstance().init(getApplicationContext(),this);
    }
}
