/*
 * Integer codes for tick mark styles, numbered 0 through 3 in order.
 */
package com.ui.view.warkiz.widget;

public interface TickMarkType {
    int NONE = 0;
    int OVAL = 1;

    int SQUARE = 2;

    int DIVIDER = 3;
}
