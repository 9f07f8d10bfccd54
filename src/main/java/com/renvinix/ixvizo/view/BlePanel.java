/*
 * Custom view that shows a touch panel as a stack of same-size images, one background plus one
 * highlight per touch region, and reports which region was tapped. Construction calls init, which
 * asks initImgs for drawable ids, sizes bitmaps to one per id and paths to one fewer, so region i
 * pairs with bitmaps[i+1]. Each onMeasure records the size, starts background decoding and
 * rebuilds the region paths. A touch sets current to the hit region plus one, onDraw shows
 * bitmaps[current], and release reports current-1 to the listener. Subclasses override initImgs,
 * initPath or onTouchEvent to change the layout.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import com.talritra.ixvizo.R;
import com.renvinix.znlib.util.MyApplication;

/**
 * 面板控件
 *
 */
public class BlePanel extends View {

    /**
     * 画笔
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 面板的每一个部分的bitmap
     */
    protected Bitmap[] bitmaps;

    /**
     * 图片Id
     */
    protected int[] imgs;

    /**
     * 面板每一块的路径
     */
    protected Path[] paths;

    /**
     * 宽高
     */
    protected int width, height;

    /**
     * 在哪一块绘制
     */
    public int current = 0;

    /**
     * 点击事件
     */
    protected OnBlePanelViewTouchListener onBlePanelViewTouchListener;

    /**
     * bitmap优化
     */
    protected BitmapFactory.Options opt;
    /**
     * Kept for resource access inside the decoding task started by initBitmap.
     */
    protected Context context;

    public BlePanel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 初始化操作
     */
    protected void init() {
        initImgs();

        // paths has one slot fewer because bitmaps[0] is the untouched background and region i
        // maps to bitmaps[i+1].
        bitmaps = new Bitmap[imgs.length];
        paths = new Path[imgs.length - 1];

        opt = new BitmapFactory.Options();
        // ALPHA_8 is requested so each image is alpha-only. Such bitmaps are drawn in the paint's
        // colour, which is why the paint is set to a red fill.
        opt.inPreferredConfig = Bitmap.Config.ALPHA_8;

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化照片资源
     */
    protected void initImgs() {
        imgs = new int[]{R.drawable.ble_panel_0302_bg, R.drawable.ble_panel_inside_1, R.drawable.ble_panel_inside_2,
                R.drawable.ble_panel_inside_3, R.drawable.ble_panel_inside_4, R.drawable.ble_panel_outside_1,
                R.drawable.ble_panel_outside_2, R.drawable.ble_panel_outside_3, R.drawable.ble_panel_outside_4};
    }

    /**
     * Runs on every measure pass, so each pass starts a new decoding task and rebuilds all paths
     * from the spec sizes. width and height must be set before both steps.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 确定宽高
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 绘制bitmap
        initBitmap();
        // 绘制轨迹
        initPath();
    }

    /**
     * Nothing is drawn until the last slot is filled, since decoding fills the slots in order on
     * another thread. After that, only the image for current is shown, with 0 being the
     * background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 只有最后一次才绘制完成
        if (bitmaps[bitmaps.length - 1] != null) {
            // 绘制图
            canvas.drawBitmap(bitmaps[current], 0, 0, paint);
        }
    }

    /**
     * Once the bitmaps are recycled and cleared here, onDraw draws nothing until a new measure
     * pass reloads them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 消除bitmap
        desBitmap();
    }

    /**
     * Returning true keeps the whole gesture coming to this view. On release the listener gets
     * current-1, which is the zero-based region index, or -1 when no region has been hit. current
     * then returns to 0 and the background is redrawn 200 ms later, so the highlight flashes
     * briefly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int status = event.getAction();
        float x = event.getX(), y = event.getY();
        switch (status) {
            case MotionEvent.ACTION_DOWN:
                // 判断在哪一个部分按下
                calPoint(x, y);
                // 绘制
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
				calPoint(x, y);
                invalidate();
                if (onBlePanelViewTouchListener != null) {
                    onBlePanelViewTouchListener.onClick(current - 1);
                }
                current = 0;
                postInvalidateDelayed(200);
                break;
            case MotionEvent.ACTION_MOVE:
                calPoint(x, y);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnBlePanelViewTouchListener(OnBlePanelViewTouchListener onBlePanelViewTouchListener) {
        this.onBlePanelViewTouchListener = onBlePanelViewTouchListener;
    }

    /**
     * Scratch objects reused by calPoint for each path's bounds and region.
     */
    Region re = new Region();
    RectF r = new RectF();

    /**
     * 判断上哪一个部分
     *
     * @param x
     * @param y
     */
    protected void calPoint(float x, float y) {
        // 根据路径判断位置
        for (int i = 0; i < paths.length; i++) {
            // Every path is tested and the last one containing the point wins. When none contains
            // it, current keeps its earlier value, so dragging off a region leaves that region
            // highlighted. Each path becomes a Region clipped to its own bounds, so integer pixel
            // coordinates can be tested.
            Path path = paths[i];
            path.computeBounds(r, true);
            re.setPath(path, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
            if (re.contains((int) x, (int) y)) {
                // 因为到时候要index-1,所以就直接加了1了
                current = i + 1;
            }
        }
    }

    /**
     * 初始化路径
     */
    protected void initPath() {
        // Both centre coordinates come from width, and rectf spans the middle half of the view.
        // E.g. at 400x400 the centre is (200,200) and rectf runs from 100 to 300 on each axis.
        float cx = width / 2f, cy = width / 2f;
        RectF rectf = new RectF(width / 4f, height / 4f, width / 4f * 3, height / 4f * 3);
        // 先初始化外面一圈-因为到时候要旋转
        Path pathOut1 = new Path();
        // Top-left outer piece: it runs from the view corner down the left edge to mid-height, in
        // to the circle, along its top-left quarter arc, then out to the top edge, leaving out the
        // inner quarter circle.
        pathOut1.moveTo(0, 0);
        pathOut1.lineTo(0, cy);
        pathOut1.lineTo(rectf.left, cy);
        pathOut1.arcTo(rectf, 180, 90);
        pathOut1.lineTo(cx, 0);
        pathOut1.close();
        paths[4] = pathOut1;
        // 初始化内部(0)
        Path pathIn1 = new Path();
        // Top-left inner piece: the quarter pie slice between the arc and the centre.
        pathIn1.moveTo(rectf.left, cy);
        pathIn1.arcTo(rectf, 180, 90);
        pathIn1.lineTo(cx, cy);
        pathIn1.close();
        paths[0] = pathIn1;
        // 旋转 ,获取其他的路线
        for (int i = 1; i < 4; i++) {
            Path path = new Path();
            path.addPath(pathIn1);
            // 旋转
            Matrix m = new Matrix();
            // Rotating about the centre by 90, 180 and 270 degrees gives the other quadrants,
            // clockwise on screen. These fill inner slots 1–3 and outer slots 5–7.
            m.postRotate(i * 90, cx, cy);
            // 变换
            path.transform(m);

            paths[i] = path;

            Path pathOut = new Path();
            pathOut.addPath(pathOut1);
            pathOut.transform(m);

            paths[i + 4] = pathOut;
        }
    }

    protected void initBitmap() {

        // Decoding runs on the application's executor, so the slots fill in order off the main
        // thread and the redraw uses postInvalidate.
        MyApplication.getInstance().exec(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                for (int img : imgs) {
                    Bitmap oriBit = BitmapFactory.decodeResource(context.getResources(), img, opt);
                    // extractThumbnail scales and centre-crops each image to the measured size, so
                    // all layers line up when drawn at (0,0).
                    Bitmap nowBit = ThumbnailUtils.extractThumbnail(oriBit, width, height);

                    // Empty slots and slots of another size are filled, so the bitmaps follow the
                    // latest measured size.
                    if (bitmaps[i] == null || bitmaps[i].getWidth() != nowBit.getWidth()
                            || bitmaps[i].getHeight() != nowBit.getHeight()) {
                        bitmaps[i] = nowBit;
                        // 如果是最后一次绘制,就完整绘制
                        if (i == bitmaps.length - 1) {
                            postInvalidate();
                        }
                    }
                    i++;
                    oriBit.recycle();

                }
            }
        });
    }

    /**
     * 消除bitmap
     */
    protected void desBitmap() {
        // Slots are recycled and then cleared.
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        Arrays.fill(bitmaps, null);
    }

    /**
     * Converts dp to pixels, rounded to the nearest whole pixel; e.g. 10 dp at density 1.5 gives
     * (int) 15.5 = 15.
     */
    protected int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Receives the zero-based region index on release.
     */
    public interface OnBlePanelViewTouchListener {
        void onClick(int i);
    }
}
