/*
 * Draws a square dial whose thumb bitmap can be dragged round a circle to set a duration in
 * minutes, reported to a listener as hours and minutes. measurePoint turns a finger position into
 * an angle clockwise from twelve o'clock and counts laps when that angle jumps across the top;
 * angle and count together hold the whole value. onDraw places the thumb from angle, then stores
 * its unrotated offset from the centre in pos, which the next ACTION_DOWN hit-tests. onDraw needs
 * both bitmaps, decoded on attach and recycled on detach, and the arrays made in onSizeChanged.
 */
package com.renvinix.ixvizo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.talritra.ixvizo.R;

public class Clock extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dead zone radius: measurePoint rejects touches closer than this to the centre.
     */
    private int minRadios = dp2px(50);
    /**
     * Thumb radius at rest and while pressed; anim() animates ballRadios between the two.
     */
    private int minBallRadios = dp2px(15);
    private int maxBallRadios = dp2px(20);
    /**
     * Inset of the scale bitmap inside the drawn circle, on each side.
     */
    private int distance = dp2px(10);

    private int width;
    private int height;
    private int radios;
    private Bitmap thumb;
    private Matrix mMatrix;
    private float[] pos;
    private float[] tan;
    private Path bPath;
    /**
     * Thumb position in degrees clockwise from twelve o'clock, in [0, 360); six degrees equal one
     * minute.
     */
    private double angle = 30;
    private int ballRadios = minBallRadios;

    private Clock.OnTouchListener onTouchListener;

    /**
     * Shared decode options, so both bitmaps are decoded as ARGB_8888.
     */
    protected BitmapFactory.Options opt = new BitmapFactory.Options();

    private int color = Color.parseColor("#489ff8");
    private int ballColor = Color.parseColor("#489ff8");

    // 时间刻度图
    private Bitmap timers;

    private boolean isDown;

    private ValueAnimator animScale;

    private RectF rect;

    //计时进度和最大值
    private int circleLen = 60;//单位为分钟
    /**
     * Laps completed, each worth circleLen minutes; kept in [-1, maxCount], and either end makes
     * onDraw pin the thumb at the top.
     */
    private int count = 0;
    private int maxCount = 4;


    /**
     * The animator is created here so anim() works before layout; onSizeChanged builds another.
     */
    public Clock(Context context, AttributeSet attrs) {
        super(context, attrs);

        bPath = new Path();

        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        initAnim();

        paint.setStyle(Paint.Style.FILL);

        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        setLayerType(View.LAYER_TYPE_HARDWARE,null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the size from the width spec alone and makes the view square, whatever the height
        // spec says.
        height = MeasureSpec.getSize(widthMeasureSpec);
        width = height;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Circle radius is 36% of the width set in onMeasure, e.g. 500 px wide gives 180 px.
        radios = (int) (width * 0.36);
        rect = new RectF(-radios, -radios, radios, radios);
        mMatrix = new Matrix();
        pos = new float[2];
        tan = new float[2];

        initAnim();
    }

    private Matrix thumbMatrix = new Matrix();
    private Matrix timersMatrix = new Matrix();


    @Override
    protected void onDraw(Canvas canvas) {

        // Scales the scale bitmap to a square of side 2*(radios-distance) centred on the origin,
        // which becomes the view centre after the translate below.
        float scalex = (radios*2-distance*2)*1f/timers.getWidth();
        float scaley = (radios*2-distance*2)*1f/timers.getHeight();
        timersMatrix.reset();
        timersMatrix.postScale(scalex, scaley);
        timersMatrix.postTranslate(-radios+distance,-radios+distance);

        // Sizes the thumb to a square of side 2*ballRadios centred on the origin; it is moved onto
        // the circle once pos is known.
        thumbMatrix.reset();
        scalex = (ballRadios*2)*1f/thumb.getWidth();
        scaley = (ballRadios*2)*1f/thumb.getHeight();
        thumbMatrix.postScale(scalex, scaley);
        thumbMatrix.postTranslate(-ballRadios,-ballRadios);

        // Forces antialiasing and bitmap filtering for every draw on this canvas, so the scaled
        // bitmaps are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.save();
        // 平移画布
        canvas.translate(width / 2, height / 2);

        // 画第一层圆圈
        paint.reset();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(3));
        bPath.reset();
        // The path starts at the circle's rightmost point and runs clockwise; PathMeasure
        // distances below count from there.
        bPath.addCircle(0, 0, radios, Path.Direction.CW);

        canvas.drawPath(bPath, paint);

        // 画时间刻度
        canvas.save();
        // Turning the canvas back a quarter turn moves the path start to twelve o'clock, so
        // angle/360 of the path length lands the thumb at angle degrees clockwise from the top.
        canvas.rotate(-90);
        canvas.drawBitmap(timers, timersMatrix, bitmapPaint);

        // 画移动小球
        PathMeasure measure = new PathMeasure(bPath, true);
        double curr = angle/360d;
        measure.getPosTan((float) (measure.getLength()*curr), pos, tan);

        paint.reset();
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(ballColor);

        // At either end of the range the thumb is pinned to the path start, the top after
        // rotation, and angle is reset to 0, so later progress reads give a whole number of laps.
        if(count == -1 || count == maxCount){
            pos[0] = radios;
            pos[1] = 0;
            angle = 0;
        }

        // pos is in rotated coordinates here, so this offset is applied under the quarter turn.
        thumbMatrix.postTranslate(pos[0], pos[1]);
        canvas.drawBitmap(thumb, thumbMatrix, bitmapPaint);

        canvas.restore();
        canvas.restore();

        // Recomputes pos in the unrotated frame for hit-testing: shifting by -90 degrees undoes
        // the rotation, e.g. angle 0 gives fraction 0.75, the top point (0, -radios) relative to
        // the centre.
        curr = (float) (((angle-90.0+360.0)%360)*1.0)/360f;
        measure.getPosTan((float) (measure.getLength()*curr), pos, tan);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled dial does not consume touches.
        if (!isEnabled()) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                isDown = true;
                int dis = dp2px(20);

                // Screen centre of the thumb from the pos left by onDraw; width/2 serves both axes
                // because the view is square.
                int cx = (int) pos[0] + width/2;
                int cy = (int) pos[1] + width/2;

                // Hit box is a 40 dp square around the thumb; a press elsewhere returns false, so
                // the rest of the gesture is not delivered here.
                RectF r = new RectF(cx-dis, cy-dis, cx+dis, cy+dis);

                if (r.contains(x, y)) {
                    // Resets angle before measurePoint recomputes it from the touch; if
                    // measurePoint rejects the point, angle stays 0.
                    angle = 0;
                    anim();
                    if(measurePoint(x, y) && onTouchListener != null)
                        onTouchListener.onDownEvent(measure()[0], measure()[1]);
                }else{
                    return false;
                }
                // Syncs lastAngle even when measurePoint rejected the point, so the first move
                // compares against the angle now held.
                lastAngle = angle;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE: {
                if(measurePoint(x, y) && onTouchListener != null)
                    onTouchListener.onMoveEvent(measure()[0], measure()[1]);

                invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing shrinks the thumb back; UP and CANCEL differ only in which callback
                // they fire.
                isDown = false;
                anim();
                if(measurePoint(x, y) && onTouchListener != null)
                    onTouchListener.onUpEvent(measure()[0], measure()[1]);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                anim();
                if(measurePoint(x, y) && onTouchListener != null)
                    onTouchListener.onCancelEvent(measure()[0], measure()[1]);
                invalidate();
                break;

        }
        return true;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onDraw dereferences both bitmaps, so they must be decoded here before the first draw.
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.cd_s, opt);
        timers = BitmapFactory.decodeResource(getResources(), R.drawable.cd_timer, opt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycled and nulled to free their memory; the view must be attached again before it can
        // draw.
        if (thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
            thumb = null;
        }
        if (timers != null && !timers.isRecycled()) {
            timers.recycle();
            timers = null;
        }
    }

    /**
     * Grows the thumb while pressed and shrinks it on release, over 300 ms with a decelerating
     * curve.
     */
    private void anim() {
        if (isDown)
            animScale.setIntValues(minBallRadios, maxBallRadios);
        else
            animScale.setIntValues(maxBallRadios, minBallRadios);

        animScale.start();
    }

    private void initAnim() {
        animScale = ValueAnimator.ofInt();
        animScale.setDuration(300);
        animScale.setInterpolator(new DecelerateInterpolator());
        animScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated radius, which onDraw uses to size the thumb
                // matrix, and requests a redraw.
                ballRadios = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    /**
     * Angle from the previous measurePoint call, used to detect a jump across twelve o'clock.
     */
    private double lastAngle;

    private boolean measurePoint(float x, float y) {

        // Points outside the view or within minRadios of the centre leave angle and count
        // untouched and return false, so no callback fires.
        if (x < 0 || y < 0 || x > width || y > height) {
            return false;
        }

        float xCenter = width / 2;
        float yCenter = height / 2;
        float newX = x - xCenter;
        float newY = y - yCenter;

        // Zero offsets are nudged to the smallest positive float so newX/newY never divides by
        // zero and every point falls into one of the four quadrant branches below.
        if ((newX == 0)) {
            newX = Float.MIN_VALUE;
        }
        if ((newY == 0)) {
            newY = Float.MIN_VALUE;
        }

        double distanceFromCenter = Math.sqrt(newX * newX + newY * newY);

        if (distanceFromCenter < minRadios) {
            return false;
        }

        // θ = |atan(X/Y)|,再按象限换算为角度
        angle = Math.abs(Math.atan(newX / newY) * 180 / Math.PI);
        // Each branch turns the acute angle θ from the vertical into a full-circle value that,
        // after the +90 shift below, reads clockwise from twelve o'clock; e.g. newX=10, newY=10
        // (lower right) gives θ=45, then 90-45=45, then 135.
        if ((newX > 0) && (newY < 0)) {
            angle = 270 + angle;

        } else if ((newX > 0) && (newY > 0)) {
            angle = 90 - angle;

        } else if ((newX < 0) && (newY > 0)) {
            angle = 90 + Math.abs(angle);

        } else if ((newX < 0) && (newY < 0)) {
            angle = 270 - Math.abs(angle);
        }
        angle = (angle + 90) % 360;

        // A drop of more than 180 degrees means the finger crossed the top clockwise, e.g. 350 to
        // 10 gives 340 and adds a lap; a rise of more than 180, e.g. 10 to 350, removes one.
        double angleDelta = lastAngle - angle;
        if(angleDelta > 180){
            count++;
            // Clamping means winding further past either end stores no extra laps.
            if(count > maxCount){
                count = maxCount;
            }
        }else if(angleDelta < -180){
            count--;
            if(count < -1){
                count = -1;
            }
        }
        lastAngle = angle;

        return true;
    }

    public void setOnTouchListener(Clock.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * Callbacks receive the clamped progress split into hours and minutes, as computed by
     * measure().
     */
    public interface OnTouchListener {
        public void onDownEvent(int hour, int minute);

        public void onMoveEvent(int hour, int minute);

        public void onUpEvent(int hour, int minute);

        public void onCancelEvent(int hour, int minute);
    }

    /**
     * Rounds to the nearest pixel, e.g. 20 dp at density 1.5 gives 30.5, truncated to 30.
     */
    public int dp2px(float dp) {
        float v = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * v + 0.5f);
    }

    public int sp2px(float sp) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Progress in minutes is count laps of circleLen plus one minute per six degrees, clamped to
     * [0, maxCount*circleLen]; e.g. count 1 and angle 93 give 60+15 = 75, formatted as 1 h 15 m.
     */
    private String percentStr() {
        int percent = (count * circleLen + (int) angle / 6);

        int maxPercent = maxCount * circleLen;

        if (percent < 0)
            percent = 0;
        else if (percent > maxPercent)
            percent = maxPercent;

        return String.format("%d h %d m",percent / 60, percent % 60);
    }

    /**
     * Same clamped progress split into {hours, minutes}; e.g. count -1 and angle 300 give -60+50 =
     * -10, clamped to 0, so {0, 0}.
     */
    private int[] measure(){
        int percent = (count * circleLen + (int) angle / 6);

        int maxPercent = maxCount * circleLen;

        if (percent < 0)
            percent = 0;
        else if (percent > maxPercent)
            percent = maxPercent;

        return new int[]{percent / 60, percent % 60};
    }

    /**
     * Only changes the bound used by later clamps; the current count is left as it is.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    /**
     * Clamps the minutes, then splits them into laps and the angle within the lap; e.g. 135 gives
     * count 2 and angle 15*6 = 90, and the maximum gives count maxCount and angle 0. The listener
     * hears the result as an up event.
     */
    public void setProgress(int totalprogress) {
        int maxPercent = maxCount * circleLen;
        if (totalprogress < 0)
            totalprogress = 0;
        else if (totalprogress > maxPercent)
            totalprogress = maxPercent;

        angle = totalprogress%circleLen*6;
        count = totalprogress/60;
        lastAngle = angle;

        invalidate();
        if (onTouchListener != null) {
            onTouchListener.onUpEvent(measure()[0], measure()[1]);
        }
    }

    public int getProgress() {
        int percent = (count * circleLen + (int) angle / 6);

        int maxPercent = maxCount * circleLen;

        if (percent < 0)
            percent = 0;
        else if (percent > maxPercent)
            percent = maxPercent;

        return percent;
    }


}
