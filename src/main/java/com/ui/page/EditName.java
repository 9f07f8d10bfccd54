/*
 * Name editor that opens with the keyboard shown; its right button returns the trimmed text as
 * extra "data" with RESULT_OK only when validate passes, and otherwise the page stays open behind
 * validate's dialog.
 */
package com.ui.page;

import android.content.Intent;
import android.view.WindowManager;

import com.ui.commonui.R;

public class EditName extends BaseSingleEdit {


    @Override
    public void initData() {
        super.initData();
        showSoftInputFromWindow();
    }

    @Override
    protected String getRightBtnTxt() {
        return getString(R.string.complete);
    }

    @Override
    protected void handler() {
        if (validate()) {
            Intent intent = new Intent();
            intent.putExtra("data", shareNameEdt.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void showSoftInputFromWindow() {
        shareNameEdt.setFocusable(true);
        shareNameEdt.setFocusableInTouchMode(true);
        shareNameEdt.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
