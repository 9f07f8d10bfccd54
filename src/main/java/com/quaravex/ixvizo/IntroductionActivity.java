/*
 * Launch screen that shows a three-page image guide on the first run only and otherwise goes
 * straight to ChangeLightingActivity. The first-run flag comes from QuaravexSharePreferenceUtil;
 * when it reads 0, it is set to 1 before the guide is built, so the guide appears once even if the
 * user leaves partway. Tapping the last guide image starts ChangeLightingActivity and finishes
 * this activity.
 */
package com.quaravex.ixvizo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.app.quaravex.util.QuaravexSharePreferenceUtil;
import com.quaravex.ixvizo.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends Activity implements View.OnClickListener {

	/**
	 * The field initializer stores this activity itself, used as the Context for preferences,
	 * intents and the adapter.
	 */
	private Context context = IntroductionActivity.this;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		init();
	}

	// 初始化
	private void init() {
		// 判断是否第一次启动程序
		int isFirst = QuaravexSharePreferenceUtil.getIsFirst(context);
		if (isFirst == 0) {
			// 第一次启动更改为1
			QuaravexSharePreferenceUtil.saveIsFirst(context, 1);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			MyViewPage();
		} else {
			// Finishing right after the start removes this screen from the back stack, so Back
			// from the lighting screen does not return here.
			startActivity(new Intent(IntroductionActivity.this,
					ChangeLightingActivity.class));
			IntroductionActivity.this.finish();
		}
	}

	@Override
	public void onClick(View v) {

	}

	// 本地图片引导
	private void MyViewPage() {
		List<View> advPics = new ArrayList<View>();
		ImageView img1 = new ImageView(this);
		img1.setBackgroundResource(R.drawable.bg_guide1);
		advPics.add(img1);

		ImageView img2 = new ImageView(this);
		img2.setBackgroundResource(R.drawable.bg_guide2);
		advPics.add(img2);

		ImageView img3 = new ImageView(this);
		img3.setBackgroundResource(R.drawable.bg_guide3);
		advPics.add(img3);

		// Only the last page gets a click listener; tapping the first two pages does nothing.
		advPics.get(advPics.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ChangeLightingActivity.class));
				IntroductionActivity.this.finish();
			}
		});

		viewPager.setAdapter(new ViewPageAdapter(advPics,context));

	}

}
