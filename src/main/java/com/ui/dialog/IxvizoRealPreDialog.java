/*
 * A percent dialog driven only by setCurrValue: its own count spans Integer.MAX_VALUE ms and its
 * updates are ignored.
 */
package com.ui.dialog;

import android.content.Context;

/**
 * 不会本地定时,由外界定时
 */
public class IxvizoRealPreDialog extends IxvizoPreDialog {

    //让它无限大,人为控制它每次变化的大小
    public IxvizoRealPreDialog(Context mContext) {
        super(mContext, Integer.MAX_VALUE);
    }

    public void setCurrValue(int value) {
        super.invadate(value);
    }

    //不要自动扫描
    @Override
    protected void invadate(int value) {
    }
}
