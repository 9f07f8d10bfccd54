package com.renvinix.ixvizo.view.chartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of light levels over the day: the points in the order given, evenly spaced from
 * left to right, the highest level at the top. It can fill the area under the line, draw the
 * level grid and label the axes.
 */
public class ChartView extends View {
    private final List<Unit> units = new ArrayList<>();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cover = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lineForm = true;
    private boolean showYGrid = true;
    private boolean coverLine;
    private int xySize = 24;
    /** How much of the line is drawn while it grows in, 0 to 1. */
    private float phase = 1f;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(4f);
        line.setColor(0xFFFFA400);
        cover.setColor(0x40FFA400);
        text.setColor(Color.GRAY);
    }

    /** Shows these points, drawing the line in from left to right. */
    public void feedWithAnim(List<Unit> data) {
        units.clear();
        units.addAll(data);
        ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f);
        grow.setDuration(600);
        grow.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        grow.start();
    }

    /** Text size of the axis labels in pixels; 0 draws none. */
    public void setXySize(int size) {
        xySize = size;
        invalidate();
    }

    /** True joins the points with a line, false draws only the points. */
    public void setLineForm(boolean lineForm) {
        this.lineForm = lineForm;
        invalidate();
    }

    public void setShowYGrid(boolean show) {
        showYGrid = show;
        invalidate();
    }

    /** Fills the area under the line. */
    public void setCoverLine(boolean cover) {
        coverLine = cover;
        invalidate();
    }

    public void setCoverLineColor(int color) {
        cover.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (units.isEmpty()) {
            return;
        }
        float pad = xySize > 0 ? xySize * 2 : 8;
        float w = getWidth() - 2 * pad;
        float h = getHeight() - 2 * pad;
        int max = 1;
        for (Unit u : units) {
            max = Math.max(max, u.lx);
        }
        text.setTextSize(xySize);
        if (showYGrid) {
            for (int i = 0; i <= 4; i++) {
                float y = pad + h * i / 4;
                canvas.drawLine(pad, y, pad + w, y, text);
            }
        }
        int shown = Math.max(1, Math.round(units.size() * phase));
        Path path = new Path();
        float step = units.size() > 1 ? w / (units.size() - 1) : 0;
        for (int i = 0; i < shown; i++) {
            Unit u = units.get(i);
            float x = pad + step * i;
            float y = pad + h - h * u.lx / max;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (!lineForm) {
                canvas.drawCircle(x, y, 4f, line);
            }
            if (u.marked && xySize > 0) {
                canvas.drawText(String.valueOf(u.lx), x, y - 6, text);
            }
            if (xySize > 0 && i % 4 == 0) {
                canvas.drawText(u.label(), x, pad + h + xySize + 4, text);
            }
        }
        if (coverLine && shown > 1) {
            Path area = new Path(path);
            area.lineTo(pad + step * (shown - 1), pad + h);
            area.lineTo(pad, pad + h);
            area.close();
            canvas.drawPath(area, cover);
        }
        if (lineForm) {
            canvas.drawPath(path, line);
        }
    }
}
