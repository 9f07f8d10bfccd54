/*
 * Four-key remote screen that extends the two-key screen with keys 3 and 4. It swaps in its own
 * layout through initLayout and looks up the extra frames and images. The parent handles the first
 * two keys before this class handles its own.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talritra.ixvizo.R;

public class ActivityBlePanel0307 extends ActivityBlePanel0306 {
    protected FrameLayout mframlayout3, mframlayout4;
    protected ImageView miv3, miv4;

    @Override
    protected void initLayout(){
         setContentView(R.layout.activity_ble_panel_0307);
    }

    @Override
    public void initView() {
        super.initView();
        mframlayout3 = (FrameLayout)findViewById(R.id.framlayout3);
        mframlayout4 = (FrameLayout)findViewById(R.id.framlayout4);
        miv3 = (ImageView)findViewById(R.id.iv3);
        miv4 = (ImageView)findViewById(R.id.iv4);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Keys 1 and 2 were already registered by super.initEvent(), so setting the same listener
        // again changes nothing.
        mframlayout1.setOnTouchListener(this);
        mframlayout2.setOnTouchListener(this);
        mframlayout3.setOnTouchListener(this);
        mframlayout4.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The parent handles keys 1 and 2. Its return value is not needed, because this method
        // always returns true.
        super.onTouch(view, motionEvent);
        int id = view.getId();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                // Only ids 3 and 4 match here, so touches on other keys fall through unchanged.
                if (id == R.id.framlayout3) {
                    miv3.setBackgroundResource(R.drawable.pannel3_select);
                    sendMessageByKeyID((byte) 0x03);
                } else if(id == R.id.framlayout4){
                    miv4.setBackgroundResource(R.drawable.pannel4_select);
                    sendMessageByKeyID((byte) 0x04);
                }
                break;
            case MotionEvent.ACTION_UP://抬起
            case MotionEvent.ACTION_CANCEL:
                if (id == R.id.framlayout3) {
                    miv3.setBackgroundResource(R.drawable.pannel3_unselect);
                } else if(id == R.id.framlayout4){
                    miv4.setBackgroundResource(R.drawable.pannel4_unselect);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
