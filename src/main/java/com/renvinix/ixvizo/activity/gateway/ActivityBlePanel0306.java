/*
 * Two-key remote screen for a BLEPanel_03, where each key is a frame with an image and this
 * activity listens to touches on both frames. Pressing a frame highlights its image and sends its
 * key code once, and releasing or cancelling restores the image. Subclasses add keys by overriding
 * initLayout and extending initView, initEvent and onTouch, calling through to this class for the
 * first two keys.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talritra.ixvizo.R;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;

import sdk.device.BLEMesh.BLEPanel_03;

/**
 * class:ActivityBlePanel0306<br>
 * description:2键遥控器
 **/
public class ActivityBlePanel0306 extends BaseDeviceDetail implements View.OnTouchListener {
    protected FrameLayout mframlayout1,mframlayout2;
    protected ImageView miv1,miv2;
    protected BLEPanel_03 blePanel0302;

    /**
     * The layout must contain framlayout1, framlayout2, iv1 and iv2, which initView looks up right
     * after.
     */
    protected void initLayout(){
        setContentView(R.layout.activity_ble_panel_0306);
    }

    @Override
    public void initView() {
        super.initView();
        initLayout();
        mframlayout1 = (FrameLayout)findViewById(R.id.framlayout1);
        mframlayout2 = (FrameLayout)findViewById(R.id.framlayout2);
        miv1 = (ImageView)findViewById(R.id.iv1);
        miv2 = (ImageView)findViewById(R.id.iv2);
    }

    @Override
    public void initData() {
        super.initData();
        // Assigned once and only for a BLEPanel_03; otherwise sendMessageByKeyID does nothing.
        if (blePanel0302 == null && baseDevice instanceof BLEPanel_03) {
            blePanel0302 = (BLEPanel_03) baseDevice;
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mframlayout1.setOnTouchListener(this);
        mframlayout2.setOnTouchListener(this);
    }

    protected void sendMessageByKeyID(byte keyId) {
        if (blePanel0302 != null) {
            // An unbound panel shows a binding dialog instead of sending the key press.
            if (blePanel0302.isBinded()) {
                blePanel0302.SEND_KYEPREESS(keyId);
            } else {
                new SingleButtonRed(this, R.string.ble_panel_bind).show();
            }
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        // The key code goes out on ACTION_DOWN only, so holding a key sends it once.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                if (id == R.id.framlayout1) {
                    miv1.setBackgroundResource(R.drawable.pannel1_select);
                    sendMessageByKeyID((byte) 0x01);
                } else if(id == R.id.framlayout2){
                    miv2.setBackgroundResource(R.drawable.pannel2_select);
                    sendMessageByKeyID((byte) 0x02);
                }
                break;
            case MotionEvent.ACTION_UP://抬起
            case MotionEvent.ACTION_CANCEL:
                if (id == R.id.framlayout1) {
                    miv1.setBackgroundResource(R.drawable.pannel1_unselect);
                } else if(id == R.id.framlayout2){
                    miv2.setBackgroundResource(R.drawable.pannel2_unselect);
                }
                break;
            default:
                break;
        }
        // Returning true consumes the down event, which keeps the matching up or cancel coming to
        // this listener.
        return true;
    }


}
