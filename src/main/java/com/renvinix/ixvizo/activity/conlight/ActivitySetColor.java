/*
 * Adds a colour picker and preview circle on top of the colour temperature screen. initData shows
 * the device's stored RGB in both views, and the picker listener updates the preview while the
 * finger moves and sends the colour when it lifts or cancels. While dragging, the scroll parent is
 * told not to intercept, so the picker keeps the touch. The delete row is shown here for ordinary
 * device screens, and hideColor or a missing container turns the section off.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseActivityIxvizo;
import com.ui.crons.BroadTag;
import com.ui.view.CircleView;
import com.renvinix.ixvizo.view.ColorTouchView;

import sdk.methodfactory.imethod.ILight;
import sdk.model.DeviceState;

/**
 * 此类的作用:设置颜色的Activity
 */
public class ActivitySetColor extends ActivitySetCt {
    protected LinearLayout mColorContainer;
    protected CircleView mColorShowView;
    protected ColorTouchView mColorView;
    /**
     * Starts true; initView clears it when the layout has no color_container, and hideColor clears
     * it on request.
     */
    protected boolean hasColor = true;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_color);
    }

    @Override
    public void initView() {
        super.initView();
        hasColor = findViewById(R.id.color_container) == null ? false : hasColor;
        if (hasColor) {
            mColorView = (ColorTouchView) findViewById(R.id.color_view);
            mColorShowView = (CircleView) findViewById(R.id.color_show_view);
            mColorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (hasColor) {
            DeviceState sds = baseDevice.getState();
            if (sds != null) {
                // Alpha is forced to 255 so the stored channels give an opaque colour.
                int color = Color.argb(255, sds.getRedColor(),
                        sds.getGreenColor(), sds.getBlueColor());
                // An all-zero stored colour is skipped, so the picker and preview keep their
                // starting colour.
                if (sds.getRedColor() != 0 || sds.getGreenColor() != 0
                        || sds.getBlueColor() != 0) {
                    if (mColorView != null) {
                        mColorView.setCurrColor(color);
                    }
                    if (mColorShowView != null) {
                        mColorShowView.setColor(color);
                    }
                }
            }
            // Shown only outside scene mode and when rmAuto is false; ActivityLotsCtrol hides it
            // again after this runs.
            if (hasColor && !isScene && !rmAuto && mDelContainer != null) {
                mDelContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        if (hasColor && mColorView != null) {
            mColorView.setOnColorViewTouchListener(new ColorTouchView.OnColorViewTouchListener() {

                @Override
                public void onUpEvent(int color) {
                    // Lifting the finger releases the scroll parent, sends the final colour, and
                    // broadcasts it under BroadTag.VALUE_CHANGE_COLOR as an int.
                    mMyScroller.requestDisallowInterceptTouchEvent(false);
                    mColorShowView.setColor(color);
                    sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
                        @Override
                        public void run() throws Exception {
                            ((ILight) baseDevice).SEND_ADJUSTDEVICECOLOR(
                                    (byte) Color.red(color),
                                    (byte) Color.green(color),
                                    (byte) Color.blue(color));
                        }
                    });
                    Bundle b = new Bundle();
                    b.putInt("color", color);
                    sendDataChangeBroadcast(BroadTag.VALUE_CHANGE_COLOR, b);
                }

                @Override
                public void onMoveEvent(int color) {
                    // Move and down keep the scroll parent from intercepting so dragging inside
                    // the picker does not scroll the page; only the preview changes and nothing is
                    // sent.
                    mMyScroller.requestDisallowInterceptTouchEvent(true);
                    mColorShowView.setColor(color);
                }

                @Override
                public void onDownEvent(int color) {
                    mColorShowView.setColor(color);
                    mMyScroller.requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onCancelEvent(int color) {
                    // Like onUpEvent, a cancel sends the colour through sendAsyncCmd, but unlike
                    // it, a cancel broadcasts nothing.
                    mMyScroller.requestDisallowInterceptTouchEvent(false);
                    sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
                        @Override
                        public void run() throws Exception {
                            ((ILight) baseDevice).SEND_ADJUSTDEVICECOLOR(
                                    (byte) Color.red(color),
                                    (byte) Color.green(color),
                                    (byte) Color.blue(color));
                        }
                    });
                }
            });
        }

    }


    protected void hideColor() {
        // Cleared first so dataChangeHander stops posting layout even when the container is null.
        hasColor = false;
        if (mColorContainer != null) {
            mColorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // Layout updates from data-change broadcasts go to the colour row only while it is shown.
        if (hasColor && mColorContainer != null) {
            postPageLayout(tag, b, mColorContainer);
        }
    }
}
