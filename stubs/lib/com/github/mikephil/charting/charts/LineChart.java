/*
 * Stand-in for the MPAndroidChart library (not served by any registry): a line chart view written
 * from this app's callers. It draws its data sets against an x axis and a left and right y axis
 * (lines or smooth curves, filled areas, circles, values), a legend, and a marker on the entry the
 * user touches, which it reports to the OnChartValueSelectedListener. It does not zoom or pan.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {

    private static final float SELECT_DISTANCE_DP = 48f;
    private static final float CUBIC_INTENSITY = 0.2f;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * This view never draws the description, while MPAndroidChart draws an enabled description's
     * text in a corner of the chart.
     */
    private final Description description = new Description();
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlighted;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerDrag = true;
    private boolean drawGridBackground;
    // Kept as set; this stand-in has no zoom or pan for them to act on.
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    /**
     * The value is stored as given and never read, since no fling follows a drag here;
     * MPAndroidChart uses it to slow the fling after a drag.
     */
    private float dragDecelerationFrictionCoef = 0.9f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float downX, downY;
    private boolean dragged;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        calculateRanges();
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Removes the data; the chart then draws only its empty frame. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private YAxis axisOf(ILineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    /** Gives each axis the range of the data drawn against it, unless its bounds were fixed. */
    private void calculateRanges() {
        float[] x = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                ILineDataSet set = data.getDataSetByIndex(i);
                float[] y = axisOf(set) == axisRight ? right : left;
                for (Entry e : set.getValues()) {
                    x[0] = Math.min(x[0], e.getX());
                    x[1] = Math.max(x[1], e.getX());
                    y[0] = Math.min(y[0], e.getY());
                    y[1] = Math.max(y[1], e.getY());
                }
            }
        }
        calculate(xAxis, x);
        calculate(axisLeft, left);
        calculate(axisRight, right);
    }

    private static void calculate(AxisBase axis, float[] range) {
        if (range[0] > range[1]) axis.calculate(0f, 1f);
        else axis.calculate(range[0], range[1]);
    }

    private float toPixelX(float x) {
        return content.left + (x - xAxis.getAxisMinimum())
                / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * content.width();
    }

    private float toPixelY(YAxis axis, float y) {
        return content.bottom - (y - axis.getAxisMinimum())
                / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0;
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float v : axis.getLabelValues()) width = Math.max(width, paint.measureText(axis.getFormattedLabel(v)));
        return width + dp(4);
    }

    private void computeContentRect() {
        float gap = dp(8);
        paint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? paint.getFontSpacing() : 0;
        paint.setTextSize(dp(legend.getTextSize()));
        float legendHeight = legend.isEnabled() && data != null ? paint.getFontSpacing() + gap : 0;
        content.set(getPaddingLeft() + gap + labelWidth(axisLeft),
                getPaddingTop() + gap + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabelHeight : 0),
                getWidth() - getPaddingRight() - gap - labelWidth(axisRight),
                getHeight() - getPaddingBottom() - gap - legendHeight
                        - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabelHeight : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ranges are recomputed on every draw, so changed data rescales the axes without the
        // notifyDataSetChanged call that MPAndroidChart needs first.
        calculateRanges();
        computeContentRect();
        if (content.width() <= 0 || content.height() <= 0) return;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        // Without data the axes and grid background are still drawn, while MPAndroidChart leaves
        // the plot empty and draws only its no-data text.
        if (data == null) return;
        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < data.getDataSetCount(); i++) drawDataSet(canvas, data.getDataSetByIndex(i));
        drawHighlight(canvas);
        canvas.restore();
        for (int i = 0; i < data.getDataSetCount(); i++) drawValues(canvas, data.getDataSetByIndex(i));
        drawLegend(canvas);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : xAxis.getLabelValues()) {
            float px = toPixelX(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                float textY = bottom ? content.bottom - paint.ascent() + dp(2) : content.top - paint.descent() - dp(2);
                canvas.drawText(xAxis.getFormattedLabel(v), px, textY, paint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float lineX = left ? content.left : content.right;
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.getLabelValues()) {
            float py = toPixelY(axis, v);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                canvas.drawText(axis.getFormattedLabel(v), lineX + (left ? -dp(4) : dp(4)),
                        py - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }

    private List<PointF> pointsOf(ILineDataSet set) {
        YAxis axis = axisOf(set);
        List<PointF> points = new ArrayList<>();
        for (Entry e : set.getValues()) points.add(new PointF(toPixelX(e.getX()), toPixelY(axis, e.getY())));
        return points;
    }

    private Path linePath(List<PointF> p, LineDataSet.Mode mode) {
        Path path = new Path();
        path.moveTo(p.get(0).x, p.get(0).y);
        for (int i = 1; i < p.size(); i++) {
            PointF cur = p.get(i);
            if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                PointF prevPrev = p.get(Math.max(i - 2, 0));
                PointF prev = p.get(i - 1);
                PointF next = p.get(Math.min(i + 1, p.size() - 1));
                path.cubicTo(prev.x + (cur.x - prevPrev.x) * CUBIC_INTENSITY,
                        prev.y + (cur.y - prevPrev.y) * CUBIC_INTENSITY,
                        cur.x - (next.x - prev.x) * CUBIC_INTENSITY,
                        cur.y - (next.y - prev.y) * CUBIC_INTENSITY, cur.x, cur.y);
            } else {
                path.lineTo(cur.x, cur.y);
            }
        }
        return path;
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<PointF> points = pointsOf(set);
        if (points.isEmpty()) return;
        Path path = linePath(points, set.getMode());
        if (set.isDrawFilledEnabled()) {
            YAxis axis = axisOf(set);
            float fillTo = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axis.getAxisMinimum();
            float fillY = toPixelY(axis, fillTo);
            Path fill = new Path(path);
            fill.lineTo(points.get(points.size() - 1).x, fillY);
            fill.lineTo(points.get(0).x, fillY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawCirclesEnabled()) {
            float radius = dp(set.getCircleRadius());
            for (PointF p : points) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p.x, p.y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(p.x, p.y, radius / 2, paint);
                }
            }
        }
    }

    private void drawValues(Canvas canvas, ILineDataSet set) {
        if (!set.isDrawValuesEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        List<Entry> entries = set.getValues();
        List<PointF> points = pointsOf(set);
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (!content.contains(p.x, p.y)) continue;
            float y = entries.get(i).getY();
            String text = y == (int) y ? String.valueOf((int) y) : String.valueOf(y);
            canvas.drawText(text, p.x, p.y - dp(set.getCircleRadius()) - dp(2), paint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlighted == null) return;
        ILineDataSet set = data.getDataSetByIndex(highlighted.getDataSetIndex());
        if (set == null) return;
        float px = toPixelX(highlighted.getX());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        canvas.drawLine(px, content.top, px, content.bottom, paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            float py = toPixelY(axisOf(set), highlighted.getY());
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = paint.getTextSize();
        float x = getPaddingLeft() + dp(8);
        float baseline = getHeight() - getPaddingBottom() - dp(4) - paint.descent();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            x += box + dp(4);
            String label = set.getLabel() != null ? set.getLabel() : "";
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + dp(12);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > dp(8)) dragged = true;
                if (dragged && dragEnabled && highlightPerDrag) selectNearest(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    if (!selectNearest(event.getX(), event.getY())) {
                        highlighted = null;
                        invalidate();
                        if (selectedListener != null) selectedListener.onNothingSelected();
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Marks the entry closest to the touch, if one lies within the selection distance, and tells
     * the listener when the marked entry changes.
     */
    private boolean selectNearest(float touchX, float touchY) {
        calculateRanges();
        computeContentRect();
        float best = dp(SELECT_DISTANCE_DP);
        Entry nearest = null;
        int nearestSet = -1;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            YAxis axis = axisOf(set);
            for (Entry e : set.getValues()) {
                float d = (float) Math.hypot(toPixelX(e.getX()) - touchX, toPixelY(axis, e.getY()) - touchY);
                if (d <= best) {
                    best = d;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) return false;
        // A tap on the entry that is already marked keeps it marked and tells the listener
        // nothing; MPAndroidChart clears the mark on such a tap and calls onNothingSelected,
        // though it too keeps the mark when a drag passes over it.
        if (highlighted != null && highlighted.getDataSetIndex() == nearestSet
                && highlighted.getX() == nearest.getX() && highlighted.getY() == nearest.getY()) {
            return true;
        }
        highlighted = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        invalidate();
        if (selectedListener != null) selectedListener.onValueSelected(nearest, highlighted);
        return true;
    }
}
