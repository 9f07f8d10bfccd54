/*
 * SeekBar that draws a label above the track and reports changes through its own listener type.
 * The constructor installs an internal OnSeekBarChangeListener that wraps each change in a
 * SeekParams for the OnSeekChangeListener. The label is the format with ${PROGRESS} replaced by
 * progress times step plus start.
 */
package com.ui.view.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带数值指示的拖动条：进度按格数计，指示文字为 格数×步长+起始值，填入格式中的 ${PROGRESS}。
 */
public class IndicatorSeekBar extends SeekBar {
    private static final String PROGRESS = "${PROGRESS}";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept here because the label position and thumbPosition both measure from it.
     */
    private int min;
    private int decimalScale = 1;
    private String textFormat = PROGRESS;
    private int step = 1;
    private int start;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
        // Calls super directly so the internal listener is the one registered; callers register
        // through setOnSeekChangeListener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    // progressFloat carries the integer progress, with no fraction.
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    params.tickText = getIndicatorText();
                    // thumbPosition counts from min: min 10 and progress 14 give 4.
                    params.thumbPosition = progress - min;
                    listener.onSeeking(params);
                }
                // Redraws so the label follows the progress even with no listener.
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    @Override
    public synchronized void setMin(int min) {
        this.min = min;
        super.setMin(min);
    }

    // 指示文字中小数的位数
    public void setDecimalScale(int decimalScale) {
        this.decimalScale = decimalScale;
    }

    public void setIndicatorTextFormat(String format, int step, int start) {
        this.textFormat = format;
        this.step = step;
        this.start = start;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    String getIndicatorText() {
        // Example: format ${PROGRESS}%, step 5, start 10 and progress 3 give 25%.
        return textFormat.replace(PROGRESS, String.valueOf(getProgress() * step + start));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The range is at least 1, so equal max and min never divide by zero.
        int range = Math.max(1, getMax() - min);
        // x moves linearly across the padded track: width 300, no padding, min 0, max 10 and
        // progress 5 give 150.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (getProgress() - min) / (float) range;
        // The baseline sits at the text size, so the label rests at the top of the view.
        canvas.drawText(getIndicatorText(), x, textPaint.getTextSize(), textPaint);
    }
}
