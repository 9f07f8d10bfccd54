/*
 * Edits the upper and lower colours of one template of an ambiance light. initData loads both
 * colours of the chosen template into two colour bars and two slide panels and sends them to the
 * device at once. Moving a bar recolours its panel, and dragging a panel moves its bar. The send
 * callbacks read the current colour and send it to channel 1 (upper) or 2 (lower) with a null
 * callback. Save stores the template with the current night mode and, on success, shows a toast
 * and closes the screen.
 */
package com.renvinix.ixvizo.activity.spec;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.ui.callback.DialogTxt;
import com.ui.view.ColorLinearSeekBar;
import com.ui.view.SlideFrameLayout;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.znlib.util.MyToast;

import sdk.device.WIFI.WifiAmbianceLight;

public class ActivityCustomColor extends BaseActivityIxvizo implements
		ColorLinearSeekBar.OnSeekBarChangeListener, SlideFrameLayout.OnSlideProgressListener {

	private ColorLinearSeekBar mUpColorSeekBar;
	private ColorLinearSeekBar mBtmColorSeekBar;
	private SlideFrameLayout mUpSlideFL;
	private SlideFrameLayout mBtmSlideFL;
	private Button mSaveBtn;
	/**
	 * Template index from the "curr_selTemplate" extra, 0 when the extra is absent.
	 */
	private int curSelTemplate;
	/**
	 * Assigned only when baseDevice is a WifiAmbianceLight; every command below goes through it.
	 */
	private WifiAmbianceLight wifiAmbianceLight;
	@Override
	public void initTitleBar() {
		setLeftButtonDefaultClick();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_custom_color);
		mUpColorSeekBar = (ColorLinearSeekBar) findViewById(R.id.up_color_seekbar);
		mBtmColorSeekBar = (ColorLinearSeekBar) findViewById(R.id.btm_color_seekbar);
		mUpSlideFL = (SlideFrameLayout) findViewById(R.id.up_slide_fl);
		mBtmSlideFL = (SlideFrameLayout) findViewById(R.id.btm_slide_fl);
		mSaveBtn = (Button) findViewById(R.id.save_custom_color_btn);
	}

	@Override
	public void initData() {
		super.initData();
		curSelTemplate = getIntent().getIntExtra("curr_selTemplate", 0);

		if (baseDevice instanceof WifiAmbianceLight) {
			wifiAmbianceLight = (WifiAmbianceLight) baseDevice;
			int upColor = Color.rgb(wifiAmbianceLight.getTplUpRed(curSelTemplate),
					wifiAmbianceLight.getTplUpGreen(curSelTemplate),
					wifiAmbianceLight.getTplUpBlue(curSelTemplate));
			int btmColor = Color.rgb(wifiAmbianceLight.getTplBtmRed(curSelTemplate),
					wifiAmbianceLight.getTplBtmGreen(curSelTemplate),
					wifiAmbianceLight.getTplBtmBlue(curSelTemplate));
			
			// Each colour goes to both its panel and its bar, so the two controls start out
			// matching.
			mUpSlideFL.setBackgroundColor(upColor);
			mBtmSlideFL.setBackgroundColor(btmColor);
			mUpColorSeekBar.setCurrColor(upColor);
			mBtmColorSeekBar.setCurrColor(btmColor);
			
			//将色块儿的颜色发送出去
			int color = ((ColorDrawable) mUpSlideFL.getBackground().mutate()).getColor();
			// Channels above 127 wrap to negative bytes with the same bits, for example 200
			// becomes -56.
			byte red = (byte) Color.red(color);
			byte green = (byte) Color.green(color);
			byte blue = (byte) Color.blue(color);
			// Channel 1 is the upper panel and channel 2 the lower, here and in every callback
			// below.
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(1, red, green, blue, null);

			color = ((ColorDrawable) mBtmSlideFL.getBackground().mutate()).getColor();
			red = (byte) Color.red(color);
			green = (byte) Color.green(color);
			blue = (byte) Color.blue(color);
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(2, red, green, blue, null);
		}
	}

	@Override
	public void initEvent() {
		mUpSlideFL.setOnSlideProgressListener(this);
		mBtmSlideFL.setOnSlideProgressListener(this);

		mUpColorSeekBar.setmOnSeekBarChangeListener(this);
		mBtmColorSeekBar.setmOnSeekBarChangeListener(this);
		
		// The save call carries only the template index and night mode, no colours.
		mSaveBtn.setOnClickListener(v -> {
			DialogTxt txt = new DialogTxt();
			// Runs only on success: it shows a toast, then finish() closes the editor.
			txt.setSuccessEvent(()->{
				MyToast.showShort(R.string.custom_template_save_success);
				finish();
			});
			
			sendSynchCmd(callback -> wifiAmbianceLight.SEND_SAVETEMPLATE(curSelTemplate, wifiAmbianceLight.getNightMode(), callback),
					HttpCallBackTag.Common_Callback, true,txt);
		});
	}

	@Override
	public void onColorChanged(ColorLinearSeekBar seekBar, int color) {
		if (seekBar == mUpColorSeekBar){
			mUpSlideFL.setBackgroundColor(color);
		} else if (seekBar == mBtmColorSeekBar){
			mBtmSlideFL.setBackgroundColor(color);
		}
	}
	
	@Override
	public void onSendMessage(ColorLinearSeekBar seekBar, int color) {
		
		byte red = (byte) Color.red(color);
		byte green = (byte) Color.green(color);
		byte blue = (byte) Color.blue(color);
		
		if (seekBar == mUpColorSeekBar){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(1, red, green, blue, null);
		} else if (seekBar == mBtmColorSeekBar){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(2, red, green, blue, null);
		}
	}

	@Override
	public void onColorChangedTop(ColorLinearSeekBar seekBar, int color) {
		
		byte red = (byte) Color.red(color);
		byte green = (byte) Color.green(color);
		byte blue = (byte) Color.blue(color);
		
		if (seekBar == mUpColorSeekBar){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(1, red, green, blue, null);
		} else if (seekBar == mBtmColorSeekBar){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(2, red, green, blue, null);
		}
	}

	@Override
	public void onProgressChanged(SlideFrameLayout view, int offsetX) {
		if (view == mUpSlideFL){
			mUpColorSeekBar.setProgress(offsetX);
		} else if (view == mBtmSlideFL){
			mBtmColorSeekBar.setProgress(offsetX);
		}
	}

	@Override
	public void onSendMessage(SlideFrameLayout view) {
		
		int color = ((ColorDrawable) view.getBackground().mutate()).getColor();
		byte red = (byte) Color.red(color);
		byte green = (byte) Color.green(color);
		byte blue = (byte) Color.blue(color);
		
		if (view == mUpSlideFL){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(1, red, green, blue, null);
		} else if (view == mBtmSlideFL){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(2, red, green, blue, null);
		}
	}

	@Override
	public void onProgressChangedStop(SlideFrameLayout view) {
		int color = ((ColorDrawable) view.getBackground().mutate()).getColor();
		byte red = (byte) Color.red(color);
		byte green = (byte) Color.green(color);
		byte blue = (byte) Color.blue(color);
		
		if (view == mUpSlideFL){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(1, red, green, blue, null);
		} else if (view == mBtmSlideFL){
			wifiAmbianceLight.SEND_ADJUSTMULTICHCOLOR(2, red, green, blue, null);
		}
	}

}
