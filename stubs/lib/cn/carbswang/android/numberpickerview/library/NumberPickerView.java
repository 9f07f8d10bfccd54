/*
 * Stand-in for the NumberPickerView library (not served by any registry): a small vertical picker
 * written from this app's callers. It keeps a value between min and max, draws it with its
 * neighbours (optionally as displayed strings), and changes it on a drag, a fling or a tap above
 * or below the centre row.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public class NumberPickerView extends View {

    /** Called once a user scroll, fling or tap has settled on a new value. */
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /** Called for every value passed while the user is still scrolling. */
    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_ROWS = 3;

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    private String hintText;
    private int normalTextColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int dividerColor = Color.GRAY;
    private OnValueChangeListener onValueChangeListener;
    private OnValueChangeListenerInScrolling onValueChangeListenerInScrolling;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float normalTextSize;
    private final float selectedTextSize;
    private final float hintTextSize;
    private final int rowHeight;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;

    /** Offset of the drawn rows from the resting position, in pixels; positive moves to later values. */
    private float offset;
    private float downY, lastY;
    private int lastScrollerY;
    private int valueAtTouchStart;
    private boolean dragging;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalTextSize = sp(14);
        selectedTextSize = sp(18);
        hintTextSize = sp(12);
        rowHeight = (int) (selectedTextSize * 2.2f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(Math.max(1f, sp(1) / 2));
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        requestLayout();
        invalidate();
    }

    public void setMinValue(int min) {
        minValue = min;
        value = clamp(value);
        invalidate();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        value = clamp(value);
        invalidate();
    }

    /** Sets the value without telling the listeners, as a programmatic change. */
    public void setValue(int v) {
        scroller.forceFinished(true);
        offset = 0;
        value = clamp(v);
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /** The displayed string of the current value, or the number when no strings are set. */
    public String getContentByCurrValue() {
        return contentOf(value);
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setHintText(String hint) {
        hintText = hint;
        requestLayout();
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        onValueChangeListenerInScrolling = listener;
    }

    /**
     * Values stop at minValue and maxValue here, so a scroll or fling halts at either end. The
     * library's picker wraps around from the last value to the first by default.
     */
    private int clamp(int v) {
        return Math.min(Math.max(v, minValue), maxValue);
    }

    private String contentOf(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(selectedTextSize);
        float textWidth = textPaint.measureText(String.valueOf(maxValue));
        if (displayedValues != null) {
            for (String s : displayedValues) {
                if (s != null) textWidth = Math.max(textWidth, textPaint.measureText(s));
            }
        }
        if (hintText != null) {
            textPaint.setTextSize(hintTextSize);
            textWidth += 2 * textPaint.measureText(hintText);
        }
        int width = (int) textWidth + rowHeight + getPaddingLeft() + getPaddingRight();
        int height = rowHeight * SHOWN_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int half = SHOWN_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) continue;
            float rowCenter = centerY + i * rowHeight - offset;
            float distance = Math.min(1f, Math.abs(rowCenter - centerY) / rowHeight);
            textPaint.setTextSize(selectedTextSize + (normalTextSize - selectedTextSize) * distance);
            textPaint.setColor(distance < 0.5f ? selectedTextColor : normalTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(contentOf(v), centerX, baseline(rowCenter), textPaint);
        }
        linePaint.setColor(dividerColor);
        float top = centerY - rowHeight / 2f;
        float bottom = centerY + rowHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
        if (hintText != null) {
            textPaint.setTextSize(selectedTextSize);
            float valueWidth = textPaint.measureText(contentOf(value));
            textPaint.setTextSize(hintTextSize);
            textPaint.setColor(selectedTextColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(hintText, centerX + valueWidth / 2f, baseline(centerY), textPaint);
        }
    }

    private float baseline(float rowCenter) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return rowCenter - (fm.ascent + fm.descent) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scroller.isFinished()) valueAtTouchStart = value;
                scroller.forceFinished(true);
                downY = lastY = y;
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) dragging = true;
                if (dragging) {
                    moveBy(lastY - y);
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                releaseTracker();
                if (!dragging) {
                    float center = getHeight() / 2f;
                    if (y < center - rowHeight / 2f) moveBy(-rowHeight);
                    else if (y > center + rowHeight / 2f) moveBy(rowHeight);
                    settle();
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    settle();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            boolean moved = moveBy(currY - lastScrollerY);
            lastScrollerY = currY;
            if (!moved || scroller.isFinished()) {
                scroller.forceFinished(true);
                settle();
            } else {
                invalidate();
            }
        } else {
            settle();
        }
    }

    /** Moves the rows by dy pixels, stepping the value each time a neighbour passes the centre. */
    private boolean moveBy(float dy) {
        offset += dy;
        boolean moved = dy != 0;
        while (offset > rowHeight / 2f && value < maxValue) {
            stepValue(1);
            offset -= rowHeight;
        }
        while (offset < -rowHeight / 2f && value > minValue) {
            stepValue(-1);
            offset += rowHeight;
        }
        if ((value == maxValue && offset > 0) || (value == minValue && offset < 0)) {
            moved = false;
            offset = 0;
        }
        return moved;
    }

    private void stepValue(int step) {
        int old = value;
        value += step;
        if (onValueChangeListenerInScrolling != null) {
            onValueChangeListenerInScrolling.onValueChangeInScrolling(this, old, value);
        }
    }

    /** Snaps onto the current value and reports the change since the touch began. */
    private void settle() {
        offset = 0;
        invalidate();
        if (value != valueAtTouchStart) {
            int old = valueAtTouchStart;
            valueAtTouchStart = value;
            if (onValueChangeListener != null) onValueChangeListener.onValueChange(this, old, value);
        }
    }
}
