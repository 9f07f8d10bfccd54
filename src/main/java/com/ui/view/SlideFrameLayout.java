/*
 * Turns horizontal drags over the layout into a stream of per-event x offsets for a listener, plus
 * a throttled message callback and a stop callback on lift. The down event records the start x and
 * time. Each move reports the change since the previous event and moves the start x, and each up
 * reports the end.
 */
package com.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 滑动时回调水平位移
 */
public class SlideFrameLayout extends FrameLayout {
    
    private OnSlideProgressListener mOnSlideProgressListener;
    
    /**
     * Time of the down event or of the last onSendMessage, used to throttle that callback.
     */
    private long startTime;
    
    /**
     * X of the previous touch event, not of the initial touch.
     */
    private int startX;
    
    private static final long CONTROL_INTERVAL = 200;
    
    public SlideFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int aimX = 0;
        long nowTime = 0;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startX = (int) event.getX();
            startTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_MOVE:
            // Offsets are relative to the last event: x going 100, 112, 105 yields 12 and then -7,
            // truncated to whole pixels.
            aimX = (int) (event.getX() - startX);
            nowTime = System.currentTimeMillis();
            startX = (int) event.getX();
            if (mOnSlideProgressListener != null) {
                mOnSlideProgressListener.onProgressChanged(this, aimX);
                // Down itself sends no message; the first is sent on a move more than 200 ms after
                // down.
                if ((nowTime - startTime) > CONTROL_INTERVAL) {
                    startTime = nowTime;
                    mOnSlideProgressListener.onSendMessage(this);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mOnSlideProgressListener != null) {
                mOnSlideProgressListener.onProgressChangedStop(this);
            }
            break;
        default:
            break;
        }
        // Consuming every event, the down included, keeps later moves and the up coming to this
        // layout.
        return true;
    }
    
    public interface OnSlideProgressListener {
        
        void onProgressChanged(SlideFrameLayout seekBar, int progress);
        
        void onProgressChangedStop(SlideFrameLayout seekBar);
        
        void onSendMessage(SlideFrameLayout seekBar);
    }
    
    public void setOnSlideProgressListener(OnSlideProgressListener mOnSlideProgressListener) {
        this.mOnSlideProgressListener = mOnSlideProgressListener;
    }
    
}
