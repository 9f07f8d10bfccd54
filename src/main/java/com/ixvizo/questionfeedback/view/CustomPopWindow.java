/*
 * Wraps a PopupWindow whose settings PopupWindowBuilder collects on a private instance. create
 * builds the PopupWindow from them, and only after that do showAsDropDown and getPopupWindow have
 * a window to work on. When dimming is on and the context is an Activity, build lowers the
 * activity window's alpha before the popup is shown. The dismiss listener then sets it back to 1.
 */
package com.ixvizo.questionfeedback.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through a builder; it can dim the activity behind it while it shows.
 */
public class CustomPopWindow {
    private final Context context;
    private View contentView;
    /**
     * Width and height take pixel sizes or the LayoutParams constants; WRAP_CONTENT sizes the
     * popup to its view.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private boolean backgroundDark;
    /**
     * Window alpha used while dimmed; 0.7 leaves the activity at 70% opacity.
     */
    private float bgDarkAlpha = 0.7f;
    private boolean touchable = true;
    private boolean outsideTouchable = true;
    private PopupWindow popupWindow;
    /**
     * Set only when dimming applies, and the dismiss listener restores alpha only when it is
     * non-null.
     */
    private Window window;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // popupWindow stays null until create runs, so calling this before create throws
        // NullPointerException.
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private CustomPopWindow build() {
        // The last argument makes the popup focusable, so it takes key input such as Back.
        popupWindow = new PopupWindow(contentView, width, height, true);
        // Setting a non-null background lets a touch outside dismiss the popup when
        // outsideTouchable is true.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(touchable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        if (backgroundDark && context instanceof Activity) {
            window = ((Activity) context).getWindow();
            setWindowAlpha(bgDarkAlpha);
        }
        popupWindow.setOnDismissListener(() -> {
            if (window != null) {
                setWindowAlpha(1f);
            }
        });
        return this;
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow pop;

        public PopupWindowBuilder(Context context) {
            pop = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            pop.contentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            pop.width = width;
            pop.height = height;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            pop.backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            pop.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            pop.touchable = touchable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            pop.outsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopWindow create() {
            return pop.build();
        }
    }
}
