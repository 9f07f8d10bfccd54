/*
 * Blends two ARGB colors channel by channel for a ratio clamped to 0 to 1.
 */
package com.ui.view;

/**
 * 两种颜色之间的线性渐变：ratio 为 0 时是起始色，为 1 时是结束色。
 */
public class LinearGradientUtil {
    private final int startColor;
    private final int endColor;

    public LinearGradientUtil(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getColor(float ratio) {
        ratio = Math.max(0f, Math.min(1f, ratio));
        // >>> keeps alpha unsigned; ratio 0.5 between 0xFF000000 and 0xFF0000FF gives blue
        // round(127.5) = 128, so 0xFF000080.
        int a = mix(startColor >>> 24, endColor >>> 24, ratio);
        int r = mix((startColor >> 16) & 0xFF, (endColor >> 16) & 0xFF, ratio);
        int g = mix((startColor >> 8) & 0xFF, (endColor >> 8) & 0xFF, ratio);
        int b = mix(startColor & 0xFF, endColor & 0xFF, ratio);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int mix(int from, int to, float ratio) {
        return Math.round(from + (to - from) * ratio);
    }
}
