/*
 * Dialog subclass that keeps the Context it was built with and adds no other behavior.
 */
package com.eltavik.data;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

public class MyDialog extends Dialog {

    private Context context;
    private Button dialog_finish;


    public MyDialog(Context context) {
        super(context);
        this.context = context;

    }


}
