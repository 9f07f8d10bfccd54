/*
 * Builds a dialog from a given layout and theme that fills the width minus 60 pixels of padding on
 * each side, is as tall as its content, and is centered.
 */
package com.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MusicDialog extends Dialog {
    public MusicDialog(Context context, View layout, int dialogTheme) {
        super(context, dialogTheme);
        setContentView(layout);
        Window dialogWindow = getWindow();
        // Padding is in raw pixels and is not scaled by screen density.
        dialogWindow.getDecorView().setPadding(60, 0, 60, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // The back key and outside touches do not dismiss the dialog; it must be closed from code.
        setCancelable(false);
    }
}
