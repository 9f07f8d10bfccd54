/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the touch listener type of the play view; the app only declares a field of it.
 */
package com.videogo.widget;

import android.view.View;

public interface CustomTouchListener extends View.OnTouchListener {
}
