/*
 * Shows one help answer. The title and body come from the starting Intent's "answertitle" and
 * "answer" extras, and the back image closes the screen.
 */
package com.quaravex.ixvizo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 问题答案
 */
public class AnswerActivity extends Activity {
	private ImageView return_iv;
	private String answerText;
	private String answerTheme;
	private TextView answerTitle;
	private TextView answerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.answer);
		init();
	}

	// 初始化view
	private void init() {
		return_iv = (ImageView) findViewById(R.id.answer_return_iv);
		return_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerActivity.this.finish();
			}
		});
		answerText = getIntent().getStringExtra("answer");
		answerTheme = getIntent().getStringExtra("answertitle");
		answerTitle = (TextView) findViewById(R.id.answer_title);
		answerView = (TextView) findViewById(R.id.answer_tv);
		// A null or empty extra leaves the layout's own text in place.
		if (answerText != null && answerText.length() > 0) {
			answerView.setText(answerText);
		}
		if (answerTheme != null && answerTheme.length() > 0) {
			answerTitle.setText(answerTheme);
		}
	}

}
