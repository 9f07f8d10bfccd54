/*
 * Lists the help questions from helpString in a ListView through HelpPageAdapter, with a back
 * image that finishes the activity.
 */
package com.quaravex.ixvizo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaravex.ixvizo.adapter.HelpPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助页面
 */
public class HelpActivity extends Activity {
	private List<String> helpList;
	private HelpPageAdapter helpAdapter;
	private ListView helpListView;

	private Context context;
	private ImageView returnIv;

	/**
	 * Fixed question texts; their order in this array is the order shown in the list.
	 */
	private String[] helpString = { "1. 第一次使用如何设置？",
			"2. 设备列表里没有灯具怎么办？", "3.\t “切换”图标代表什么？", "4.\t 场景如何使用？",
			"5.\t关掉路由器是否可以控制灯？", "6.\t在室外是否可以控制家里的灯？" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helping);
		// Kept so that init can pass this activity to the adapter as its Context.
		context = this;
		init();
	}

	// 初始化view
	private void init() {
		returnIv = (ImageView) findViewById(R.id.help_return_iv);
		returnIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		helpListView = (ListView) findViewById(R.id.help_list);
		helpList = new ArrayList<String>();
		for (int i = 0; i < helpString.length; i++) {
			// Null entries are skipped, so the adapter receives only non-null strings; with the
			// current array all six are added.
			if (helpString[i] != null) {
				helpList.add(helpString[i]);
			}
		}
		helpAdapter = new HelpPageAdapter(context, helpList);
		helpListView.setAdapter(helpAdapter);
	}

}
