/*
 * Draws a square hue ring and lets a finger pick a colour from it, passing the colour to a
 * listener on press, drag, release and cancel. onMeasure fixes the geometry and paints from the
 * width spec, including a white radial fade laid over the ring; onDraw rebuilds the hue sweep and
 * places the indicator dot from currColor on every frame. The touch handler maps a finger position
 * to a colour through ColorUtil into currColor, and calLocation maps currColor back to a point, so
 * the dot follows the chosen colour after release.
 */
package com.renvinix.ixvizo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvinix.znlib.util.LogUtils;

import sdk.util.ColorUtil;

@SuppressLint("DrawAllocation")
public class ColorTouchView extends View {

    public int width;
    public int height;

    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mPaintLoc = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mPaintFilter = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int[] mCircleColors = new int[36];

    private RectF mRectF;

    private RadialGradient radialGradient;

    /**
     * Centre of the ring. It is recomputed in onMeasure and on every touch.
     */
    private int x_circle;
    private int y_circle;

    /**
     * Indicator dot centre in view pixels, recomputed from currColor by calLocation on each draw.
     */
    public int x_touchCircle;
    public int y_touchCircle;

    private int alpha = 255; // 透明度
    public Shader s;

    public int num = 36;
    public int[] colorArray = new int[num];

    /**
     * Outer and inner ring radii, set in onMeasure; step is their difference, the ring thickness.
     */
    public int Rmax;
    public int Rmin;
    public int currColor = Color.argb(255, 235, 235, 235);

    private int borderColor = Color.parseColor("#aeaeae");
    private int pointColor = Color.parseColor("#ffffff");

    public int r_touchCircle = dip2px(6);     // 取色点半径,默认为6

    /**
     * Touches this far outside the ring on either side still count as on the ring.
     */
    public int touchAreaDis = dip2px(20);       // 触摸点区域范围

    public int step = 0;

    private Context mContext;

    /**
     * Time of the last release and of the latest event of any kind; their gap drives the 400 ms
     * lockout.
     */
    private long lastTouchUpTime;
    private long currTouchDownTime;

    public ColorTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 初始化指示点的位置
        if (x_touchCircle == 0)
            x_touchCircle = (int) (width * 0.9);

        if (y_touchCircle == 0) {
            y_touchCircle = (int) (height * 0.5);
        }

        // calLocation always overwrites the defaults above, placing the dot from currColor.
        calLocation();

        // Fills 35 hue stops 10 degrees apart, from 0 to 340; j stays 0, so the middle component
        // is 1 whenever step is non-zero.
        for (int j = 0, w = 0; w < num - 1; w++) {
            colorArray[w] = ColorUtil.HSL2RGB(new double[]{360.0 / num * w,
                    1 - 0.6 / step * j, 1});
        }

        // 闭合色环
        colorArray[num - 1] = colorArray[0];

        // Applies the view alpha to each stop while keeping its RGB.
        for (int i = 0; i < num; i++) {
            mCircleColors[i] = Color.argb(alpha
                    , Color.red(colorArray[i])
                    , Color.green(colorArray[i])
                    , Color.blue(colorArray[i]));
        }

        // Evenly spaced stops begin at three o'clock and run clockwise; the last stop repeats the
        // first so the ring has no seam.
        s = new SweepGradient(x_circle, y_circle, mCircleColors, null);

        // mPaint has stroke width step from onMeasure, so a circle at the mid radius Rmax - step/2
        // paints the band from Rmin to Rmax.
        mPaint.setShader(s);

        // 画色环
        canvas.drawCircle(x_circle, y_circle,
                Rmax - step / 2, mPaint);

        canvas.drawCircle(x_circle, y_circle, Rmax + r_touchCircle / 2, mPaintLoc);
        // The white fade is drawn over the hue band with the same radius and width.
        canvas.drawCircle(x_circle, y_circle, Rmax - step / 2, mPaintFilter);

        mPaint.setColor(borderColor);

        // 画外环边框线
        canvas.drawCircle(x_circle, y_circle, Rmax, mPaintLoc);

        // 画内环边框线
        canvas.drawCircle(x_circle, y_circle, Rmin, mPaintLoc);

        // 指示点颜色
        mPaint.setColor(pointColor);

        mPaintLoc.setStrokeWidth(dip2px(1));
        // The dot is hidden while a finger is down and reappears once touchFlag is cleared.
        if (!touchFlag)
            canvas.drawCircle(x_touchCircle, y_touchCircle, r_touchCircle, mPaintLoc);

    }

    private boolean touchFlag = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.print(""+event.getAction());
        // Recomputed here from the current size.
        x_circle = (int) (width * 0.5);
        y_circle = (int) (height * 0.5);

        currTouchDownTime = System.currentTimeMillis();

        // Every event arriving within 400 ms of the last ACTION_UP is ignored yet still consumed,
        // so a quick second tap changes nothing.
        if(currTouchDownTime-lastTouchUpTime > 400){
            int aimX = (int) event.getX();
            int aimY = (int) event.getY();

            double temp = (aimX - x_circle) * (aimX - x_circle) + (aimY - y_circle)
                    * (aimY - y_circle);

            double currR = Math.sqrt(temp);
            // The on-ring test widens the band by touchAreaDis on both sides, e.g. Rmin 60 and
            // Rmax 166 with touchAreaDis 40 accept distances 20 to 206.
            boolean isCir = currR >= Rmin - touchAreaDis && currR <= Rmax + touchAreaDis;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press off the ring leaves touchFlag false, so the following moves and the
                    // release report nothing.
                    if(isCir){
                        touchFlag = true;
                        invalidate();
                        currColor = ColorUtil.position2RGB(aimX, aimY, x_circle, y_circle, Rmax, Rmin);
                        if (onColorViewTouchListener != null)
                            onColorViewTouchListener.onDownEvent(currColor);
                    }

                    // 按下后继续按移动处理
                case MotionEvent.ACTION_MOVE:

                    // 必需先点击,才能监测移动动作
                    if(isCir && touchFlag){
                        // Falling through from ACTION_DOWN, a press on the ring reports both
                        // onDownEvent and onMoveEvent with the same colour.
                        currColor = ColorUtil.position2RGB(aimX, aimY, x_circle, y_circle, Rmax, Rmin);
                        if (onColorViewTouchListener != null)
                            onColorViewTouchListener.onMoveEvent(currColor);
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if((isCir && touchFlag)){
                        currColor = ColorUtil.position2RGB(aimX, aimY, x_circle, y_circle, Rmax, Rmin);
                        if (onColorViewTouchListener != null)
                            onColorViewTouchListener.onUpEvent(currColor);
                    }

                    touchFlag = false;
                    // Redraws so calLocation moves the dot to the released colour, now that
                    // touchFlag no longer hides it.
                    setCurrColor(currColor);

                    // Starts the 400 ms lockout; a cancel does not.
                    lastTouchUpTime = System.currentTimeMillis();

                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (touchFlag && onColorViewTouchListener != null)
                        onColorViewTouchListener.onCancelEvent(currColor);
                    touchFlag = false;
                    setCurrColor(currColor);
                    break;
            }
        }

        return true;
    }

    /**
     * 设置当前颜色并重绘
     */
    public void setCurrColor(int currColor) {
        this.currColor = currColor;
        invalidate();
    }

    /*
     * 根据当前颜色来计算指示点position
     */
    private void calLocation() {
        // The first two HSL components are read as hue in degrees and saturation; hue sets the
        // dot's direction and saturation its distance from the centre.
        double[] convertedHsl = ColorUtil.RGB2HSL(currColor);

        double angle = convertedHsl[0];
        double saturation = convertedHsl[1];
        // Saturation scales Rmax and is then clamped into the ring: e.g. Rmax 100 and Rmin 36 put
        // saturation 1 at radius 100, 0.5 at 50, and anything below 0.36 at Rmin.
        double distance = Rmax * saturation - Rmin;

        if (distance < 0)
            distance = 0;

        if (distance > Rmax - Rmin)
            distance = Rmax - Rmin;

        // 设置初始点到圆心之间的距离
        double currColorR = Rmin + distance;

        if (currColorR > Rmax)
            currColorR = Rmax;

        double radians = Math.toRadians(angle);

        // Angle 0 points right and, since screen y grows downward, increasing hue turns clockwise.
        x_touchCircle = (int) (Math.cos(radians) * (currColorR) + width
                * 0.5);
        y_touchCircle = (int) (Math.sin(radians) * (currColorR) + height
                * 0.5);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Size comes only from the width spec, so the view is square.
        height = MeasureSpec.getSize(widthMeasureSpec);
        width = height;

        // E.g. width 400 gives Rmax 184, Rmin 66 and a ring step of 118.
        Rmax = (int) (width * 0.46);

        Rmin = (int) (width * 0.46 * 0.36);

        step = Rmax - Rmin;

        mRectF = new RectF(x_circle - (Rmax - step / 2), y_circle
                - (Rmax - step / 2), x_circle + (Rmax - step / 2), y_circle
                + (Rmax - step / 2));

        x_circle = (int) (width * 0.5);
        y_circle = (int) (height * 0.5);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(step);

        mPaintLoc.setStyle(Paint.Style.STROKE);
        mPaintLoc.setColor(borderColor);
        mPaintLoc.setStrokeWidth(dip2px(1));


        // The fade runs from a translucent white to fully transparent white.
        int sc = Color.parseColor("#e0FFFFFF");
        int ec = Color.parseColor("#00ffffff");

        int startAlpha = Color.alpha(sc);
        int endAlpha = Color.alpha(ec);

        // One gradient stop per pixel of radius: stop i sits at (i+1)/Rmax of Rmax, and stops
        // inside Rmin are transparent so the fade shows only on the band.
        int[] colors = new int[Rmax];
        float[] pos = new float[Rmax];

        for(int i=0;i< Rmax;i++){

            if(i<Rmin){
                colors[i] = 0;
            }else{
                // pos[i] first holds a sine easing of how far i is across the band, used for the
                // alpha, before it is overwritten with the stop position; e.g. with step 118, i =
                // Rmin gives sin(1/118), nearly the start alpha, and the outer edge gives sin(1),
                // about 0.84 of the way to the end alpha.
                pos[i] = (float) Math.sin((i-(Rmin)+1)*1.0f /step);
                int a = startAlpha - (int)((startAlpha-endAlpha)*pos[i]);
                colors[i] = Color.argb(a,Color.red(sc),Color.green(sc),Color.blue(sc));
            }
            pos[i] = (i+1)*1.0f/Rmax;

        }

        // RadialGradient needs at least two colours, so a radius under 2 leaves the fade paint
        // without a shader.
        if (Rmax >= 2) {
            radialGradient = new RadialGradient(x_circle,y_circle,Rmax,colors,pos,Shader.TileMode.REPEAT);

            mPaintFilter.setShader(radialGradient);
        }
        // 遮罩画笔
        mPaintFilter.setStyle(Paint.Style.STROKE);
        mPaintFilter.setStrokeWidth(step);
        mPaintFilter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // 宽高一致
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * x and y are offsets from the centre; both bounds are inclusive.
     */
    public boolean inOutCircle(float x, float y, float outRadius, float inRadius) {
        double fingerCircle = Math.sqrt(x * x + y * y);

        return fingerCircle <= outRadius && fingerCircle >= inRadius;

    }

    /**
     * 手势监听事件
     */
    private OnColorViewTouchListener onColorViewTouchListener;

    public void setOnColorViewTouchListener(
            OnColorViewTouchListener onColorViewTouchListener) {
        this.onColorViewTouchListener = onColorViewTouchListener;
    }

    /**
     * Each callback gets the colour picked at the touch point, or for cancel the last picked
     * colour.
     */
    public interface OnColorViewTouchListener {
        public void onDownEvent(int RGBColor);

        public void onMoveEvent(int RGBColor);

        public void onUpEvent(int RGBColor);

        public void onCancelEvent(int RGBColor);
    }

    // dip转换px函数
    private int dip2px(float dpValue) {
        // Rounds dp to the nearest pixel.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
