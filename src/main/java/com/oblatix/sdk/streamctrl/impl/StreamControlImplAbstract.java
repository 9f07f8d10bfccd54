/*
 * Drives one camera stream on a private HandlerThread. The constructor builds the parameter helper
 * and starts the thread, init prepares camera info and the token, subclasses supply start and
 * stop, and unInit stops the stream, destroys the native client and quits the thread. Work goes
 * through commitTaskWithCheckThreadStatus, so posted tasks run in post order on that one thread.
 * Native events arrive in mStreamCallback, which forwards data, arms and feeds the StreamMonitor,
 * refreshes tokens, and chooses between retrying and reporting an error. A retry changes the proxy
 * and inhibit values that createStreamClient copies into the next InitParam, then restarts through
 * stop and start.
 */
package com.oblatix.sdk.streamctrl.impl;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.ez.stream.InitParam;
import com.oblatix.sdk.streamctrl.EscDataCallback;
import com.oblatix.sdk.streamctrl.EscMessageCallback;
import com.oblatix.sdk.streamctrl.StreamCallbackEx;
import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.stream.StreamTokenManager;
import com.videogo.util.LogUtil;

public abstract class StreamControlImplAbstract
{
    private static final String TAG = StreamControlImplAbstract.class.getSimpleName();

    public  abstract void start();

    public abstract void stop();

    /**
     * Native client handle, where 0 means no client exists; set by createStreamClient, cleared by
     * unInit, and passed to the native calls here and in subclasses.
     */
    protected long mStreamClientHandle;

    /**
     * Copied into InitParam.iNeedProxy by createStreamClient; starts at 1 and is set to 0 only by
     * a first retry whose last client type was 0.
     */
    private int mNeedProxy = 1;

    /**
     * Copied into InitParam.iStreamInhibit by createStreamClient; starts at 0 and is changed only
     * by retry.
     */
    private int mStreamInHabit;

    /**
     * Consecutive retries since the last data callback; every data callback resets it to 0, and
     * onMessageCallBack stops retrying once it reaches 2.
     */
    private int mRetryCnt;

    protected EZStreamParamHelp mParamHelper;

    private BusinessTypeEnum mBusinessType;

    private EscDataCallback mDataCB;

    private EscMessageCallback mMessageCB;

    private HandlerThread mWorkThread;

    protected Handler mWorkHandler;

    protected StreamMonitor mStreamMonitor;

    /**
     * The work thread starts here, so each instance keeps a live thread until unInit quits it; the
     * thread name carries the serial and camera number for logs.
     */
    public StreamControlImplAbstract(BusinessTypeEnum businessType, String strSerial, int cameraNo){
        mBusinessType = businessType;
        mParamHelper = StreamParamHelperFactory.createBy(mBusinessType,strSerial,cameraNo);
        mWorkThread = new HandlerThread("handler thread for " + strSerial + "(" + cameraNo + ")");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mStreamMonitor = new StreamMonitor();
    }

    /**
     * Returns at once and runs setup on the work thread. The token refresh is attempted only after
     * readyParamInfo and updateCameraInfoEx both succeed. Each failure is sent to the message
     * callback with the exception's error code, and a failed refresh is logged but blocks nothing
     * that comes later.
     */
    public void init(){
        //交付给工作线程执行
        commitTaskWithCheckThreadStatus(new Runnable(){
            @Override
            public void run(){
                //初始化预览参数
                boolean bReadyCameraInfo = false;
                try{
                    mParamHelper.readyParamInfo();
                    mParamHelper.updateCameraInfoEx();
                    bReadyCameraInfo = true;
                }
                catch(BaseException e){
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }

                if(!bReadyCameraInfo){
                    LogUtil.e(TAG,"failed to prepare param!");
                    //终止初始化操作
                    return;
                }
                //刷新token
                boolean bRefreshToken = false;
                try{
                    StreamTokenManager.getInstance().refreshTokenInEZStreamClient();
                    bRefreshToken = true;
                }
                catch(BaseException e){
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }
                if(!bRefreshToken){
                    LogUtil.e(TAG,"failed to prepare token!");
                }
            }
        });
    }

    /**
     * The stop-and-destroy task is queued before the thread is told to quit. quitSafely on API 18+
     * still runs messages already queued, while plain quit on older versions ends the loop without
     * processing pending messages.
     */
    public void unInit(){
        //子类停止流传输
        commitTaskWithCheckThreadStatus(new Runnable(){
            @Override
            public void run()
            {
                stop();

                //销毁client
                if(mStreamClientHandle != 0){
                    try
                    {
                        StreamCtrlNativeApi.destroyClient(mStreamClientHandle);
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(TAG,"StreamCtrlNativeApi.destroyClient failed!",e);
                    }
                    // Reset even when destroyClient throws, so later calls treat the client as
                    // gone.
                    mStreamClientHandle = 0;
                }
            }
        });

        //销毁线程
        if( android.os.Build.VERSION.SDK_INT >= 18){
            mWorkThread.quitSafely();
        }
        else{
            mWorkThread.quit();
        }
    }

    public void setDataCallback(EscDataCallback dataCB){
        mDataCB = dataCB;
    }

    public void setMessageCallback(EscMessageCallback messageCB){
        mMessageCB = messageCB;
    }

    /**
     * Returns false for a null param or when the native layer returns handle 0. The inhibit and
     * proxy values written here are the ones retry changed, so the client built by the next start
     * uses them.
     */
    protected boolean createStreamClient(InitParam param){
        //参数非空检测
        if(param == null){
            LogUtil.e(TAG,"failed to create init param!");
            return false;
        }
        param.iStreamInhibit = mStreamInHabit;
        LogUtil.i(TAG,"mStreamInHabit " + mStreamInHabit);
        param.iNeedProxy = mNeedProxy;
        LogUtil.i(TAG,"mNeedProxy " + mNeedProxy);
        //销毁已存在的StreamClient
        if(mStreamClientHandle > 0){
            StreamCtrlNativeApi.destroyClient(mStreamClientHandle);
        }
        mStreamClientHandle = StreamCtrlNativeApi.createClient(param);

        if(mStreamClientHandle == 0){
            //C层创建StreamClient失败
            LogUtil.e(TAG,"failed to create stream client!");
            return false;
        }
        return true;
    }

    /**
     * Registered on a new client through StreamCtrlNativeApi.setCallback; the fields it reads and
     * writes are also used by tasks on the work thread.
     */
    protected StreamCallbackEx mStreamCallback = new StreamCallbackEx(){

        // Codes that are never retried, even in preview; isNotNeedRetryErrorCode scans them
        // linearly.
        int[] mNotNeedRetryErrorCodeArrays = {5400, 5402, 5404, 5407, 5409, 5415, 5451, 5452, 5454, 5500, 5503, 5544, 5545, 5546, 5600, 5601,
                5602, 5530, 5701, 5416, 5411, 5504, 6520};

        @Override
        public void onDataCallBack(int type, byte[] data, int length){
            LogUtil.d(TAG, "onDataCallBack...");
            //重置重试计数器
            mRetryCnt = 0;
            //刷新丢流监控定时器
            mStreamMonitor.refresh();
            //上报数据给上层
            if(mDataCB != null){
                mDataCB.onData(type,data,length);
            }
        }

        @Override
        public void onMessageCallBack(int type,int what){

            LogUtil.d(TAG, "onMessageCallBack..." + what);

            // Message 0 arms the stream monitor with the timeout callback, 7 and 8 trigger a token
            // refresh, and every other value is handled as an error.
            switch (what){
                case 0:
                    //启动丢流监控定时器
                    mStreamMonitor.setCallback(mStreamTimeoutCallback);
                    mStreamMonitor.start();
                    break;
                case 7:
                case 8:
                    //token数据需要刷新
                    try{
                        //刷新token
                        StreamTokenManager.getInstance().refreshTokenInEZStreamClient();
                    }
                    catch(BaseException e){
                        e.printStackTrace();
                        reportMessage(e.getErrorCode());
                    }
                    break;
                default:
                    // Only preview retries, only for codes that pass isNeedRetry, and at most
                    // twice in a row: with mRetryCnt at 0 and then 1 the first two errors retry,
                    // while a third error before any data finds mRetryCnt at 2 and is reported.
                    if(mBusinessType == BusinessTypeEnum.PREVIEW
                            && isNeedRetry(what) && mRetryCnt < 2){
                        retry();
                    }
                    else{
                        //转换错误信息
                        ErrorInfo error = ErrorLayer.getErrorLayer(31,what);
                        //上报错误信息给上层
                        if(error != null){
                            reportMessage(error.errorCode);
                        }
                    }
                    break;
            }
        }

        // True unless the code is 3 or appears in the no-retry list.
        private boolean isNeedRetry(int errCode){
            boolean result;
            if(errCode != 3 && !isNotNeedRetryErrorCode(errCode)){
                result = true;
            }
            else {
                result = false;
            }
            return result;
        }

        private boolean isNotNeedRetryErrorCode(int errCode){
            boolean result = false;
            for(int index : mNotNeedRetryErrorCodeArrays){
                if(errCode == index){
                    result = true;
                    break;
                }
            }
            return result;
        }
    };

    /**
     * Does nothing when no message callback is set; only the code is passed, with null as the
     * second argument.
     */
    protected void reportMessage(int what){
        if(mMessageCB != null){
            mMessageCB.onMessage(what,null);
        }
    }

    /**
     * Each call raises mRetryCnt and sets the next client's values by attempt: on the first, a
     * last client type of 0 turns the proxy off and any other type becomes the inhibit value; on
     * the second, the inhibit value becomes 7; later calls change nothing. stop and start then
     * rebuild the client through createStreamClient.
     */
    private void retry(){
        ++mRetryCnt;
        LogUtil.i(TAG, "error occurred, retry " + mRetryCnt + "th");
        // Read before stop, while the failed client still exists.
        int lastClientType = StreamCtrlNativeApi.getClientType(mStreamClientHandle);
        LogUtil.e(TAG,"error occurred, lastClientType " + lastClientType);
        switch (mRetryCnt){
            case 1:
                if(lastClientType == 0){
                    mNeedProxy = 0;
                }
                else {

                    mStreamInHabit = lastClientType;
                }
                break;
            case 2:
                mStreamInHabit = 7;
                break;
            default:
                break;
        }
        //重试
        stop();
        start();
    }

    /**
     * Runs when the StreamMonitor reports a timeout. Preview retries without the mRetryCnt limit
     * that onMessageCallBack checks; other business types stop and report a mapped error.
     */
    private StreamMonitor.TimeOutCallback mStreamTimeoutCallback = new StreamMonitor.TimeOutCallback() {
        @Override
        public void onTimeOut() {
            //交付给工作线程执行
            commitTaskWithCheckThreadStatus(new Runnable(){
                @Override
                public void run(){
                    commitTaskWithCheckThreadStatus(new Runnable(){
                        @Override
                        public void run(){
                            if (mBusinessType == BusinessTypeEnum.PREVIEW) {
                                LogUtil.i(TAG, "stream timeout, retry");
                                retry();
                            } else {
                                stop();
                                //转换错误信息
                                ErrorInfo mErrorInfo = ErrorLayer.getErrorLayer(2, 400906);
                                //上报信息给用户
                                if (mErrorInfo != null) {
                                    reportMessage(mErrorInfo.errorCode);
                                }
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * Once the thread is no longer alive, a task is logged and dropped, so calls made after the
     * thread has exited do nothing.
     */
    protected void commitTaskWithCheckThreadStatus(Runnable runnable){
        //检查工作线程状态
        if(mWorkThread.isAlive()){
            mWorkHandler.post(runnable);
        }
        else{
            LogUtil.i(TAG,"work thread exited, so reject the task");
        }
    }
}
