/*
 * Colors every occurrence of a keyword in a text; fillColor builds the spannable and must run
 * before getResult, which returns null until then.
 */
package com.ui.view.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文本中的关键字标色：fillColor() 给每一处关键字加上颜色，getResult() 取结果。
 */
public class StringFormatUtil {
    private final Context context;
    private final String text;
    private final String keyWord;
    private final int colorId;
    private SpannableStringBuilder result;

    public StringFormatUtil(Context context, String text, String keyWord, int colorId) {
        this.context = context;
        this.text = text;
        this.keyWord = keyWord;
        this.colorId = colorId;
    }

    public StringFormatUtil fillColor() {
        result = new SpannableStringBuilder(text);
        int color = context.getResources().getColor(colorId);
        // The search resumes after each match, so matches never overlap: aaa with keyword aa
        // colors only the first two characters; an empty keyword colors nothing.
        for (int i = keyWord.isEmpty() ? -1 : text.indexOf(keyWord); i >= 0; i = text.indexOf(keyWord, i + keyWord.length())) {
            result.setSpan(new ForegroundColorSpan(color), i, i + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder getResult() {
        return result;
    }
}
