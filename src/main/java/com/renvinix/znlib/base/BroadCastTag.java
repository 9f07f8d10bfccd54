/*
 * Integer tags that start at 0x100 (256), so TAG10 is 265, and they stay apart from small request
 * tags.
 */
package com.renvinix.znlib.base;

/**
 * 广播TAG
 *
 */
public class BroadCastTag {

    public static final int TAG1 = 0x100;
    public static final int TAG2 = TAG1 + 1;
    public static final int TAG3 = TAG1 + 2;
    public static final int TAG4 = TAG1 + 3;
    public static final int TAG5 = TAG1 + 4;

    public static final int TAG6 = TAG1 + 5;
    public static final int TAG7 = TAG1 + 6;
    public static final int TAG8 = TAG1 + 7;

    public static final int TAG9 = TAG1 + 8;
    public static final int TAG10 = TAG1 + 9;

}
