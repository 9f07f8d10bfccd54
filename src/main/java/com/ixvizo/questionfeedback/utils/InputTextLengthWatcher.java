package com.ixvizo.questionfeedback.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the input of an EditText to maxLength and reports each change of its text.
 */
public class InputTextLengthWatcher implements TextWatcher {
    private final EditText editText;
    private final int maxLength;
    private final InputContentLengthCallback callback;

    public interface InputContentLengthCallback {
        void onInputContentLengthChanged(EditText edt_input, String content, int length);
    }

    public InputTextLengthWatcher(EditText editText, int maxLength, InputContentLengthCallback callback) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            return;
        }
        if (callback != null) {
            callback.onInputContentLengthChanged(editText, s.toString(), s.length());
        }
    }
}
