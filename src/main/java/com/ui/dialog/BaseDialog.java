/*
 * Adds a show method to the chained Dialog setters.
 */
package com.ui.dialog;

public interface BaseDialog extends Dialog {

    void show();

}
