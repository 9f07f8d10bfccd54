/*
 * Draws a horizontal row of mNumbers star ImageViews and shows a rating as the number of lit stars
 * counted from the left. The first and last stars use their own left and right drawables, and each
 * lit star is tinted with a color picked by its position from linearGradientUtil. When the view is
 * ratable, touch positions are turned into a star count by comparing them against the points
 * array. A move updates the row and reports onRateChange, and lifting the finger updates it again
 * and reports onStopTrackingTouch. onMeasure resizes the stars to fill the given width and
 * recomputes points, so touch mapping follows the measured layout.
 */
package com.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ui.commonui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星星评分控件
 */
public class StarRatingView extends LinearLayout {
    /**
     * Each fetched by its own getDrawable call, so star slot j (1 to 14) keeps its own Drawable to
     * tint and reassign in refresh.
     */
    private Drawable on1,on2,on3,on4,on5,on6,on7,on8,on9,on10,on11,on12,on13,on14;
    private Drawable off;
    private Drawable half;
    private Drawable left_on;
    private Drawable left_off;
    private Drawable right_on;
    private Drawable right_off;
    private boolean ratable;
    private int mNumbers;
    private float starWidth;
    private float starHeight;
    private float padding;
    private int progress;
    private int minProgress;
    private float progressWidth;
    private int paddingLeft;
    /**
     * Left edge of each star, measured from the content start; calculateStar uses these as
     * thresholds.
     */
    private float[] points;
    private List<ImageView> list = new ArrayList<>();
    /**
     * Built from the two seekbar color resources and queried with a fraction j/mNumbers to get
     * each lit star's tint.
     */
    public LinearGradientUtil linearGradientUtil;

    public StarRatingView(Context context) {
        super(context);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linearGradientUtil=new LinearGradientUtil(getResources().getColor(R.color.color_seekbar_start),getResources().getColor(R.color.color_seekbar_end));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarRatingView);
        on1 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on2 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on3 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on4= a.getDrawable(R.styleable.StarRatingView_stat_on);
        on5 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on6 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on7 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on8= a.getDrawable(R.styleable.StarRatingView_stat_on);
        on9 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on10 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on11 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on12 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on13 = a.getDrawable(R.styleable.StarRatingView_stat_on);
        on14= a.getDrawable(R.styleable.StarRatingView_stat_on);
        off = a.getDrawable(R.styleable.StarRatingView_stat_off);
        half = a.getDrawable(R.styleable.StarRatingView_stat_half);
        left_on = a.getDrawable(R.styleable.StarRatingView_star_left_on);
        left_off = a.getDrawable(R.styleable.StarRatingView_star_left_off);
        right_on = a.getDrawable(R.styleable.StarRatingView_star_right_on);
        right_off = a.getDrawable(R.styleable.StarRatingView_star_right_off);
        ratable = a.getBoolean(R.styleable.StarRatingView_ratable, false);
        mNumbers=a.getInt(R.styleable.StarRatingView_star_numbers,5);
        starWidth = a.getDimension(R.styleable.StarRatingView_star_width, 10);
        starHeight = a.getDimension(R.styleable.StarRatingView_star_height, 10);
        // Without an explicit padding the gap is a third of the star width, e.g. width 10 gives
        // 3.33.
        padding=a.getDimension(R.styleable.StarRatingView_star_padding,starWidth/3);
        paddingLeft = getPaddingLeft();

        list=new ArrayList<>();
        points=new float[mNumbers];
        for (int i=0;i< mNumbers;i++){
            ImageView imageView=new ImageView(context);
            LayoutParams params=new LayoutParams((int)starWidth,(int)starHeight);
            if (i!=0){
                // Inner stars get half the gap on each side, while the first gets it only on the
                // right, so neighbouring stars are one full gap apart.
                params.setMargins((int) padding /2,0,(int) padding /2,0);
                // The edge grows by one star plus one gap per index; with width 30 and padding 6,
                // points are 0, 36, 72, …
                points[i]=i* starWidth +i* padding;
            }
            if (i==0){
                params.setMargins(0,0,(int) padding /2,0);
                points[0]=0;
            }
            imageView.setLayoutParams(params);
            // Every star starts unlit, with the first and last using their end-cap drawables.
            if (i==0){
                imageView.setImageDrawable(left_off);
            }else if (i== mNumbers-1){
                imageView.setImageDrawable(right_off);
            }else {
                imageView.setImageDrawable(off);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            list.add(imageView);
            addView(list.get(i));
        }
        setOrientation(StarRatingView.HORIZONTAL);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Shares the measured width, minus the gaps and left padding, among the stars; width 360,
        // five stars, padding 10 and no left padding give (360 − 40 − 0) / 5 = 64.
        starWidth= (widthSize-( mNumbers -1)* padding -paddingLeft)/ mNumbers;

        for (int i = 0; i< mNumbers; i++) {
            LayoutParams params=new LayoutParams((int)starWidth,(int)starHeight);
            if (i!=0){
                params.setMargins((int) padding /2,0,(int) padding /2,0);
                // Keeps the touch thresholds in step with the new width, e.g. 0, 74, 148, 222, 296
                // for the sizes above.
                points[i]=i* starWidth+i* padding;
            }
            if (i==0){
                params.setMargins(0,0,(int) padding /2,0);
                points[0]=0;
            }
            list.get(i).setLayoutParams(params);
        }
    }

    /**
     * Lights stars 0 to progress − 1 and shows the rest unlit, so progress 3 lights the first
     * three. All children are removed first and the same ImageViews are added back in list order.
     */
    public void refresh(int progress) {
        removeAllViews();

        int width = progress;
        for (int j=0,c=list.size();j<c;j++){
            if (j<width){
                if (j==0){
                    list.get(j).setImageDrawable(left_on);
                }else if (j== mNumbers -1){
                    // The tint fraction is j/mNumbers, so with five stars the last star takes the
                    // color at 0.8 and the first is never tinted.
                    right_on=tintDrawable(right_on, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                    list.get(j).setImageDrawable(right_on);
                }else {
                    if (j==1){
                        // The tinted wrapper is stored back into on1, so the next refresh tints
                        // the same object again instead of wrapping the original.
                        on1=tintDrawable(on1, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on1);
                    }else if (j==2){
                        on2=tintDrawable(on2, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on2);
                    }else if (j==3){
                        on3=tintDrawable(on3, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on3);
                    }else if (j==4){
                        on4=tintDrawable(on4, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on4);
                    }else if (j==5){
                        on5=tintDrawable(on5, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on5);
                    }else if (j==6){
                        on6=tintDrawable(on6, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on6);
                    }else if (j==7){
                        on7=tintDrawable(on7, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on7);
                    }else if (j==8){
                        on8=tintDrawable(on8, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on8);
                    }else if (j==9){
                        on9=tintDrawable(on9, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on9);
                    }else if (j==10){
                        on10=tintDrawable(on10, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on10);
                    }else if (j==11){
                        on11=tintDrawable(on11, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on11);
                    }else if (j==12){
                        on12=tintDrawable(on12, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on12);
                    }else if (j==13){
                        on13=tintDrawable(on13, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on13);
                    }else if (j==14){
                        on14=tintDrawable(on14, ColorStateList.valueOf(linearGradientUtil.getColor(j/(float) mNumbers)));
                        list.get(j).setImageDrawable(on14);
                    }
                }

            }else {
                // Stars at or past progress go back to their unlit drawable, which matters when
                // the rating drops.
                if (j==0){
                    list.get(j).setImageDrawable(left_off);
                }else if (j== mNumbers -1){
                    list.get(j).setImageDrawable(right_off);
                }else {
                    list.get(j).setImageDrawable(off);
                }
            }
            addView(list.get(j));
        }
    }


    /**
     * Redraws the row and, only when the view is ratable and a listener is set, reports the new
     * rate. It does not update the progress field itself.
     */
    public void setRate(int rate) {
        this.refresh(rate);

        if (ratable && onRateChangeListener!=null) {
            onRateChangeListener.onRateChange(rate);
        }
    }

    private OnRateChangeListener onRateChangeListener;
    public void setOnRateChangeListener (OnRateChangeListener listener){
        onRateChangeListener=listener;
    }

    /**
     * onRateChange fires on every drag step through setRate, while onStopTrackingTouch fires once
     * when the finger lifts.
     */
    public interface OnRateChangeListener{
        void onRateChange(int progress);

        void onStopTrackingTouch(int progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A non-ratable view leaves touches to LinearLayout's default handling.
        if (!ratable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                // Both calls to calculateStar get the same x, so the redraw and the reported value
                // match.
                this.refresh(calculateStar(event.getX()));
                if (ratable && onRateChangeListener!=null){
                    onRateChangeListener.onStopTrackingTouch(calculateStar(event.getX()));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag updates go through setRate, so the listener hears every intermediate value.
                this.setRate(calculateStar(event.getX()));
                break;
        }


        // Returning true for every action, including down, keeps this view receiving the move and
        // up events of the gesture.
        return true;
    }

    /**
     * Sets the rating from code. It redraws the stars but does not notify the listener.
     */
    public void setProgress(int progress){
        this.progress=progress;
        refresh(progress);
    }


    public int getProgress(){
        return progress;
    }

    /**
     * Only affects touch input: calculateStar never returns less than this, but setProgress and
     * setRate do not check it.
     */
    public void setMinProgress(int minProgress){
        this.minProgress=minProgress;
    }


    /**
     * 计算手指所在的位置得到的相应的星星位置
     */
    private int calculateStar(float x) {
        // Converts the touch x into the same frame as points by removing the left padding.
        float real = x - paddingLeft;
        for (int i=0;i<points.length;i++){
            // The first star whose left edge lies beyond the touch gives the count of stars fully
            // to its left. With points 0, 74, 148, 222, 296, x = 100 stops at index 2, giving a
            // rating of 2. Since points[0] is 0, index 0 is reached only for touches left of the
            // content, and it is raised to minProgress.
            if (points[i]>real){
                this.progress=i<=minProgress?minProgress:i;
                return progress;
            }
        }
        // A touch past the last star's left edge selects all stars.
        this.progress= mNumbers;
        return progress;
    }

    /**
     * Tint Drawable
     *
     * @param drawable      本来的图片
     * @param colorStateList 颜色
     */
    public Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // mutate() gives the wrapped drawable its own state, so tinting one star does not change
        // other drawables that share the same source image.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }
}
