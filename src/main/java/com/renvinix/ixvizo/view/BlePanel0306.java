/*
 * Panel with two side-by-side rectangular regions in the middle row of a padded three-row grid. It
 * keeps BlePanel's measuring, bitmap loading and drawing. Its touch handling redraws and fires the
 * click callback only while a region is hit.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 0306控件
 *
 */
public class BlePanel0306 extends BlePanel {

    public BlePanel0306(Context context) {
        super(context);
    }

    public BlePanel0306(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlePanel0306(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initImgs() {
    }

    /**
     * Unlike BlePanel, a release while current is still 0 reports nothing, though current is still
     * reset and redrawn after 200 ms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int status = event.getAction();
        float x = event.getX(), y = event.getY();
        switch (status) {
            case MotionEvent.ACTION_DOWN:
                // 判断在哪一个部分按下
                calPoint(x, y);
                // 绘制，只在触摸的位置绘制
                if (current != 0)
                    invalidate();
                break;
            case MotionEvent.ACTION_UP:
                calPoint(x, y);
                if (current != 0) {
                    invalidate();
                    if (onBlePanelViewTouchListener != null) {
                        onBlePanelViewTouchListener.onClick(current - 1);
                    }
                }
                current = 0;
                postInvalidateDelayed(200);
                break;
            case MotionEvent.ACTION_MOVE:
                calPoint(x, y);
                if (current != 0)
                    invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 初始化路径
     */
    @Override
    protected void initPath() {
        //宽高为实际宽高-2*10%的内边距
        float cx = width / 2f, cx3 = width / 3f,
                pd = width / 10.f, vpd = (width - pd * 2) / 3f, hpd = (width - pd * 2) / 2f;
        // pd is a 10% margin; vpd is a third and hpd a half of the remaining width. path0 is the
        // left cell of the middle row, and path1 is the same cell moved one column right. E.g.
        // width 300: pd 30, vpd 80, hpd 120, so path0 spans x 30–150 and y 110–190, and path1
        // spans x 150–270.
        Path path0 = new Path();
        path0.moveTo(pd, vpd + pd);
        path0.lineTo(pd, vpd * 2 + pd);
        path0.lineTo(pd + hpd, vpd * 2 + pd);
        path0.lineTo(hpd + pd, vpd + pd);
        path0.close();
        paths[0] = path0;

        Path path1 = new Path();
        path1.addPath(path0);
        path1.offset(hpd, 0);
        paths[1] = path1;
    }

}
