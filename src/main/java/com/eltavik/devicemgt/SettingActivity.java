/*
 * Shows and changes a camera's settings for the device serial passed in by the launching Intent.
 * The settings are the detection switch, detection sensitivity, alarm sound, the wifienable
 * switch, video encryption, image flip, the arming schedule, SD card formatting and firmware
 * upgrade. onCreate binds views, reads the extras and starts the first loads: sensitivity config,
 * firmware version and SD card state. onResume attaches listeners, syncs the switches from the
 * extras and fetches the arming schedule. Each change request shows the loading overlay with
 * SettingLoading and hides it with loading() in both callbacks. The format and upgrade flows keep
 * progress flags in shared preferences, so returning to the screen reopens their progress dialogs.
 */
package com.eltavik.devicemgt;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.eltavik.RootActivity;
import com.eltavik.data.Bean;
import com.eltavik.data.BeanJson;
import com.eltavik.data.Data;
import com.eltavik.data.MyDialog;
import com.eltavik.data.IxvizoDictionary;
import com.eltavik.okhttpclient.OkHttpClientManager;
import com.ui.view.CheckedView;
import com.eltavik.ui.util.SharePreUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.Utils;

import java.lang.reflect.Type;
import java.util.List;

import tenncher.com.camera.R;

/**
 * 设置界面
 */
@TargetApi(16)
public class SettingActivity extends RootActivity {
	private final String TAG = SettingActivity.class.getSimpleName();
	private Button mDevice_setting_back_btn;
	private Button cunchu_plan_btn;		// 格式化
	private CheckedView mCamera_encrypt;	 // 视频加密
	private CheckedView.OnCheckedChangeListener mOnCheckedChangeListener;
	private ImageView mFanzhuan_plan_arrow;		//反转图片
	private LinearLayout device_setting_back_ll;
	private EZDeviceInfo mEZDeviceInfo = null;
	private View.OnClickListener mOnClickListener;
	private String deviceSerial;
	private String codePassword;
	private String accessToken;
	private LinearLayout defence_plan_setting_ll;
	private LinearLayout defence_plan_low_ll;
	private LinearLayout defence_plan_zhong_ll;
	private LinearLayout defence_plan_gao_ll;
	private LinearLayout defence_baojing_ll;
	private LinearLayout defence_short_sound_ll;
	private LinearLayout defence_long_sound_ll;
	private LinearLayout defence_silence_sound_ll;
	private TextView defence_config;	
	
	private ImageView device_config;
	private ImageView device_config_xiangxia;
	private String jiance_defence;		// 检测状态
	/**
	 * The value the next detection request sends. It is always the opposite of the switch: "1"
	 * while the switch is off, "0" while it is on.
	 */
	private String isDefence;			// 检测状态
	private String wifienable;		// 空中唤醒开
	private CheckedView jiance_btn;
	private CheckedView mSound_plan_btn;
	/**
	 * The value the next wifiSoundSetting request sends, kept opposite to the switch: 1 while the
	 * switch is unchecked, 0 while it is checked.
	 */
	private int SetwifiSound;						// 空中唤醒参数
	private RelativeLayout fanzhuan_plan_arrow_rl;
	private TextView device_setting_formate;

	private ImageView eltavik_setting_loading_iv;		  // 加载条
	private RelativeLayout eltavik_setting_loading_rl;
	private RelativeLayout eltavik_setting_loading_rl_rl;
	
	/**
	 * True while the three sensitivity rows are hidden. chooseDefencePlanbtnOpen and
	 * chooseDefencePlanbtnclose flip it rather than assign it.
	 */
	private boolean close = true;
	private LinearLayout defence_time_plan_ll;
	private String defencePlanstartTime;
	private TextView defence_time_plan_timeshow_tv;
	private TextView defence_time_plan_weekshow_tv;
	private String defencePlanstopTime;
	private TextView defence_baojing_sound;
	/**
	 * True while the three alarm sound rows are hidden. It is flipped by the open and close
	 * methods in the same way as close.
	 */
	private boolean baojingClose = true;

	private String soundMode;
	private String Value;
	private TextView eltavik_version_show_tv;
	private TextView eltavik_version_tv;
	private String latestVersion;
	private String currentVersion;	
	
	private EZOpenSDK ezOpenSDK = null;
	private EZDeviceUpgradeStatus ezDeviceUpgradeStatus = null;
	private EZStorageStatus status = null;
	private ImageView device_baojing_sound;
	private ImageView device_baojing_sound_xiangxia;
	private TextView defence_time_plan_tv;

	
	private String model;
	private int soundType;
	private TextView textView_low;
	private TextView textView_zhong;
	private TextView textView_gao;
	private TextView textView_short_sound;
	private TextView textView_long_sound;
	private TextView textView_silence_sound;
	/**
	 * Copies of the shared preference flags. isFormate and isVersion mean a format or upgrade has
	 * been started. isCrycle and isVersionCrycle end the matching polling loop once true.
	 */
	private boolean isFormate;
	private boolean isCrycle;
	private boolean isVersion;
	private int initSD;
	private String sdname;
	private boolean isVersionCrycle;
	/**
	 * 1 means encryption is on and 0 means off. It stays 0 when the extra is missing or not a
	 * number, because parseInt then throws and the assignment is skipped.
	 */
	private int isEncrypt;
	/**
	 * Read from the first storage status. It is passed to formatStorage and shown as the format
	 * progress percentage.
	 */
	int formatRate = 0;

	/**
	 * findViews must run before initData, because initData writes the alarm sound text into views
	 * it finds. initViews builds the two listeners that onResume attaches later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.eltavik_device_setting_page2);
		findViews();
		initData();
		initViews();		
	}

	/**
	 * 初始化按钮
	 */
	private void findViews() {
		// 返回按钮
		mDevice_setting_back_btn = (Button) findViewById(R.id.device_setting_back_btn);
		
		// 返回ll
		device_setting_back_ll = (LinearLayout) findViewById(R.id.device_setting_back_ll);

		// 检测灵敏度设置ll
		defence_plan_setting_ll = (LinearLayout) findViewById(R.id.defence_plan_setting_ll);
		
		// 报警声音
		defence_baojing_ll = (LinearLayout) findViewById(R.id.defence_baojing_ll);

		device_config= (ImageView) findViewById(R.id.device_config);
		device_config_xiangxia= (ImageView) findViewById(R.id.device_config_xiangxia);
		device_baojing_sound= (ImageView) findViewById(R.id.device_baojing_sound);
		device_baojing_sound_xiangxia= (ImageView) findViewById(R.id.device_baojing_sound_xiangxia);
		defence_plan_low_ll = (LinearLayout) findViewById(R.id.defence_plan_low_ll);
		defence_plan_zhong_ll = (LinearLayout) findViewById(R.id.defence_plan_zhong_ll);
		defence_plan_gao_ll = (LinearLayout) findViewById(R.id.defence_plan_gao_ll);
		
		defence_short_sound_ll=(LinearLayout)findViewById(R.id.defence_short_sound_ll);
		defence_long_sound_ll=(LinearLayout)findViewById(R.id.defence_long_sound_ll);
		defence_silence_sound_ll=(LinearLayout)findViewById(R.id.defence_silence_sound_ll);
		
		defence_config = (TextView) findViewById(R.id.defence_config);

		textView_low=(TextView)findViewById(R.id.textView_low);
		textView_zhong=(TextView)findViewById(R.id.textView_zhong);
		textView_gao=(TextView)findViewById(R.id.textView_gao);
		defence_baojing_sound=(TextView)findViewById(R.id.defence_baojing_sound);
		textView_short_sound=(TextView)findViewById(R.id.textView_short_sound);
		textView_long_sound=(TextView)findViewById(R.id.textView_long_sound);
		textView_silence_sound=(TextView)findViewById(R.id.textView_silence_sound);
		

		// 加密
		mCamera_encrypt = (CheckedView) findViewById(R.id.camera_encrypt);

		// 检测
		jiance_btn=(CheckedView)findViewById(R.id.jiance_btn);
		
		// 空中唤醒
		mSound_plan_btn =(CheckedView) findViewById(R.id.sound_plan_btn);

		// 反转
		mFanzhuan_plan_arrow = (ImageView) findViewById(R.id.fanzhuan_plan_arrow);
		fanzhuan_plan_arrow_rl = (RelativeLayout) findViewById(R.id.fanzhuan_plan_arrow_rl);

		// 格式化
		cunchu_plan_btn = (Button) findViewById(R.id.cunchu_plan_btn);
		device_setting_formate = (TextView) findViewById(R.id.device_setting_formate);

		eltavik_setting_loading_iv = (ImageView) findViewById(R.id.eltavik_setting_loading_iv);
		eltavik_setting_loading_rl = (RelativeLayout) findViewById(R.id.eltavik_setting_loading_rl);
		eltavik_setting_loading_rl_rl = (RelativeLayout) findViewById(R.id.eltavik_setting_loading_rl_rl);

		// 布防时间设置ll
		defence_time_plan_ll = (LinearLayout) findViewById(R.id.defence_time_plan_ll);
		defence_time_plan_tv = (TextView) findViewById(R.id.defence_time_plan_tv);
		defence_time_plan_weekshow_tv=(TextView) findViewById(R.id.defence_time_plan_weekshow_tv);
		defence_time_plan_timeshow_tv=(TextView) findViewById(R.id.defence_time_plan_timeshow_tv);
		
		// 版本相关信息
		eltavik_version_show_tv = (TextView) findViewById(R.id.eltavik_version_show_tv);
		eltavik_version_tv = (TextView) findViewById(R.id.eltavik_version_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//对返回键进行监听
		mDevice_setting_back_btn.setOnClickListener(mOnClickListener);
		device_setting_back_ll.setOnClickListener(mOnClickListener);
		
		// 检测灵敏度设置
		defence_plan_setting_ll.setOnClickListener(mOnClickListener);
		defence_plan_low_ll.setOnClickListener(mOnClickListener);
		defence_plan_zhong_ll.setOnClickListener(mOnClickListener);
		defence_plan_gao_ll.setOnClickListener(mOnClickListener);
		
		defence_baojing_ll.setOnClickListener(mOnClickListener);

		defence_short_sound_ll.setOnClickListener(mOnClickListener);
		defence_long_sound_ll.setOnClickListener(mOnClickListener);
		defence_silence_sound_ll.setOnClickListener(mOnClickListener);
		
		defence_time_plan_ll.setOnClickListener(mOnClickListener);
		eltavik_version_tv.setOnClickListener(mOnClickListener);		
	
		// The switches are set here before their listener is attached, so on the first resume the
		// initial state sends no request. On later resumes, the guards in the listener stop the
		// same calls from sending one. For example, defence "1" checks the switch and sets
		// isDefence to "0", ready to turn detection off.
		if (jiance_defence.equals("0")) {
			jiance_btn.setChecked(false);
			isDefence="1";
		} else if (jiance_defence.equals("1")) {
			jiance_btn.setChecked(true);
			isDefence="0";
		}		
		// Same pattern as detection. wifienable "1" checks the switch and stores 0 as the next
		// value to send. Any other string leaves both the switch and SetwifiSound unchanged.
		if(wifienable.equals("1")){
			mSound_plan_btn.setChecked(true);
			SetwifiSound=0;
		}else if (wifienable.equals("0")){
			mSound_plan_btn.setChecked(false);
			SetwifiSound=1;
		}	
		

		// Attached only after the checked states above are restored.
		jiance_btn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mSound_plan_btn.setOnCheckedChangeListener(mOnCheckedChangeListener);
	
		cunchu_plan_btn.setOnClickListener(mOnClickListener);

		// 反转
		mFanzhuan_plan_arrow.setOnClickListener(mOnClickListener);
		fanzhuan_plan_arrow_rl.setOnClickListener(mOnClickListener);
		
		// Values other than 0 and 1 leave the switch as the layout set it.
		if(isEncrypt == 1){
			mCamera_encrypt.setChecked(true);
		}else if(isEncrypt == 0){
			mCamera_encrypt.setChecked(false);
		}
		mCamera_encrypt.setOnCheckedChangeListener(mOnCheckedChangeListener); // 加密

		// Runs on every resume, so a schedule saved in TimePlanActivity is shown when the user
		// comes back.
		DefencePlanShow();  						// 布防计划显示

		// Reloaded here so the format button click sees flags written by an earlier visit.
		isFormate = SharePreUtils.getBoolean(getApplication(), "isFormate", false);
		isCrycle = SharePreUtils.getBoolean(getApplication(), "isCrycle", false);
	}

	// SD卡状态
	private void SDCardViewUpdate() {
		
		// getStorageStatus is a blocking SDK call, so it runs on a worker thread and every view
		// change is posted with runOnUiThread. This thread also fills the shared ezOpenSDK field
		// that later threads use.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ezOpenSDK = EZOpenSDK.getInstance();
					List<EZStorageStatus> ezStorageStatuses = ezOpenSDK.getStorageStatus(deviceSerial);
					if (ezStorageStatuses != null && !ezStorageStatuses.equals("")) {
						// Only the first storage entry is used. An empty list throws at get(0)
						// into the catch, and the status text stays as it was.
						status = ezStorageStatuses.get(0);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								int storageStatus = status.getStatus();
								// The text set here is read back later as state. The format button
								// acts only when the text is normal, no_format or format. Status
								// values other than 0 to 3 leave the text unchanged.
								if (storageStatus == 0) {
									device_setting_formate.setText(R.string.eltavik_normal);
									cunchu_plan_btn.setBackgroundResource(R.drawable.tencheerformatting);
								} else if (storageStatus == 1) {
									device_setting_formate.setText(R.string.eltavik_sd_error);
								} else if (storageStatus == 2) {
									device_setting_formate.setText(R.string.eltavik_no_format);
								} else if (storageStatus == 3) {
									device_setting_formate.setText(R.string.eltavik_format);
								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								device_setting_formate.setText(R.string.eltavik_no_sdcard);
								cunchu_plan_btn.setBackgroundResource(R.drawable.tencheerformattingnocard);
								
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * 布防计划显示
	 */
	private void DefencePlanShow() {
		// The response is parsed into Bean. Views change only when its code is 200, and any parse
		// or mapping exception is swallowed, leaving the schedule views as they were.
		new IxvizoDictionary().getDefencePlan(accessToken, deviceSerial, new IxvizoDictionary.ResponseCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.serializeSpecialFloatingPointValues();
					Gson gson = gsonBuilder.create();
					Bean bean = gson.fromJson(result, Bean.class); // 总体数据
					int code = bean.getCode();
					if (code==200){
						Data data = bean.getData(); 			
						int enable = data.getEnable();
						if (enable==1){				
							defence_time_plan_tv.setText(R.string.eltavik_enable);
						}else{
							defence_time_plan_tv.setText(R.string.eltavik_disable);
						}
						defencePlanstartTime = data.getStartTime();
						defencePlanstopTime = data.getStopTime();
						// This stop value is shown as "24:00" in the time range text.
						if(defencePlanstopTime.equals("n00:00")){
							defencePlanstopTime="24:00";
						}
						defence_time_plan_timeshow_tv.setText(defencePlanstartTime+"-"+defencePlanstopTime);
						String defencePlanperio = data.getPeriod();
						// An empty period string yields no entries instead of one empty entry.
						String[] strarray = defencePlanperio.isEmpty() ? new String[0] : defencePlanperio.split(",");
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < strarray.length; i++) {	
							defencePlanperio = strarray[i];
							if (defencePlanperio.equals("0")) {
								defencePlanperio = getApplicationContext().getResources().getString(R.string.eltavik_weektimeone);
							} else if (defencePlanperio.equals("1")) {
								defencePlanperio = (getApplicationContext().getResources().getString(R.string.eltavik_weektimetwo));
							} else if (defencePlanperio.equals("2")) {
								defencePlanperio =(getApplicationContext().getResources().getString(R.string.eltavik_weektimeThree));					
							}else if (defencePlanperio.equals("3")) {
								defencePlanperio = (getApplicationContext().getResources().getString(R.string.eltavik_weektimeThur));					
							}else if (defencePlanperio.equals("4")) {
								defencePlanperio = (getApplicationContext().getResources().getString(R.string.eltavik_weektimeFri));					
							}else if (defencePlanperio.equals("5")) {
								defencePlanperio = (getApplicationContext().getResources().getString(R.string.eltavik_weektimeSat));					
							}else{
								defencePlanperio = (getApplicationContext().getResources()
										.getString(R.string.eltavik_weektimeSun));
							}
							sb.append(defencePlanperio + ",");
						}
						// Drops the trailing comma. With no entries the builder is empty, this
						// throws, and the catch leaves the week text unchanged.
						sb.deleteCharAt(sb.length()-1);
						defence_time_plan_weekshow_tv.setText(sb);
					}
				} catch (Exception e) {
					
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});		
	}

	/**
	 * 读取传入的参数
	 */
	private void initData() {

		Intent intent = getIntent();
		soundMode = intent.getStringExtra("soundMode");
		// "0" is shown as short, "1" as long, and anything else as silence. This matches the
		// soundType values that Sound sends.
		if (soundMode.equals("0")) {
			defence_baojing_sound.setText(textView_short_sound.getText());
		} else if (soundMode.equals("1")) {
			defence_baojing_sound.setText(textView_long_sound.getText());
		} else {
			defence_baojing_sound.setText(textView_silence_sound.getText());
		}
		deviceSerial = intent.getStringExtra("deviceSerial");
		codePassword = intent.getStringExtra("codePassword");
		accessToken = intent.getStringExtra("accessToken");

		jiance_defence = intent.getStringExtra("defence");
		wifienable=intent.getStringExtra("wifienable");
		String isEncryptStr = intent.getStringExtra("isEncrypt");
		try {
			isEncrypt = Integer.parseInt(isEncryptStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The three loads are asynchronous and update their views whenever they answer, in no
		// fixed order.
		getConfig(); // 计算分析配置
		
		getIxvizoVersion(); // 版本信息
		
		SDCardViewUpdate();  //SD卡信息
	}

	/**
	 * 获得版本信息
	 */
	private void getIxvizoVersion() {
		// Posts accessToken and deviceSerial. The returned current version is shown, and the
		// button text becomes the upgrade state that the click handler reads.
		OkHttpClientManager.postAsyn("https://open.ys7.com/api/lapp/device/version/info",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String result) {
						try {
							GsonBuilder gsonBuilder = new GsonBuilder();
							gsonBuilder.serializeSpecialFloatingPointValues();
							Gson gson = gsonBuilder.create();
							Bean bean = gson.fromJson(result, Bean.class); // 总体数据
							int code = bean.getCode();
							if (code == 200) {
								Data data = bean.getData();
								latestVersion = data.getLatestVersion();
								currentVersion = data.getCurrentVersion();
								eltavik_version_show_tv.setText(currentVersion);
								
								// When the versions match, the device's upgrade progress decides
								// the label. A non-zero progress still shows can_upgrade, so a
								// running upgrade stays clickable.
								if(currentVersion.equals(latestVersion)){									
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												ezDeviceUpgradeStatus = ezOpenSDK.getDeviceUpgradeStatus(deviceSerial);
												final int progressUI = ezDeviceUpgradeStatus.getUpgradeProgress();
												ezDeviceUpgradeStatus.getUpgradeStatus();
												runOnUiThread(new Runnable() {										
													public void run() {
														if (progressUI!=0){
															eltavik_version_tv.setText(R.string.eltavik_can_upgrade);
														}else{
															eltavik_version_tv.setText(R.string.eltavik_new_version);
														}
													}
												});
											} catch (BaseException e) {
												e.printStackTrace();
											}
										}
									}).start();
									
								}else{
									// Any mismatch between current and latest version marks the
									// device as upgradable.
									eltavik_version_tv.setText(R.string.eltavik_can_upgrade);
								}
							}
						} catch (Exception e) {
							
						}
					}
				}, new OkHttpClientManager.Param("accessToken", accessToken),
					new OkHttpClientManager.Param("deviceSerial", deviceSerial)
				);
		
	}

	/**
	 * 获取读取配置
	 */
	private void getConfig() {
		// Reads the device's algorithm config and maps the first entry's value to one of the three
		// sensitivity labels. Errors and malformed bodies leave the label unchanged.
		OkHttpClientManager.postAsyn("https://open.ys7.com/api/lapp/device/algorithm/config/get",
			new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
				}
				@Override
				public void onResponse(String result) {
					try {
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.serializeSpecialFloatingPointValues();
						Gson gson = gsonBuilder.create();
						Type type = new TypeToken<BeanJson>() {}.getType();
						BeanJson jsonBean = gson.fromJson(result, type); // 总体数据
						List<BeanJson.Datajson> list = jsonBean.getData();
						if ((list != null) && (list.get(0) != null)) {
							BeanJson.Datajson data = list.get(0);								
							Value = data.getValue();
							// The values "0"/"1" show low, "2"/"3" show middle, and anything else
							// shows high. DefencePlan sends 1, 3 and 6, which land in each band in
							// turn.
							if ((Value.equals("0")) || (Value.equals("1"))) {
								defence_config.setText(textView_low.getText());
							} else if ((Value.equals("2")) || (Value.equals("3"))) {
								defence_config.setText(textView_zhong.getText());
							} else {
								defence_config.setText(textView_gao.getText());
							}
						}
					} catch (Exception e) {
						
					}
					
				}
				
			}, new OkHttpClientManager.Param("accessToken", accessToken),
				new OkHttpClientManager.Param("deviceSerial", deviceSerial)
			);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {

		// 监听开关
		mOnCheckedChangeListener = new CheckedView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CheckedView view, boolean checked) {
				// A switch that a failed request puts back lands here too. Only a change to the value
				// that the next request sends is a tap, so a put-back sends nothing.
				// 空中唤醒监听
				if (view.getId() == R.id.sound_plan_btn && checked == (SetwifiSound == 1)) {
					wifisoundSetting();
				}
				// 加密
				else if (view.getId() == R.id.camera_encrypt && checked == (isEncrypt == 0)) {
					gotoSetSafeMode();
				}
				// 检测监听
				else if (view.getId() == R.id.jiance_btn && checked == "1".equals(isDefence)) {
					gotoSetDetector();
				}
			}
		};

		// 点击监听
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 返回键
				if (v.getId() == R.id.device_setting_back_btn || v.getId() == R.id.device_setting_back_ll) {
					finish();
				}
				// 检测灵敏度设置 ll
				else if (v.getId() == R.id.defence_plan_setting_ll) {
					chooseDefencePlan();
				}
				// 低
				else if (v.getId() == R.id.defence_plan_low_ll) {
					DefencePlan(1);
				}
				// 中
				else if (v.getId() == R.id.defence_plan_zhong_ll) {
					DefencePlan(3);
				}
				// 高
				else if (v.getId() == R.id.defence_plan_gao_ll) {
					DefencePlan(6);
				}
				// 警报声音
				else if(v.getId() == R.id.defence_baojing_ll) {
					chooseDefencebaojingPlan();
				}
				// 短叫
				else if(v.getId() == R.id.defence_short_sound_ll) {
					soundType=0;
					Sound(soundType);
				}
				//长叫
				else if(v.getId() == R.id.defence_long_sound_ll) {
					soundType=1;
					Sound(soundType);
				}
				//静音
				else if (v.getId()== R.id.defence_silence_sound_ll){
					soundType=2;
					Sound(soundType);
				}
				// 反转
				else if (v.getId() == R.id.fanzhuan_plan_arrow || v.getId() == R.id.fanzhuan_plan_arrow_rl) {
					fanzhuan();
				} 
				// 布防时间设置点击事件
				else if (v.getId() == R.id.defence_time_plan_ll) {
					defenceTimePlan();
				} 
				// 升级
				else if (v.getId() ==R.id.eltavik_version_tv) {
					// The label doubles as state: only the can_upgrade text starts an upgrade.
					final String nowversion = eltavik_version_tv.getText().toString().trim();
					if (nowversion.equals(getString(R.string.eltavik_can_upgrade))) {
						isVersion = SharePreUtils.getBoolean(getApplication(), "isVersion", false);
						isVersionCrycle = SharePreUtils.getBoolean(getApplication(), "isVersionCrycle", false);
						// isVersion true means an upgrade was already accepted, so the confirm
						// dialog is skipped and the request and progress dialog follow directly.
						if (isVersion) {
							updateVersion();
						} else {
							beforeUpdateVersion();
						}
					}
				}
				// 格式化按钮的点击事件
				else if (v.getId() == R.id.cunchu_plan_btn) {
					// Formatting is offered only for these three status texts. The sd_error and
					// no_sdcard texts make the click do nothing.
					final String deviceFormate = device_setting_formate.getText().toString().trim();
					if (deviceFormate.equals(getString(R.string.eltavik_normal)) || deviceFormate.equals(getString(R.string.eltavik_no_format)) || deviceFormate.equals(getString(R.string.eltavik_format))) {
						cunchu_plan_btn.setBackgroundResource(R.drawable.tencheerformatting); 
						isFormate = SharePreUtils.getBoolean(getApplication(), "isFormate", false);
						isCrycle = SharePreUtils.getBoolean(getApplication(), "isCrycle", false);
						
						// isFormate true means a format was started earlier and not finished, so
						// the click reopens the progress dialog without formatting again.
						if (isFormate) {
							FormatSD();
						} else {
							beforeFormateSd();
						}
					}
				}
			}

			/**
			 * 升级前小弹窗
			 */
			private void beforeUpdateVersion() {
				// Confirm dialog for the upgrade. Cancel only dismisses it, and confirm dismisses
				// it and calls updateVersion.
				final MyDialog myBeforeUpdateDialog = new MyDialog(SettingActivity.this);
				myBeforeUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 			// 隐藏标题
				myBeforeUpdateDialog.setContentView(R.layout.eltavik_before_sd);

				myBeforeUpdateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景透明
				
				// 取消按钮
				TextView eltavik_cancle = (TextView) myBeforeUpdateDialog.findViewById(R.id.eltavik_cancle);
				eltavik_cancle.setTextColor(getResources().getColor(R.color.eltavik_verson_cancle));  
				eltavik_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myBeforeUpdateDialog.dismiss();
					}
				});
				
				// 确定按钮
				TextView eltavik_confirm = (TextView) myBeforeUpdateDialog.findViewById(R.id.eltavik_confirm);
				
				eltavik_confirm.setTextColor(getResources().getColor(R.color.eltavik_verson_confirm));

				eltavik_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myBeforeUpdateDialog.dismiss();
						updateVersion();
					}
				});

				TextView eltavik_beforecode_tv = (TextView) myBeforeUpdateDialog.findViewById(R.id.eltavik_beforecode_tv);
				eltavik_beforecode_tv.setText(R.string.eltavik_before_vereson);
							
				// 获取布局对象
				Window dialogWindow = myBeforeUpdateDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setAttributes(lp);
				myBeforeUpdateDialog.show();
			}
			/**
			 * 设备升级
			 */
			private void updateVersion() {
				// The response body is parsed without a try block, so a body Gson cannot parse
				// throws out of onResponse.
				OkHttpClientManager.postAsyn("https://open.ys7.com/api/lapp/device/upgrade",
						new OkHttpClientManager.ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
								e.printStackTrace();
							}

							@Override
							public void onResponse(String responsebody) {
								GsonBuilder gsonBuilder = new GsonBuilder();
								gsonBuilder.serializeSpecialFloatingPointValues();
								Gson gson = gsonBuilder.create();
								Bean bean = gson.fromJson(responsebody, Bean.class);
								int code = bean.getCode();
								// Codes 200, 60014 and 60015 all open the progress dialog, and
								// 60013 shows a toast. Other codes do nothing.
								if (code==200 || code==60014 ||60015==code){
									updateVersionDialog();  // 弹出对话框
								}else if (code==60013){
									Utils.showToast(getApplication(), "已是最新版本");
								}else if (code ==60013){
									Utils.showToast(getApplication(), "设备升级失败");
								}
							}
						}, new OkHttpClientManager.Param("accessToken", accessToken),
						new OkHttpClientManager.Param("deviceSerial", deviceSerial));
			}

			/**
			 * 版本升级
			 */
			private void updateVersionDialog() {
				// Set before polling starts, so leaving and reopening the screen goes straight
				// back to updateVersion.
				SharePreUtils.setBoolean(getApplication(), "isVersion", true);
				
				final MyDialog myUpdateDialog = new MyDialog(SettingActivity.this);
				myUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 			// 隐藏标题
				myUpdateDialog.setContentView(R.layout.eltavik_progress_dialog);
				myUpdateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				
				final Button dialog_finish = (Button) myUpdateDialog.findViewById(R.id.format_dialog_finish);
				// 进度条
				final ProgressBar version_progress = (ProgressBar) myUpdateDialog.findViewById(R.id.format_progress);
				final TextView format_tv = (TextView) myUpdateDialog.findViewById(R.id.format_tv);
				final TextView eltavik_update=(TextView)myUpdateDialog.findViewById(R.id.eltavik_update); 
				eltavik_update.setText(R.string.eltavik_device_up);
				version_progress.setProgress(0);
				format_tv.setText("0%");

				dialog_finish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myUpdateDialog.dismiss();
					}
				});

				// 获取布局对象
				Window dialogWindow = myUpdateDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setAttributes(lp);
				myUpdateDialog.show();
				
				// Polls the upgrade status once a second on a worker thread, and the UI thread
				// updates the progress bar and text. Exceptions from the SDK are printed and the
				// loop keeps polling.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						isVersionCrycle = SharePreUtils.getBoolean(getApplication(), "isVersionCrycle", false);
						// The loop ends only when a UI update writes isVersionCrycle true, on
						// status 2 or 3. onDestroy resets the preference so the next dialog can
						// poll again.
						while (isVersionCrycle == false) {
							if (ezOpenSDK == null) {
								ezOpenSDK = EZOpenSDK.getInstance();
							}
							try {
								Thread.sleep(1000);
								ezDeviceUpgradeStatus = ezOpenSDK.getDeviceUpgradeStatus(deviceSerial);
								final int progress = ezDeviceUpgradeStatus.getUpgradeProgress();
								final int upStatus = ezDeviceUpgradeStatus.getUpgradeStatus();

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										version_progress.setProgress(progress);
										format_tv.setText(Integer.toString(progress) + "%");
										// Status 2 clears both flags, shows the new version and
										// closes the dialog. Status 3 clears them and shows a
										// failure toast but leaves the dialog open for the finish
										// button.
										if (upStatus == 2) {
											SharePreUtils.setBoolean(getApplication(), "isVersionCrycle", true);
											isVersionCrycle = SharePreUtils.getBoolean(getApplication(),
													"isVersionCrycle", false);
											SharePreUtils.setBoolean(getApplication(), "isVersion", false);	
											eltavik_version_tv.setText(R.string.eltavik_new_version);
											myUpdateDialog.dismiss();
											eltavik_version_show_tv.setText(latestVersion);
										} else if (upStatus == 3) {
											SharePreUtils.setBoolean(getApplication(), "isVersionCrycle", true);
											isVersionCrycle = SharePreUtils.getBoolean(getApplication(),
													"isVersionCrycle", false);
											SharePreUtils.setBoolean(getApplication(), "isVersion", false);
											showToast(R.string.eltavik_upgrade_fail);
										} else if (upStatus == 1) {
											eltavik_update.setText(R.string.eltavik_device_reset);
										} else if (upStatus == 0) {
											eltavik_version_show_tv.setText(R.string.eltavik_device_up);
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();

			}


			/**
			 * 格式化前的弹窗
			 */
			private void beforeFormateSd() {
				// Confirm dialog for formatting. Confirm starts the format on a worker thread and
				// opens FormatSD only when formatStorage returns true.
				final MyDialog myBdforeDialog = new MyDialog(SettingActivity.this);
				myBdforeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
				myBdforeDialog.setContentView(R.layout.eltavik_before_sd);

				myBdforeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景透明

				// 取消按钮
				TextView eltavik_cancle = (TextView) myBdforeDialog.findViewById(R.id.eltavik_cancle);
				eltavik_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myBdforeDialog.dismiss();
					}
				});

				// 确定按钮
				TextView eltavik_confirm = (TextView) myBdforeDialog.findViewById(R.id.eltavik_confirm);

				eltavik_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myBdforeDialog.dismiss();
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								if(ezOpenSDK==null){
									ezOpenSDK = EZOpenSDK.getInstance(); 
								}
								try {
									final List<EZStorageStatus> ezStorageStatuses = ezOpenSDK.getStorageStatus(deviceSerial);
									if (ezStorageStatuses != null && !ezStorageStatuses.equals("")) {
										status = ezStorageStatuses.get(0);
										formatRate = status.getFormatRate();
										// The format call runs only when no format is recorded as
										// started, so a second confirm during a running format
										// sends nothing.
										if (isFormate == false) {
											boolean isSd= ezOpenSDK.formatStorage(deviceSerial,	formatRate);										
											// The flags are written whatever formatStorage
											// returned. isFormate true makes later clicks reopen
											// FormatSD, and isCrycle false lets its polling loop
											// run.
											SharePreUtils.setBoolean(getApplication(), "isFormate", true);
											SharePreUtils.setBoolean(getApplication(), "isCrycle", false);
											if (isSd==true){
												runOnUiThread(new Runnable() {											
													public void run() {
														FormatSD();
													}
												});
											}										
										}
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												device_setting_formate.setText(R.string.eltavik_no_sdcard);
												cunchu_plan_btn.setBackgroundResource(R.drawable.tencheerformattingnocard);
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						
					}
				});

				TextView eltavik_beforecode_tv = (TextView) myBdforeDialog.findViewById(R.id.eltavik_beforecode_tv);
				eltavik_beforecode_tv.setText(R.string.eltavik_alarm_before_passwod);

				// 获取布局对象
				Window dialogWindow = myBdforeDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setAttributes(lp);
				myBdforeDialog.show();
			}

			/**
			 * 布防时间点击事件
			 */
			private void defenceTimePlan() {
				// Passes the current schedule times so the next screen can start from them. The
				// schedule view is refreshed by onResume when the user returns.
				Intent intent = new Intent(getApplicationContext(), TimePlanActivity.class);
				intent.putExtra("deviceSerial", deviceSerial);
				intent.putExtra("accessToken", accessToken);
				intent.putExtra("defencePlanstartTime", defencePlanstartTime);
				intent.putExtra("defencePlanstopTime", defencePlanstopTime);
				startActivity(intent);
			}

			/**
			 * 格式化弹出的小弹窗
			 */
			private void FormatSD() {
				// Shows a progress dialog, then polls the storage status once a second until a
				// terminal status is seen. Status 3 keeps polling. Statuses 0, 1 and 2 call the
				// local dismiss and end the loop.
				final MyDialog myDialog = new MyDialog(SettingActivity.this);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
				myDialog.setContentView(R.layout.eltavik_progress_dialog);

				myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景透明

				final Button dialog_finish = (Button) myDialog.findViewById(R.id.format_dialog_finish);
				// 进度条
				final ProgressBar format_progress = (ProgressBar) myDialog.findViewById(R.id.format_progress);
				final TextView format_tv = (TextView) myDialog.findViewById(R.id.format_tv);

				dialog_finish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});

				// 获取布局对象
				Window dialogWindow = myDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setAttributes(lp);
				myDialog.show();
				
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							isCrycle = SharePreUtils.getBoolean(getApplication(), "isCrycle", false);
							// isCrycle is the field, and dismiss below sets it true on the UI
							// thread, which lets this loop exit.
							while (isCrycle == false) {
								ezOpenSDK = EZOpenSDK.getInstance();
								List<EZStorageStatus> ezStorageStatuses = ezOpenSDK.getStorageStatus(deviceSerial);
								if (ezStorageStatuses != null && !ezStorageStatuses.equals("")) {
									status = ezStorageStatuses.get(0);
									formatRate = status.getFormatRate();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											format_progress.setProgress(formatRate); // 初始进度条
											format_tv.setText(formatRate + "%");
											int storageStatus = status.getStatus();
											// Status 0 is the successful finish: the dialog
											// closes, the text becomes normal and a success toast
											// appears.
											if (storageStatus == 0) {
												dismiss();										
												if (myDialog != null) {
													myDialog.dismiss();
												}
												device_setting_formate.setText(R.string.eltavik_normal); // 设置sd卡 状态为正常
												showToast(R.string.eltavik_realplay_set_formatStorage);
											}else if (storageStatus==1){
												device_setting_formate.setText(R.string.eltavik_sd_error); 
												dismiss();
											}else if (storageStatus==2){
												dismiss();
												device_setting_formate.setText(R.string.eltavik_no_format); 
											}else if (storageStatus==3){
												device_setting_formate.setText(R.string.eltavik_format); 
											}
										}
										
										// Closes the dialog, writes isCrycle true to stop the
										// loop, and clears isFormate so the next button click asks
										// for confirmation again.
										private void dismiss() {
											if (myDialog != null) {
												myDialog.dismiss();
											}
											SharePreUtils.setBoolean(getApplication(), "isCrycle", true);
											isCrycle = SharePreUtils.getBoolean(getApplication(),
													"isCrycle", false);
											SharePreUtils.setBoolean(getApplication(), "isFormate", false);
										}
									});
									Thread.sleep(1000);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											device_setting_formate.setText(R.string.eltavik_no_sdcard);
											cunchu_plan_btn.setBackgroundResource(R.drawable.tencheerformattingnocard);
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		};
	}

	/**
	 * 修改报警声音
	 */
	private void Sound(final int soundType) {
		// soundType 0 is short, 1 is long and 2 is silence. On success the matching label is shown
		// and the sound list is closed. On failure the label and list stay as they were.
		SettingLoading();
		new IxvizoDictionary().BaojingSound(accessToken, deviceSerial, soundType, new IxvizoDictionary.ResponseCallBack() {
			
			@Override
			public void onSuccess(String result) {
				loading();
				if (soundType==0){
					defence_baojing_sound.setText(textView_short_sound.getText());
				}else if (soundType==1){
					defence_baojing_sound.setText(textView_long_sound.getText());
				}else{
					defence_baojing_sound.setText(textView_silence_sound.getText());
				}
				showToast(R.string.eltavik_realplay_success_Defence);
				chooseBaojingPlanbtnClose();	
			}
			
			@Override
			public void onFailure() {
				loading();
				showToast(R.string.eltavik_realplay_fail_Defence);	
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets both loop flags so the next visit's progress dialogs can poll. isFormate and
		// isVersion are kept, so a revisit resumes a started format or upgrade.
		SharePreUtils.setBoolean(getApplication(), "isCrycle", false);
		SharePreUtils.setBoolean(getApplication(), "isVersionCrycle", false);
	}

	/**
	 * 反转
	 */
	private void fanzhuan() {
		// Sends the fixed arguments 1 and 2 with every tap. Only a toast reports the result, and
		// no view state changes.
		SettingLoading();
		new IxvizoDictionary().getOverturn(accessToken, deviceSerial, 1, 2,
				new IxvizoDictionary.ResponseCallBack() {

					@Override
					public void onSuccess(String result) {
						loading();
						showToast(R.string.eltavik_realplay_success);
					}

					@Override
					public void onFailure() {
						loading();
						showToast(R.string.eltavik_realplay_fail_fanzhuan);
					}
				});
	}
	
	/**
	 *  隐藏加载提示
	 */
	private void loading() {
		// Pairs with SettingLoading. Each request callback here calls it on both success and
		// failure so the overlay never stays up.
		eltavik_setting_loading_rl.setVisibility(View.GONE);
		eltavik_setting_loading_rl_rl.setVisibility(View.GONE);
	}

	/**
	 * 设置检测灵敏度：低 中 高
	 */
	private void DefencePlan(final int Defencevalue) {
		// Sends 1, 3 or 6 for low, middle and high. Only a successful reply updates the label and
		// closes the open list through chooseDefencePlanbtnclose.
		SettingLoading();
		new IxvizoDictionary().getOperationMode(accessToken, deviceSerial, Defencevalue, new IxvizoDictionary.ResponseCallBack() {

			@Override
			public void onSuccess(String result) {
				loading();
				if (Defencevalue == 1) {
					defence_config.setText(textView_low.getText());
				} else if (Defencevalue==3) {
					defence_config.setText(textView_zhong.getText());
				} else {
					defence_config.setText(textView_gao.getText());
				}
				showToast(R.string.eltavik_realplay_success_Defence);
				chooseDefencePlanbtnclose();
			}

			@Override
			public void onFailure() {
				loading();
				showToast(R.string.eltavik_realplay_fail_Defence);
			}
		});
	}

	/**
	 *  设置检测开关
	 */
	
	private void gotoSetDetector() {
		SettingLoading();
		// Sends isDefence, which is the opposite of the switch's state before the tap.
		new IxvizoDictionary().getOperationDetector(accessToken, deviceSerial, isDefence, new IxvizoDictionary.ResponseCallBack() {

			@Override
			public void onSuccess(String result) {
				loading();
				showToast(R.string.eltavik_realplay_success_Detector);
				// Records the sent value as the current state so the next onResume restores the
				// same switch position. The swap below then keeps isDefence opposite to the
				// switch.
				jiance_defence = isDefence;
				if (isDefence.equals("0")) {
					jiance_btn.setChecked(false);  
					isDefence = "1";
				} else if (isDefence.equals("1")) {
					jiance_btn.setChecked(true);
					isDefence = "0";
				}
			}
			
			@Override
			public void onFailure() {
				loading();
				showToast(R.string.eltavik_realplay_fail_Detector);
				// Puts the switch back to where it was before the tap. isDefence "0" meant the
				// switch had been on, so it is checked again. The listener guard keeps this
				// put-back from sending another request.
				if (isDefence.equals("0")) {
					jiance_btn.setChecked(true);  
				} else if (isDefence.equals("1")) {
					jiance_btn.setChecked(false);
				}
			}
		});
	}

	/**
	 * 显示加载提示
	 */
	private void SettingLoading() {
		// Shows both overlay layers and spins the loading image with a linear interpolator so the
		// rotation speed stays even.
		eltavik_setting_loading_rl.setVisibility(View.VISIBLE);
		eltavik_setting_loading_rl_rl.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.eltavik_tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		eltavik_setting_loading_iv.startAnimation(operatingAnim);
	}

	/**
	 *  空中唤醒设置
	 */
	private void wifisoundSetting() {
		SettingLoading();
		// Sends SetwifiSound. On success it records the sent value in wifienable for later
		// resumes, sets the switch to match and flips SetwifiSound to the opposite value.
		new IxvizoDictionary().wifiSoundSetting(accessToken, deviceSerial, SetwifiSound, new IxvizoDictionary.ResponseCallBack() {
			
			@Override
			public void onSuccess(String result) {
				loading();
				showToast(R.string.eltavik_realplay_success);
				wifienable = String.valueOf(SetwifiSound);
				if (SetwifiSound==1){
					mSound_plan_btn.setChecked(true);
					SetwifiSound=0;
				}else if (SetwifiSound==0){
					mSound_plan_btn.setChecked(false);
					SetwifiSound=1;
				}
			}
			
			@Override
			public void onFailure() {
				loading();	
				showToast(R.string.eltavik_realplay_fail);
				// Restores the pre-tap position. SetwifiSound 0 meant the switch had been checked,
				// so it is checked again.
				if (SetwifiSound==0){
					mSound_plan_btn.setChecked(true);
				}else if (SetwifiSound==1){
					mSound_plan_btn.setChecked(false);
				}
			}
		});
	}

	/**
	 *  设置检测的操作
	*/
	private void chooseDefencePlan() {
		// Toggles the sensitivity list. Because close is flipped rather than assigned, each of the
		// open and close methods must be called only from the opposite state.
		if (close) {
			chooseDefencePlanbtnOpen();
		} else {
			chooseDefencePlanbtnclose();
		}
	}

	private void chooseDefencePlanbtnOpen() {
		device_config.setVisibility(View.GONE);
		device_config_xiangxia.setVisibility(View.VISIBLE);
		defence_plan_low_ll.setVisibility(View.VISIBLE);
		defence_plan_zhong_ll.setVisibility(View.VISIBLE);
		defence_plan_gao_ll.setVisibility(View.VISIBLE);
		close = !close;
	}

	private void chooseDefencePlanbtnclose() {
		device_config.setVisibility(View.VISIBLE);
		device_config_xiangxia.setVisibility(View.GONE);
		defence_plan_low_ll.setVisibility(View.GONE);
		defence_plan_zhong_ll.setVisibility(View.GONE);
		defence_plan_gao_ll.setVisibility(View.GONE);
		close = !close;
	}

	private void chooseDefencebaojingPlan() {
		if (baojingClose) {
			chooseBaojingPlanbtnOpen();
		} else {
			chooseBaojingPlanbtnClose();
		}
	}

	private void chooseBaojingPlanbtnOpen() {
		device_baojing_sound.setVisibility(View.GONE);
		device_baojing_sound_xiangxia.setVisibility(View.VISIBLE);
		defence_short_sound_ll.setVisibility(View.VISIBLE);
		defence_long_sound_ll.setVisibility(View.VISIBLE);
		defence_silence_sound_ll.setVisibility(View.VISIBLE);
		baojingClose = !baojingClose;
	}

	private void chooseBaojingPlanbtnClose() {
		device_baojing_sound.setVisibility(View.VISIBLE);
		device_baojing_sound_xiangxia.setVisibility(View.GONE);
		defence_short_sound_ll.setVisibility(View.GONE);
		defence_long_sound_ll.setVisibility(View.GONE);
		defence_silence_sound_ll.setVisibility(View.GONE);
		baojingClose = !baojingClose;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	// 视频加密设置，关闭加密时需要设备验证码
	private void gotoSetSafeMode() {
		// The code comes from shared preferences with "" as the default. Only the encrypt-off
		// request sends it.
		final String validateCode = SharePreUtils.getString(getApplication(), "validateCode", "");
		SettingLoading();
		// The request follows the state before the tap. isEncrypt 1 sends off, and any other value
		// sends on. On success isEncrypt changes after the switch is set.
		if (isEncrypt == 1) {
			OkHttpClientManager.postAsyn("https://open.ys7.com/api/lapp/device/encrypt/off",
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							loading();
							mCamera_encrypt.setChecked(true);
							showToast(R.string.eltavik_realplay_fail);
						}
						@Override
						public void onResponse(String responsebody) {
							loading();
							// A refusal, such as 20010 for a missing or wrong validateCode, comes as
							// the body's code, and the switch goes back to on as in onError.
							if (new Gson().fromJson(responsebody, Bean.class).getCode() != 200) {
								mCamera_encrypt.setChecked(true);
								showToast(R.string.eltavik_realplay_fail);
								return;
							}
							showToast(R.string.eltavik_realplay_success);
							mCamera_encrypt.setChecked(false);
							isEncrypt = 0;
						}
					}, new OkHttpClientManager.Param("accessToken", accessToken),
					new OkHttpClientManager.Param("deviceSerial", deviceSerial),
					new OkHttpClientManager.Param("validateCode", validateCode)
					);
		} else {
			OkHttpClientManager.postAsyn("https://open.ys7.com/api/lapp/device/encrypt/on",
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							loading();
							// On a network error the switch goes back to off, the state before the
							// attempt to turn encryption on.
							mCamera_encrypt.setChecked(false);
							showToast(R.string.eltavik_realplay_fail);
						}
						@Override
						public void onResponse(String responsebody) {
							loading();
							// A non-200 body code also puts the switch back to off and shows the
							// failure toast, as in onError.
							if (new Gson().fromJson(responsebody, Bean.class).getCode() != 200) {
								mCamera_encrypt.setChecked(false);
								showToast(R.string.eltavik_realplay_fail);
								return;
							}
							showToast(R.string.eltavik_realplay_success);
							mCamera_encrypt.setChecked(true);
							isEncrypt = 1;
						}
					}, new OkHttpClientManager.Param("accessToken", accessToken),
					new OkHttpClientManager.Param("deviceSerial", deviceSerial));
		}
	}

}
