/*
 * Watches an editable text and, after every change, gives the callback the bound TextView, the
 * text cut to at most maxLength characters, and that text's length. The text in the view itself is
 * left as typed.
 */
package com.ixvizo.questionfeedback.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Reports each change of a TextView's text (cut to maxLength in the report).
 */
public class TextviewLengthWatcher implements TextWatcher {
    private final TextView textView;
    private final int maxLength;
    private final TextviewContentLengthCallback callback;

    public interface TextviewContentLengthCallback {
        void onTextviewContentLengthChanged(TextView mtv, String content, int length);
    }

    public TextviewLengthWatcher(TextView textView, int maxLength, TextviewContentLengthCallback callback) {
        this.textView = textView;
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
        // With maxLength 5 and the text "abcdefg", content is "abcde" and length is 5. A text of 5
        // characters or fewer is passed on whole.
        String content = s.length() > maxLength ? s.subSequence(0, maxLength).toString() : s.toString();
        // With a null callback the watcher has no effect.
        if (callback != null) {
            callback.onTextviewContentLengthChanged(textView, content, content.length());
        }
    }
}
