/*
 * Variant with six regions in two columns and three rows inside a 10% margin. It inherits the
 * hit-only touch handling of BlePanel0306 through BlePanel0307.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 0308控件
 *
 */
public class BlePanel0308 extends BlePanel0307 {

    public BlePanel0308(Context context) {
        super(context);
    }

    public BlePanel0308(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlePanel0308(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void initImgs() {
    }

    /**
     * 初始化路径
     */
    @Override
    protected void initPath() {
        //宽高为实际宽高-2*10%的内边距
        float cx = width / 2f, cx3 = width / 3f,
                pd = width / 10.f, vpd = (width - pd * 2) / 3f, hpd = (width - pd * 2) / 2f;
        // Row height is a third and column width a half of the padded width. Cells are numbered
        // row by row, left then right, so 0–1 form the top row, 2–3 the middle and 4–5 the bottom.
        // E.g. width 300: pd 30, vpd 80, hpd 120, giving rows at y 30–110, 110–190 and 190–270.
        Path path0 = new Path();
        path0.moveTo(pd, pd);
        path0.lineTo(pd, vpd + pd);
        path0.lineTo(pd + hpd, vpd + pd);
        path0.lineTo(hpd + pd, pd);
        path0.close();
        paths[0] = path0;

        Path path1 = new Path();
        path1.addPath(path0);
        path1.offset(hpd, 0);
        paths[1] = path1;

        Path path2 = new Path();
        path2.addPath(path0);
        path2.offset(0, vpd);
        paths[2] = path2;

        Path path3 = new Path();
        path3.addPath(path0);
        path3.offset(hpd, vpd);
        paths[3] = path3;

        Path path4 = new Path();
        path4.addPath(path0);
        path4.offset(0, vpd * 2);
        paths[4] = path4;

        Path path5 = new Path();
        path5.addPath(path0);
        path5.offset(hpd, vpd * 2);
        paths[5] = path5;
    }

}
