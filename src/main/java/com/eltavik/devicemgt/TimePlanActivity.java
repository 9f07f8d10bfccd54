/*
 * Shows and edits a device's defence time plan: an on/off switch, a start time, a stop time and
 * the week days it covers. onCreate binds the views, reads the serial, token and fallback times
 * from the launching Intent, builds the listeners, and requests the current plan so the reply can
 * fill the switch, times and day marks. Tapping a time row opens SelectDATEDialog for a result,
 * and onActivityResult writes the picked text into that row. Saving checks that the stop time is
 * after the start time, then sends the times, the enabled day indices and the enable flag, and
 * closes the screen on success. The day flags, ISenable, enable and weekClose are shared state
 * that the listeners, the fetch reply and the save all read and write.
 */
package com.eltavik.devicemgt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eltavik.RootActivity;
import com.eltavik.data.Bean;
import com.eltavik.data.Constants;
import com.eltavik.data.Data;
import com.eltavik.data.MyDialog;
import com.eltavik.data.IxvizoDictionary;
import com.ui.view.CheckedView;
import com.eltavik.widget.GroupLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import tenncher.com.camera.R;

public class TimePlanActivity extends RootActivity{

    private LinearLayout device_defencePlan_back_ll;
    private Button defencePlan_btn;
    
    private CheckedView qi_enable_btn;
    
    private LinearLayout defence_starttime_ll;
    private GroupLayout defence_starttime_gl;
    private TextView defence_starttime_tv;
    private ImageView defence_starttime_iv;
    private ImageView defence_starttime_iv_xiangxia;
    private LinearLayout defence_stoptime_ll;
    private GroupLayout defence_stoptime_gl;
    private TextView defence_stoptime_tv;
    private ImageView defence_stoptime_iv;
    private ImageView defence_stoptime_iv_xiangxia;
    
    private LinearLayout period_plan_set_ll;
    private ImageView device_period_iv;
    private ImageView device_period_iv_xiangxia;
    private LinearLayout weekMon_set_ll;
    private ImageView weekMon_set_iv;
    private LinearLayout weekTue_set_ll;
    private ImageView weekTue_set_iv;
    private LinearLayout weekWed_set_ll;
    private ImageView weekWed_set_iv;
    private LinearLayout weekThur_set_ll;
    private ImageView weekThur_set_iv;
    private LinearLayout weekFri_set_ll;
    private ImageView weekFri_set_iv;
    private LinearLayout weekSat_set_ll;
    private ImageView weekSat_set_iv;
    private LinearLayout weekSun_set_ll;
    private ImageView weekSun_set_iv;
    
  //加载
  	private ImageView eltavik_defence_loading_iv;
  	private RelativeLayout eltavik_defence_loading_rl;
  	private RelativeLayout eltavik_defence_loading_rl_rl;
    
    /**
     * Reused buffer for the comma-separated day list; setDefenceTimePlan clears it before each
     * build, so earlier saves leave nothing behind.
     */
    private StringBuilder sbu = new StringBuilder();
    
    
    /**
     * Copied from the two time TextViews when save is tapped; TimeCompare parses them and
     * setDefenceTimePlan sends them unchanged.
     */
    private String startTime;
    private String stopTime;
    private String deviceSerial;
    private String accessToken;
    /**
     * Starts as the Intent extra and is replaced by the server reply; onFailure of the fetch shows
     * whichever value it holds.
     */
    private String defencePlanstartTime;
    private String defencePlanstopTime;
    
    /**
     * Request codes that let onActivityResult tell which time row the picker's result belongs to.
     */
    private final int StartDATEREQUEST = 12;
    private final int StopDATEREQUEST = 11;
    
  //是否开启布防
    private boolean ISenable = false;
	//是否开启周一
	private boolean enableWeekMon = false;
	//是否开启周二
	private boolean enableWeekTue = false;
	//是否开启周三
	private boolean enableWeekWed = false;
	//是否开启周四
	private boolean enableWeekThur = false;
	//是否开启周五
	private boolean enableWeekFri = false;
	//是否开启周六
	private boolean enableWeekSat = false;
	//是否开启周日
	private boolean enableWeekSun = false;
	
	/**
	 * True while the seven weekday rows are hidden; only openWeek and closeWeek change it, and the
	 * period row click, switch-off and onDestroy branch on it.
	 */
	private boolean weekClose = true;
	
	/**
	 * Enable flag sent on save, "1" or "0"; it stays empty until the fetch reply or a switch
	 * toggle sets it.
	 */
	private String enable = "";
	/**
	 * Both listeners are built once in initViews and attached in onResume, which runs after
	 * onCreate has built them.
	 */
	private CheckedView.OnCheckedChangeListener mOnCheckedChangeListener;
	private View.OnClickListener mOnClickListener;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The order matters: views are bound before anything touches them, the Intent extras are
		// read before the fetch that needs the token and serial, and the listeners exist before
		// onResume attaches them.
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eltavik_defence_timeplan);
        findViews();
        initData();
        initViews();
        DefenceTimePlanShow();
	}
	@Override
	protected void onResume(){
		super.onResume();
		device_defencePlan_back_ll.setOnClickListener(mOnClickListener);
		defencePlan_btn.setOnClickListener(mOnClickListener);
		qi_enable_btn.setOnCheckedChangeListener(mOnCheckedChangeListener);
        defence_starttime_ll.setOnClickListener(mOnClickListener);
        defence_stoptime_ll.setOnClickListener(mOnClickListener);
        period_plan_set_ll.setOnClickListener(mOnClickListener);
        weekMon_set_ll.setOnClickListener(mOnClickListener);
        weekTue_set_ll.setOnClickListener(mOnClickListener);
        weekWed_set_ll.setOnClickListener(mOnClickListener);
        weekThur_set_ll.setOnClickListener(mOnClickListener);
        weekFri_set_ll.setOnClickListener(mOnClickListener);
        weekSat_set_ll.setOnClickListener(mOnClickListener);
        weekSun_set_ll.setOnClickListener(mOnClickListener);
        // Resets the red colour that startDateSelect and stopDateSelect put on the row being
        // edited; returning from the picker resumes this screen and clears the highlight.
        defence_starttime_tv.setTextColor(Color.BLACK);
        defence_stoptime_tv.setTextColor(Color.BLACK);
        
        // The weekday list is collapsed on every resume, including each return from the time
        // picker.
        closeWeek();
        
	}
	
	private void DefenceTimePlanShow(){
		new IxvizoDictionary().getDefencePlan(accessToken, deviceSerial, new IxvizoDictionary.ResponseCallBack() {

			@Override
			public void onSuccess(String response) {
				try {
					GsonBuilder builder = new GsonBuilder();
					builder.serializeSpecialFloatingPointValues();
					Gson gson = builder.create();
					Bean o = gson.fromJson(response, Bean.class);
					// Only code 200 updates the screen; any other code leaves every view as it was
					// and shows no message.
					if (o.getCode() == 200) {
						Data data = o.getData();
						// Appending "" turns whatever type getEnable returns into text, so a value
						// of 1 becomes "1" and anything else counts as disabled.
						enable = data.getEnable()+"";
						if (enable.equals("1")) {
							qi_enable_btn.setChecked(true);
							ISenable = true;
							defenceEnable();
							
						}else {
							qi_enable_btn.setChecked(false);
							defenceDisenable();
							ISenable = false;
						}
						defencePlanstartTime = data.getStartTime();
						defencePlanstopTime = data.getStopTime();
						// A stop time of exactly "n00:00" is displayed as "24:00"; every other
						// value is shown as received.
						if (defencePlanstopTime.equals("n00:00")) {
							defencePlanstopTime = "24:00";
						}
						defence_starttime_tv.setText(defencePlanstartTime);
						defence_stoptime_tv.setText(defencePlanstopTime);
						
						String period1 = data.getPeriod();
						// An empty period gives no tokens, so no day is marked; "0,2" splits into
						// "0" and "2" and marks Monday and Wednesday.
						String[] strarray = period1.isEmpty() ? new String[0] : period1.split(",");
						StringBuilder sbu = new StringBuilder();
						for (int i = 0; i < strarray.length; ++i) {
							String defencePlanperio = strarray[i];
							Log.e("defencePlanperio","defencePlanperio:"+defencePlanperio);
							// Tokens "0" to "5" map to Monday through Saturday, and any other
							// token, "6" included, marks Sunday. Flags are only ever set to true
							// here, so days missing from the reply keep their current state.
							if (defencePlanperio.equals("0")) {
								weekMon_set_iv.setVisibility(View.VISIBLE);
								enableWeekMon = true;
							} else if(defencePlanperio.equals("1")) {
								weekTue_set_iv.setVisibility(View.VISIBLE);
								enableWeekTue = true;
							} else if(defencePlanperio.equals("2")) {
								weekWed_set_iv.setVisibility(View.VISIBLE);
								enableWeekWed = true;
							} else if(defencePlanperio.equals("3")) {
								weekThur_set_iv.setVisibility(View.VISIBLE);
								enableWeekThur = true;
							} else if(defencePlanperio.equals("4")) {
								weekFri_set_iv.setVisibility(View.VISIBLE);
								enableWeekFri = true;
							} else if(defencePlanperio.equals("5")) {
								weekSat_set_iv.setVisibility(View.VISIBLE);
								enableWeekSat = true;
							} else {
								weekSun_set_iv.setVisibility(View.VISIBLE);
								enableWeekSun = true;
							}

						}
					}
				} catch (Exception e) {
					// A malformed reply or a missing field ends the update with a message, and views
					// set before the failure keep their new values.
					showToast(R.string.eltavik_realplay_fail_Defence);
					return;
				}
			}

			@Override
			public void onFailure() {
				// On a failed request the time rows show the Intent values, or the last reply's
				// values if one arrived.
				defence_starttime_tv.setText(defencePlanstartTime);
				defence_stoptime_tv.setText(defencePlanstopTime);
				showToast(R.string.eltavik_realplay_fail_Defence);
			}
		});
	
	}
	
	/**
	 * Hides both time rows and the period row while the plan is off; defenceEnable shows the same
	 * five views again.
	 */
	private void defenceDisenable(){
		defence_starttime_ll.setVisibility(View.GONE);
        defence_starttime_gl.setVisibility(View.GONE);
        defence_stoptime_gl.setVisibility(View.GONE);
        defence_stoptime_ll.setVisibility(View.GONE);
        period_plan_set_ll.setVisibility(View.GONE);
	}
	
	private void defenceEnable(){
		defence_starttime_ll.setVisibility(View.VISIBLE);
        defence_starttime_gl.setVisibility(View.VISIBLE);
        defence_stoptime_ll.setVisibility(View.VISIBLE);
        defence_stoptime_gl.setVisibility(View.VISIBLE);
        period_plan_set_ll.setVisibility(View.VISIBLE);
	}


	private void findViews() {
		device_defencePlan_back_ll = (LinearLayout) findViewById(R.id.device_defencePlan_back_ll);
		defencePlan_btn = (Button) findViewById(R.id.defencePlan_btn);
		qi_enable_btn = (CheckedView) findViewById(R.id.qi_enable_btn);
		defence_starttime_ll = (LinearLayout) findViewById(R.id.defence_starttime_ll);
		defence_starttime_gl = (GroupLayout) findViewById(R.id.defence_starttime_gl);
		defence_starttime_tv = (TextView) findViewById(R.id.defence_starttime_tv);
		defence_starttime_iv = (ImageView) findViewById(R.id.defence_starttime_iv);
		defence_starttime_iv_xiangxia= (ImageView) findViewById(R.id.defence_starttime_iv_xiangxia);//下拉图标
		defence_stoptime_ll = (LinearLayout) findViewById(R.id.defence_stoptime_ll);
		defence_stoptime_gl = (GroupLayout) findViewById(R.id.defence_stoptime_gl);
		defence_stoptime_tv = (TextView) findViewById(R.id.defence_stoptime_tv);
		defence_stoptime_iv = (ImageView) findViewById(R.id.defence_stoptime_iv);
		defence_stoptime_iv_xiangxia = (ImageView) findViewById(R.id.defence_stoptime_iv_xiangxia);
		
		period_plan_set_ll = (LinearLayout) findViewById(R.id.period_plan_set_ll);
		device_period_iv = (ImageView) findViewById(R.id.device_period_iv);
		device_period_iv_xiangxia = (ImageView) findViewById(R.id.device_period_iv_xiangxia);
		weekMon_set_ll = (LinearLayout) findViewById(R.id.weekMon_set_ll);
		weekMon_set_iv = (ImageView) findViewById(R.id.weekMon_set_iv);
		weekTue_set_ll = (LinearLayout) findViewById(R.id.weekTue_set_ll);
		weekTue_set_iv = (ImageView) findViewById(R.id.weekTue_set_iv);
		weekWed_set_ll = (LinearLayout) findViewById(R.id.weekWed_set_ll);
		weekWed_set_iv = (ImageView) findViewById(R.id.weekWed_set_iv);
		weekThur_set_ll = (LinearLayout) findViewById(R.id.weekThur_set_ll);
		weekThur_set_iv = (ImageView) findViewById(R.id.weekThur_set_iv);
		weekFri_set_ll = (LinearLayout) findViewById(R.id.weekFri_set_ll);
		weekFri_set_iv = (ImageView) findViewById(R.id.weekFri_set_iv);
		weekSat_set_ll = (LinearLayout) findViewById(R.id.weekSat_set_ll);
		weekSat_set_iv = (ImageView) findViewById(R.id.weekSat_set_iv);
		weekSun_set_ll = (LinearLayout) findViewById(R.id.weekSun_set_ll);
		weekSun_set_iv = (ImageView) findViewById(R.id.weekSun_set_iv);
		
		eltavik_defence_loading_iv = (ImageView) findViewById(R.id.eltavik_defence_loading_iv);
	    eltavik_defence_loading_rl = (RelativeLayout) findViewById(R.id.eltavik_defence_loading_rl);
	    eltavik_defence_loading_rl_rl = (RelativeLayout) findViewById(R.id.eltavik_defence_loading_rl_rl);
		
	}

	/**
     * 初始化数据
     */
	private void initData() {
		// Any missing extra leaves its field null, so the later fetch and save then receive null.
		Intent intent = getIntent();
		deviceSerial = intent.getStringExtra("deviceSerial");
		accessToken = intent.getStringExtra("accessToken");
		defencePlanstartTime = intent.getStringExtra("defencePlanstartTime");
		defencePlanstopTime = intent.getStringExtra("defencePlanstopTime");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing. An OK result with no data writes "", which empties
		// that time row.
		if (resultCode == Activity.RESULT_OK) {
			String result = "";
			if (data != null)
			result = data.getStringExtra("result");
			switch (requestCode) {
			case StopDATEREQUEST:
				defence_stoptime_tv.setText(result);
				break;
			case StartDATEREQUEST:
				defence_starttime_tv.setText(result);
				break;
			default:
				break;
			}

		}
	}
	private void initViews() {
		
		// The handler flips the switch from ISenable rather than from isChecked, and sets the
		// checked state itself so the view, ISenable and enable stay together.
		mOnCheckedChangeListener = new CheckedView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CheckedView checkedView,
					boolean isChecked) {
				switch (checkedView.getId()) {
				case R.id.qi_enable_btn:
					if (ISenable) {
						qi_enable_btn.setChecked(false);
						ISenable = ISenable?false:true;
						enable = "0";
						defenceDisenable();
						
						// Turning the plan off while the weekday list is open also collapses it,
						// so weekClose matches what is on screen when the plan is turned back on.
						if (!weekClose) {
							closeWeek();
						}
						
					}else{
						qi_enable_btn.setChecked(true);
						ISenable = ISenable?false:true;
						enable = "1";
						defenceEnable();
						
					}
					break;
				default:
					break;
				}

			}
		};
		
		
		mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//返回
				if (v.getId() == R.id.device_defencePlan_back_ll) {
					TimePlanActivity.this.finish();
				}else if (v.getId() == R.id.defencePlan_btn) {
					// Reads the times as displayed, so they come from the picker if one was used,
					// otherwise from the server reply or the Intent.
					startTime = defence_starttime_tv.getText().toString();
					stopTime = defence_stoptime_tv.getText().toString();
					TimeCompare();
				}
				
				//选择开始时间
				else if (v.getId() == R.id.defence_starttime_ll) {
					startDateSelect();
				}
				//选择结束时间
				else if (v.getId() == R.id.defence_stoptime_ll) {
					stopDateSelect();
					
				}
				//开启周期
				else if (v.getId() == R.id.period_plan_set_ll) {
					// The period row toggles the weekday list open or closed based on weekClose.
					if (weekClose) {
						openWeek();
					}else{
						closeWeek();
					}
				}
				//周一
				else if (v.getId() == R.id.weekMon_set_ll) {
					// Each weekday row flips its flag and its check mark together;
					// setDefenceTimePlan reads only the flags.
					if (enableWeekMon) {
						weekMon_set_iv.setVisibility(View.GONE);
						enableWeekMon = false;
					}else{
						weekMon_set_iv.setVisibility(View.VISIBLE);
						enableWeekMon = true;
					}
				}
				//周二
				else if (v.getId() == R.id.weekTue_set_ll) {
					if (enableWeekTue) {
						weekTue_set_iv.setVisibility(View.GONE);
						enableWeekTue = false;
					}else{
						weekTue_set_iv.setVisibility(View.VISIBLE);
						enableWeekTue = true;
					}
				}
				//周三
				else if (v.getId() == R.id.weekWed_set_ll) {
					if (enableWeekWed) {
						weekWed_set_iv.setVisibility(View.GONE);
						enableWeekWed = false;
					}else{
						weekWed_set_iv.setVisibility(View.VISIBLE);
						enableWeekWed = true;
					}
				}
				//周四
				else if (v.getId() == R.id.weekThur_set_ll) {
					if (enableWeekThur) {
						weekThur_set_iv.setVisibility(View.GONE);
						enableWeekThur = false;
					}else{
						weekThur_set_iv.setVisibility(View.VISIBLE);
						enableWeekThur = true;
					}
				}
				//周五
				else if (v.getId() == R.id.weekFri_set_ll) {
					if (enableWeekFri) {
						weekFri_set_iv.setVisibility(View.GONE);
						enableWeekFri = false;
					}else{
						weekFri_set_iv.setVisibility(View.VISIBLE);
						enableWeekFri = true;
					}
				}
				//周六
				else if (v.getId() == R.id.weekSat_set_ll) {
					if (enableWeekSat) {
						weekSat_set_iv.setVisibility(View.GONE);
						enableWeekSat = false;
					}else{
						weekSat_set_iv.setVisibility(View.VISIBLE);
						enableWeekSat = true;
					}
				}
				//周日
				else if (v.getId() == R.id.weekSun_set_ll) {
					if (enableWeekSun) {
						weekSun_set_iv.setVisibility(View.GONE);
						enableWeekSun = false;
					}else{
						weekSun_set_iv.setVisibility(View.VISIBLE);
						enableWeekSun = true;
					}
				}
			}
		};
	}
	
	/**
	 * 时长比较-------结束时间须晚于开始时间
	 */
	private void TimeCompare() {
		// Both times are parsed with Constants.timeFormat, and the stop time must be strictly
		// later than the start. For example, start 08:00 and stop 07:30 give a negative
		// difference, and equal times give 0; both open the error dialog instead of saving.
		SimpleDateFormat CurrentTime = new SimpleDateFormat(Constants.timeFormat);
		
		try {
			Date beginTime = CurrentTime.parse(startTime);
			Date endTime = CurrentTime.parse(stopTime);
			
			long between=endTime.getTime()-beginTime.getTime();
			if (between <= 0L) {
				final MyDialog myDialog = new MyDialog(TimePlanActivity.this);
		        	myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		           	myDialog.setContentView(R.layout.eltavik_wrong);
		           	myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		        	
		           	// The whole message row dismisses the dialog when tapped, and the screen stays
		           	// open for correction.
		           	LinearLayout eltavik_wrongcode = (LinearLayout) myDialog.findViewById(R.id.eltavik_wrongcode);
		        	TextView eltavik_wrongcode_tv = (TextView) myDialog.findViewById(R.id.eltavik_wrongcode_tv);
		           	eltavik_wrongcode_tv.setText(R.string.eltavik_realplay_time_Defence);
		           
		           	eltavik_wrongcode.setOnClickListener(new View.OnClickListener() {
	            	@Override
	            	public void onClick(View v) {
		            		myDialog.dismiss();
	            		}
		           	});
	            
		        	WindowManager.LayoutParams lp;
		           	Window dialogWindow = myDialog.getWindow();
		        	lp = dialogWindow.getAttributes();
		           	dialogWindow.setAttributes(lp);
		        	myDialog.show();
		           
			}else{
				setDefenceTimePlan();
			}
			
		} catch (Exception e) {
			// Catches parse failures and also exceptions thrown by setDefenceTimePlan after it has
			// shown the loading overlay, which is why the overlay is hidden here before the
			// failure message.
			e.printStackTrace();
			eltavik_defence_loading_rl.setVisibility(View.GONE);
			eltavik_defence_loading_rl_rl.setVisibility(View.GONE);
			showToast(R.string.eltavik_realplay_fail_Defence);
		}
	}
	
	/**
	 * Swaps the collapsed arrow for the expanded one and shows all seven day rows; closeWeek does
	 * the reverse, and both keep weekClose in step.
	 */
	private void openWeek(){
		device_period_iv.setVisibility(View.GONE);
		device_period_iv_xiangxia.setVisibility(View.VISIBLE);
		weekMon_set_ll.setVisibility(View.VISIBLE);//周一显示
		weekTue_set_ll.setVisibility(View.VISIBLE);//周二显示
		weekWed_set_ll.setVisibility(View.VISIBLE);//周三显示
		weekThur_set_ll.setVisibility(View.VISIBLE);//周四显示
		weekFri_set_ll.setVisibility(View.VISIBLE);//周五显示
		weekSat_set_ll.setVisibility(View.VISIBLE);//周六显示
		weekSun_set_ll.setVisibility(View.VISIBLE);//周日显示
		weekClose = false;
	}
	
	private void closeWeek(){
		device_period_iv.setVisibility(View.VISIBLE);
		device_period_iv_xiangxia.setVisibility(View.GONE);
		weekMon_set_ll.setVisibility(View.GONE);
		weekTue_set_ll.setVisibility(View.GONE);
		weekWed_set_ll.setVisibility(View.GONE);
		weekThur_set_ll.setVisibility(View.GONE);
		weekFri_set_ll.setVisibility(View.GONE);
		weekSat_set_ll.setVisibility(View.GONE);
		weekSun_set_ll.setVisibility(View.GONE);
		weekClose = true;
	}
	//开始选择时间
	private void startDateSelect(){
    	// The picker's result comes back to onActivityResult under StartDATEREQUEST and is written
    	// into the start row.
    	Intent intent = new Intent(getApplicationContext(), SelectDATEDialog.class);
    	
    	startActivityForResult(intent, StartDATEREQUEST);	
    	// Red marks the row being edited until onResume sets it back to black.
    	defence_starttime_tv.setTextColor(Color.RED);
	}
	//结束选择时间
	private void stopDateSelect(){
    	Intent intent = new Intent(getApplicationContext(), SelectDATEDialog.class);
		startActivityForResult(intent, StopDATEREQUEST);
		defence_stoptime_tv.setTextColor(Color.RED);
    			
	}
	
	/**
	 * The loading overlay is shown first and is hidden again in both callbacks and in
	 * TimeCompare's catch.
	 */
	private void setDefenceTimePlan() {
		DefenceLoading();
		sbu.setLength(0);
		// Days are always appended Monday to Sunday, whatever order they were tapped in; Monday
		// and Thursday give "0,3," before the trailing comma is removed.
		if (enableWeekMon) {
			sbu.append("0,");
		}
		if (enableWeekTue) {
			sbu.append("1,");
		}
		if (enableWeekWed) {
			sbu.append("2,");
		}
		if (enableWeekThur) {
			sbu.append("3,");
		}
		if (enableWeekFri) {
			sbu.append("4,");
		}
		if (enableWeekSat) {
			sbu.append("5,");
		}
		if (enableWeekSun) {
			sbu.append("6,");
		}
		// Removes the trailing comma, so "0,3," becomes "0,3". With no day selected the buffer is
		// empty and deleteCharAt(-1) throws, which reaches TimeCompare's catch and shows the
		// failure message.
		String week = sbu.deleteCharAt(sbu.length() - 1).toString();
		new IxvizoDictionary().setDefencePlan(accessToken, deviceSerial, startTime, stopTime, week, enable, new IxvizoDictionary.ResponseCallBack() {
			@Override
			public void onSuccess(String response) {
				// The overlay is hidden before the reply is parsed, so it clears whatever the
				// outcome.
				eltavik_defence_loading_rl.setVisibility(View.GONE);
				eltavik_defence_loading_rl_rl.setVisibility(View.GONE);
				Bean o = null;
				try {
					o = new Gson().fromJson(response, Bean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An unparsable or empty reply leaves o null; that case and any code other than
				// 200 show the failure message and keep the screen open for another try.
				if (o == null || o.getCode() != 200) {
					showToast(R.string.eltavik_realplay_fail_Defence);
					return;
				}
				showToast(R.string.eltavik_realplay_success_Detector);
				// Only a code-200 reply closes the screen.
				TimePlanActivity.this.finish();
			}

			@Override
			public void onFailure() {
				eltavik_defence_loading_rl.setVisibility(View.GONE);
			  	eltavik_defence_loading_rl_rl.setVisibility(View.GONE);
				
				showToast(R.string.eltavik_realplay_fail_Defence);
			}
		});
	}
	
	/**
  	 * 加载框
  	 */
    private void DefenceLoading() {
      	// Both overlay layers are shown together, and every path that ends a save hides the same
      	// pair.
      	eltavik_defence_loading_rl.setVisibility(View.VISIBLE);
      	eltavik_defence_loading_rl_rl.setVisibility(View.VISIBLE);
      	
      	//加载动画
      	Animation operatingAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.eltavik_tip);
    		// The linear interpolator keeps the loading animation at constant speed, with no
    		// easing at the start or end.
    		LinearInterpolator lin = new LinearInterpolator();
    		operatingAnim.setInterpolator(lin);
    		eltavik_defence_loading_iv.startAnimation(operatingAnim);// 开始动画
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Collapses the weekday list if it is still open, so weekClose ends in its hidden state.
		if (!weekClose) {
			closeWeek();
		}
	}
}
