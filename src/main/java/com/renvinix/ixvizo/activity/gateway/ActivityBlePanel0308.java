/*
 * Six-key remote screen extending the four-key one with keys 5 and 6. It follows the same pattern:
 * its own layout through initLayout, two more frames and images, and an onTouch that lets the
 * parent chain handle keys 1 to 4 first.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talritra.ixvizo.R;

public class ActivityBlePanel0308 extends ActivityBlePanel0307 {
    //initView声明
    protected FrameLayout mframlayout5, mframlayout6;
    protected ImageView miv5, miv6;
    @Override
    protected void initLayout(){
        setContentView(R.layout.activity_ble_panel_0308);
    }
    @Override
    public void initView() {
        super.initView();
        mframlayout5 = (FrameLayout)findViewById(R.id.framlayout5);
        mframlayout6 = (FrameLayout)findViewById(R.id.framlayout6);
        miv5 = (ImageView)findViewById(R.id.iv5);
        miv6 = (ImageView)findViewById(R.id.iv6);
    }

    //initEvent声明
    @Override
    public void initEvent() {
        super.initEvent();
        // Re-registers keys 1 to 4 that the parent chain already set; only 5 and 6 are new here.
        mframlayout1.setOnTouchListener(this);
        mframlayout2.setOnTouchListener(this);
        mframlayout3.setOnTouchListener(this);
        mframlayout4.setOnTouchListener(this);
        mframlayout5.setOnTouchListener(this);
        mframlayout6.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Example: pressing framlayout5 matches no branch in either parent class, then here shows
        // pannel5_select and sends 0x05.
        super.onTouch(view, motionEvent);
        int id = view.getId();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                if (id == R.id.framlayout5) {
                    miv5.setBackgroundResource(R.drawable.pannel5_select);
                    sendMessageByKeyID((byte) 0x05);
                } else if(id == R.id.framlayout6){
                    miv6.setBackgroundResource(R.drawable.pannel6_select);
                    sendMessageByKeyID((byte) 0x06);
                }
                break;
            case MotionEvent.ACTION_UP://抬起
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling restores the unselected image without sending anything.
                if (id == R.id.framlayout5) {
                    miv5.setBackgroundResource(R.drawable.pannel5_unselect);
                } else if(id == R.id.framlayout6){
                    miv6.setBackgroundResource(R.drawable.pannel6_unselect);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
