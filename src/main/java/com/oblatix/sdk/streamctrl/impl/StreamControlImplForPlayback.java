/*
 * Plays back recorded video for one camera using the base class's thread, client and retry logic.
 * setPlaybackParam stores a single time range. start posts a task that builds a native client from
 * the playback helper's InitParam, requests that range and registers the callback; stop clears the
 * monitor's callback, stops the monitor and stops native playback. seek and setPlaybackRate act on
 * the current client directly from the caller's thread.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.ez.stream.InitParam;
import com.ez.stream.VideoStreamInfo;
import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StreamControlImplForPlayback extends StreamControlImplAbstract {

    private static final String TAG = StreamControlImplAbstract.class.getSimpleName();

    /**
     * Time ranges sent to the native start and seek calls; volatile because seek replaces the
     * reference on the caller's thread while startPlayback reads it on the work thread.
     */
    private volatile List<VideoStreamInfo> mVideoList = new ArrayList<>();

    public StreamControlImplForPlayback(String strSerial,int cameraNo){
        super(BusinessTypeEnum.PLAYBACK,strSerial,cameraNo);
        LogUtil.i(TAG,"StreamControlImplForPreview");
    }

    @Override
    public void start(){
        startPlayback();
    }

    @Override
    public void stop(){
        stopPlayback();
    }

    /**
     * Replaces the list contents with this one range. It must be called before startPlayback,
     * which reads the list when its task runs.
     */
    public void setPlaybackParam(Calendar startTime, Calendar stopTime){
        VideoStreamInfo info = new VideoStreamInfo();
        info.beginTime = PlayUtil.changeCalendarToOblatixTime(startTime);
        info.endTime = PlayUtil.changeCalendarToOblatixTime(stopTime);

        //更新列表
        mVideoList.clear();
        mVideoList.add(info);

    }

    /**
     * Requires a non-empty list, since with no range set get(-1) throws IndexOutOfBoundsException.
     * The last range's end is kept, so seeking to time T in a range that ends at E requests T to
     * E.
     */
    public void seek(Calendar time){
        VideoStreamInfo info = new VideoStreamInfo();
        info.beginTime = PlayUtil.changeCalendarToOblatixTime(time);
        info.endTime = mVideoList.get(mVideoList.size()-1).endTime;

        //更新列表
        List<VideoStreamInfo> list = new ArrayList<>();
        list.add(info);
        // A new list is assigned instead of clearing the old one, so a list already handed to
        // startPlayback is not modified.
        mVideoList = list;

        StreamCtrlNativeApi.seek(mStreamClientHandle,list);
    }

    public void setPlaybackRate(EZConstants.EZPlaybackRate eRate, String szTime){
        StreamCtrlNativeApi.setPlaybackRate(mStreamClientHandle,eRate.value,szTime);
    }

    public void startPlayback(){

        //交付给工作线程执行
        commitTaskWithCheckThreadStatus(new Runnable(){
            @Override
            public void run(){
                //创建初始化参数
                InitParam param = null;
                try{
                    // If this throws, param stays null, createStreamClient returns false, and
                    // nothing is started; the error is reported as init reports its own.
                    param = ((StreamParamHelperForPlayback)mParamHelper).createInitParam();
                }
                catch(BaseException e){
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }
                //创建client句柄
                if(createStreamClient(param)) {
                    //创建client成功，则启动码流请求
                    StreamCtrlNativeApi.startPlayback(mStreamClientHandle, mVideoList);
                    //设置回调接口
                    StreamCtrlNativeApi.setCallback(mStreamClientHandle,mStreamCallback);
                }
            }
        });
    }

    /**
     * The monitor's callback is cleared before the monitor stops, so mStreamTimeoutCallback is no
     * longer set on it. Native stop runs only when a client exists, and the client stays until
     * createStreamClient or unInit destroys it.
     */
    public void stopPlayback(){
        //交付给工作线程执行
        commitTaskWithCheckThreadStatus(new Runnable(){
            @Override
            public void run(){
                //停止丢流监控
                mStreamMonitor.setCallback(null);
                mStreamMonitor.stop();
                //停止流传输
                if(mStreamClientHandle > 0){
                    StreamCtrlNativeApi.stopPlayback(mStreamClientHandle);
                }
            }
        });
    }
}
