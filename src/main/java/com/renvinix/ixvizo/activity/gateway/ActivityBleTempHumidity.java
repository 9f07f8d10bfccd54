/*
 * Shows a mesh temperature/humidity sensor's logged readings as two line charts, one for
 * temperature and one for humidity, and each can switch between a day, week and month view. On the
 * first resume it queries the device for the temperature log, then, on success, for the humidity
 * log. Each success handler reads the device's status list, turns every reading's timestamp into
 * an X position with getRealX, and rebuilds the chart. Day mode uses sysnDeviceStatusOnlyModeDay,
 * which draws one curve of single values; week and month use sysnDeviceStatus, which draws minimum
 * and maximum curves. Both charts share the Y-range fields, which each rebuild resets, widens to
 * fit the data and pads, and the axis formatters read the label arrays that each rebuild refills.
 * Text views show the last reading in the list, or the point the user taps on a chart.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.ui.callback.DialogTxt;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.view.MyLineChart;
import com.renvinix.znlib.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import sdk.device.BLEMesh.BLEMeshSensor;
import sdk.device.BLEMesh.BLEMesh_TempHumidity;

/**
 * Relies on BaseDeviceDetail for baseDevice, the initView/initData/initEvent hooks, the loading
 * indicator and sendSynchCmd, whose DialogTxt success events hold the work done after each device
 * query.
 */
public class ActivityBleTempHumidity extends BaseDeviceDetail {


	private TextView mCurTempDataText;
	private TextView mCurHumiDataText;
	private TextView mMaxTempText;
	private TextView mMinTempText;
	private TextView mMaxHumiText;
	private TextView mMinHumiText;
	private RadioGroup mTempGroup;
	private RadioGroup mHumiGroup;
	private Button mButtonLog;
	private LinearLayout mMaxTempLayout;
	private LinearLayout mMaxHumiLayout;
	private TextView mCurTempTxt;
	private TextView mCurHumiTxt;
	private TextView mTempTitleTxt;
	private TextView mHumiTitleTxt;

	/**
	 * Set in initData only when baseDevice is a BLEMesh_TempHumidity; the query handlers and the
	 * log button call it without a null check, so they assume that cast succeeded.
	 */
	private BLEMesh_TempHumidity tempHumidity;
	// 0日  1周  2月
	private static final int MODE_DAY = 0;
	private static final int MODE_WEEK = 1;
	private static final int MODE_MOUTH = 2;
	/**
	 * The mode shown by each chart; temperature and humidity switch independently, and both are
	 * set to MODE_DAY on the first resume. showMaxValueLagout, the selection listeners and the
	 * success handlers all read these.
	 */
	private int currentTempMode;
	private int currentHumiMode;
	
	private MyLineChart mTempChart,mHumiChart;
	/**
	 * Passed to MyLineChart.setChartId so the shared rebuild and text methods can tell which
	 * chart, label array and text views a call concerns.
	 */
	private static final int TEMP_CHART_ID = 0X11;
	private static final int HUMI_CHART_ID = 0X12;
	
	// 最大最小温度时间一致，因此在设置mMinTempVals 中的数据 data 为BLEMeshSensor.sensor_status类型 ，包括最大最小值和时间
	private ArrayList<Entry> minTempVals = new ArrayList<Entry>();
	/**
	 * The maximum lists are filled only by sysnDeviceStatus in week and month mode; in day mode
	 * the min lists carry the single curve of readings.
	 */
	private ArrayList<Entry> maxTempVals = new ArrayList<Entry>();
	private ArrayList<Entry> minHumiVals = new ArrayList<Entry>();
	private ArrayList<Entry> maxHumiVals = new ArrayList<Entry>();

	/**
	 * The status lists last read from the device; each successful log query replaces the reference
	 * with the device's current list.
	 */
	private List<BLEMeshSensor.sensor_status> tempStatusesList = new ArrayList<>();
	private List<BLEMeshSensor.sensor_status> humidityStatusesList = new ArrayList<>();

	/**
	 * Limits the chained initial query to the first onResume, so coming back to the activity keeps
	 * the charts and modes as they were.
	 */
	private boolean firstEnter = true;

	// X轴标尺
	private String[] tempLabels = new String[7];
	/**
	 * setChartLabels rewrites both arrays on every rebuild, and the X-axis formatters read them; a
	 * slot still null before the first rebuild shows as empty text.
	 */
	private String[] humiLabels = new String[7];

	/**
	 * df_time serves day readings and day-axis labels, df_day serves week and month axis labels,
	 * and df_year serves week and month readings.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat df_year = new SimpleDateFormat("MM月dd日");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat df_day = new SimpleDateFormat("MM/dd");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat df_week = new SimpleDateFormat("E");

	// LineChart的Y轴最大最小值
	private float mYAxisMin;
	private float mYAxisMax;
	
	// 默认的温度Y轴
	private static final float YAXIS_MIN_DEFAULT = 10;
	private static final float YAXIS_MAX_DEFAULT = 30;
	
	private long curTime;
	
	
	/**
	 * The views must be bound before the charts are set up. showMaxValueLagout runs last because
	 * it reads the mode fields, which are still 0 (MODE_DAY) here, so the max rows start hidden.
	 */
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_ble_temphumidity);
		mCurTempDataText = (TextView) findViewById(R.id.temp_rg_cur_data_text);
		mCurHumiDataText = (TextView) findViewById(R.id.humi_rg_cur_data_text);
		mMaxTempText = (TextView) findViewById(R.id.cur_max_temp_text);
		mMinTempText = (TextView) findViewById(R.id.cur_min_temp_text);
		mMaxHumiText = (TextView) findViewById(R.id.cur_max_humi_text);
		mMinHumiText = (TextView) findViewById(R.id.cur_min_humi_text);
		mTempGroup = (RadioGroup) findViewById(R.id.temp_data_rg);
		mHumiGroup = (RadioGroup) findViewById(R.id.humi_data_rg);
		mButtonLog = (Button) findViewById(R.id.log_btn);
		// Each max row is hidden as a whole through its text view's parent layout.
		mMaxTempLayout = (LinearLayout) mMaxTempText.getParent();
		mMaxHumiLayout = (LinearLayout) mMaxHumiText.getParent();
		mCurTempTxt = (TextView) findViewById(R.id.cut_temp_text);
		mCurHumiTxt = (TextView) findViewById(R.id.cut_humi_text);
		mTempTitleTxt = (TextView) findViewById(R.id.temp_title_text);
		mHumiTitleTxt = (TextView) findViewById(R.id.min_humi_title_text);
		bindTempChart();
		bindHumtChart();
		showMaxValueLagout();
	}
	
	/**
	 * 根据类型判断显示的textview
	 */
	private void showMaxValueLagout(){
		// 日数据  只显示最低 周/月有最高最低
		if(currentTempMode == MODE_DAY){
			// INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
			// the mode changes.
			mMaxTempLayout.setVisibility(View.INVISIBLE);
			// The title of the row that stays visible changes with the mode, because in day mode
			// setCurData fills that row with the single reading rather than a minimum.
			mTempTitleTxt.setText(R.string.temp_title_text);
		}else{
			mMaxTempLayout.setVisibility(View.VISIBLE);
			mTempTitleTxt.setText(R.string.min_temp_text);
		}
		if(currentHumiMode == MODE_DAY){
			mMaxHumiLayout.setVisibility(View.INVISIBLE);
			mHumiTitleTxt.setText(R.string.humi_title_text);
		}else{
			mMaxHumiLayout.setVisibility(View.VISIBLE);
			mHumiTitleTxt.setText(R.string.min_humi_text);
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		// If the device is of another type, tempHumidity stays null and the current-value texts
		// keep their layout text.
		if (baseDevice instanceof BLEMesh_TempHumidity) {
			tempHumidity = (BLEMesh_TempHumidity) baseDevice;
		}
		
		if(tempHumidity != null){
			mCurTempTxt.setText(String.valueOf(tempHumidity.getTemperature()));
			mCurHumiTxt.setText(String.valueOf(tempHumidity.getHumidity()));
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstEnter) {
			firstEnter = false;
			currentTempMode = MODE_DAY;
			currentHumiMode = MODE_DAY;
			showLoading();
			DialogTxt txt = new DialogTxt();
			txt.setSuccessEvent(() -> {
                    tempStatusesList = tempHumidity.getTempStatusesList();
                    // Both first-load handlers draw the single-curve day chart, because the modes
                    // were just set to MODE_DAY.
                    sysnDeviceStatusOnlyModeDay(tempStatusesList,minTempVals,mTempChart,currentTempMode);
                    setCurData(minTempVals,mTempChart,currentTempMode);

                    DialogTxt txt1 = new DialogTxt();
					// 温度获取后接着获取湿度
					txt1.setSuccessEvent(() -> {
                            humidityStatusesList = tempHumidity.getHumidityStatusesList();
                            sysnDeviceStatusOnlyModeDay(humidityStatusesList,minHumiVals,mHumiChart,currentHumiMode);
                            setCurData(minHumiVals,mHumiChart,currentHumiMode);
                            hideLoading();
                    });
                    sendSynchCmd(callback -> tempHumidity.Get_HumidityLog(currentHumiMode,callback), HttpCallBackTag.Common_Callback,false,txt1);
            });
			sendSynchCmd(callback -> tempHumidity.Get_TemperatureLog(currentTempMode, callback),HttpCallBackTag.Common_Callback,false,txt);
		}
	}
	
	@Override
	public void onTimeout(int tag) {
		super.onTimeout(tag);
		hideLoading();
	}
	
	@Override
	public void onFail(int tag, Bundle b) {
		super.onFail(tag, b);
		hideLoading();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		
		// A check change is handled only while the button reports isPressed, which holds during a
		// user touch, so a check set from code sends no query.
		mTempGroup.setOnCheckedChangeListener((group,checkedId) ->{
                View radioButton = group.findViewById(checkedId);
                if (radioButton.isPressed()) {
                    // The mode is stored before the query is sent, because the command lambda and
                    // the success event both read currentTempMode.
                    if(checkedId == R.id.temp_day_rb){
                        currentTempMode = MODE_DAY;
                    }else if(checkedId == R.id.temp_week_rb){
                        currentTempMode = MODE_WEEK;
                    }else if(checkedId == R.id.temp_month_rb){
                        currentTempMode = MODE_MOUTH;
                    }
                    // 点击后需重新查询
					DialogTxt txt = new DialogTxt();
					txt.setSuccessEvent(() -> {
                            tempStatusesList = tempHumidity.getTempStatusesList();
                            // Day mode rebuilds one curve of single readings; week and month
                            // rebuild minimum and maximum curves from the same status list.
                            if(currentTempMode == MODE_DAY) {
                                sysnDeviceStatusOnlyModeDay(tempStatusesList, minTempVals, mTempChart, currentTempMode);
                            }else{
                                sysnDeviceStatus(tempStatusesList, minTempVals, maxTempVals, mTempChart, currentTempMode);
                            }
                            setCurData(minTempVals,mTempChart,currentTempMode);
                    });
                    sendSynchCmd(callback -> tempHumidity.Get_TemperatureLog(currentTempMode,callback),HttpCallBackTag.Common_Callback,true,txt);
                    
                }
            });
		// Mirrors the temperature listener, using the humidity chart, mode, status list and text
		// views.
		mHumiGroup.setOnCheckedChangeListener((group,checkedId) ->{
                View radioButton = group.findViewById(checkedId);
                if (radioButton.isPressed()) {
                    if(checkedId == R.id.humi_day_rb){
                        currentHumiMode = MODE_DAY;
                    }else if(checkedId == R.id.humi_week_rb){
                        currentHumiMode = MODE_WEEK;
                    }else if(checkedId == R.id.humi_month_rb){
                        currentHumiMode = MODE_MOUTH;
                    }
                    // 点击后需重新查询
					DialogTxt txt = new DialogTxt();
					txt.setSuccessEvent(() -> {
                            humidityStatusesList = tempHumidity.getHumidityStatusesList();
                            if(currentHumiMode == MODE_DAY) {
                                sysnDeviceStatusOnlyModeDay(humidityStatusesList, minHumiVals, mHumiChart, currentHumiMode);
                            }else{
                                sysnDeviceStatus(humidityStatusesList, minHumiVals, maxHumiVals, mHumiChart, currentHumiMode);
                            }
                            setCurData(minHumiVals,mHumiChart,currentHumiMode);
                    });
                    sendSynchCmd(callback ->tempHumidity.Get_HumidityLog(currentHumiMode, callback),HttpCallBackTag.Common_Callback,true,txt);
				}
                   
            });
		// The key log's first page is queried first and the log screen opens only from the success
		// event, with the MAC bundle from getBundle.
		mButtonLog.setOnClickListener(v -> {
                // 进入前先查询日志
				DialogTxt txt = new DialogTxt();
				txt.setSuccessEvent(() -> forward(ActivitySensorTempHumiLog.class,getBundle()));
				sendSynchCmd(callback ->tempHumidity.GetFirstPage_KeyLog(BLEMesh_TempHumidity.panel_clickevent,callback),HttpCallBackTag.Common_Callback,true,txt);
           
		});
		
	}

	/**
	 * 同步设备数据 - 只有 日模式时
	 * @param stausList
	 * @param minVals
	 * @param mChart
	 * @param mode
	 */
	private void  sysnDeviceStatusOnlyModeDay(List<BLEMeshSensor.sensor_status> stausList,ArrayList<Entry> minVals,MyLineChart mChart,int mode){
        // A non-null empty list empties the chart and its entries and returns early, leaving the
        // Y-range fields and the labels untouched.
        if (stausList != null && stausList.size() == 0) {
            mChart.clear();
            minVals.clear();
            showMaxValueLagout();
            return;
        }

		// 先清除之前数据
		showMaxValueLagout();
		// Starting from the 10..30 defaults means the data can only widen the range. Readings
		// between 10 and 30 leave it at 10..30, while a reading of 35 lifts the top to 35.
		initYAxis();
		minVals.clear();
		float value;
		for(int i = 0 ; i < stausList.size();i++){
			long time = stausList.get(i).getTimestamp();
			// getRealX gives a negative X for readings older than the mode's window, and those
			// readings are skipped.
			int realX = getRealX(time,mode);
			if(realX>=0){
				value = stausList.get(i).getStatusvalue();
				mYAxisMax = value > mYAxisMax ? value : mYAxisMax ;
                mYAxisMin = value < mYAxisMin ? value : mYAxisMin ;
                LogUtils.print("realX : "+realX+"   value : "+value);
				// The entry carries the whole sensor_status as its data, so setCurData and the
				// selection listener can show its value and timestamp.
				minVals.add(new Entry(realX, value, stausList.get(i))); // add one entry to the data set
			}
		}
		// Reusing dataset 0 keeps its styling. Wrapping only that set in a new LineData also drops
		// a second (maximum) set left over from week or month mode. When no entry survived the
		// window check, a fresh set is built instead.
		if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0 && minVals.size() > 0) {
			LineDataSet minSet = (LineDataSet) mChart.getData().getDataSetByIndex(0);
			minSet.setValues(minVals);
			mChart.setData(new LineData(minSet));
		} else {
			// create a dataset and give it a type
			LineDataSet minSet;
			minSet = new LineDataSet(minVals, "DataSet 1");
			minSet.setAxisDependency(YAxis.AxisDependency.LEFT);
			minSet.setColor(getResources().getColor(R.color.sensor_humi_color));
			minSet.setCircleColor(Color.WHITE);
			minSet.setLineWidth(2f);
			minSet.setCircleRadius(3f);
			minSet.setFillAlpha(255);
			minSet.setHighLightColor(getResources().getColor(R.color.sensor_humi_color));
			minSet.setDrawCircleHole(false);
			minSet.setHighlightLineWidth(2f);
			minSet.setDrawFilled(true);
			minSet.setDrawCircles(false);
			minSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			minSet.setDrawValues(false);
			minSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.tem_low_gradient));
			// The fill reaches down to the left axis minimum, which synchXAxisYAsis sets after
			// this, so the shaded area ends at the bottom of the padded range.
			minSet.setFillFormatter((dataSet, dataProvider) -> {
                return mChart.getAxisLeft().getAxisMinimum();
            });
			minSet.setDrawHorizontalHighlightIndicator(false); // 去掉显示点击时水平高亮的线

			// create a data object with the data sets
			LineData data = new LineData(minSet);
			data.setValueTextColor(Color.WHITE);
			data.setValueTextSize(9f);

			// set data
			mChart.setData(data);
		}
		// The labels are recomputed from the current clock on every rebuild, just as getRealX
		// derived the X positions from the current clock.
		if(mChart.getChartId() == TEMP_CHART_ID){
			setChartLabels(tempLabels,mode);
		}else if(mChart.getChartId() == HUMI_CHART_ID){
			setChartLabels(humiLabels,mode);
		}
		 // The axes are set after the data, so the padded Y range and the mode's X range take
		 // effect in the draw that invalidate requests.
		 synchXAxisYAsis(mChart,mode);
         mChart.invalidate();

	}
	
	/**
	 * 同步设备数据， 周/月模式有两条曲线时
	 * @param stausList
	 * @param minVals
	 * @param maxVals
	 * @param mChart
	 * @param mode
	 */
	private void  sysnDeviceStatus(List<BLEMeshSensor.sensor_status> stausList,ArrayList<Entry> minVals,ArrayList<Entry> maxVals,MyLineChart mChart,int mode){
		// Handles an empty list the same way as the day version, clearing both entry lists.
		if (stausList != null && stausList.size() == 0) {
			mChart.clear();
			minVals.clear();
			maxVals.clear();
			showMaxValueLagout();
			return;
		}

        // 先清除之前数据
		showMaxValueLagout();
		initYAxis();
        minVals.clear();
		maxVals.clear();
		float valueMin;
		float valueMax;
		for(int i = 0 ; i < stausList.size();i++){
			long time = stausList.get(i).getTimestamp();
			int realX = getRealX(time,mode);
			if(realX >= 0){
				// Each status gives one X with both its minimum and its maximum. The range grows
				// from the max at the top and the min at the bottom: a reading of 12..33 turns the
				// 10..30 defaults into 10..33.
				valueMax = stausList.get(i).getSmaxValue();
				valueMin = stausList.get(i).getSminValue();
				// 取最大最小值
				mYAxisMax = valueMax > mYAxisMax ? valueMax : mYAxisMax ;
                mYAxisMin = valueMin < mYAxisMin ? valueMin : mYAxisMin ;
				
				// Both entries share the same status object, so tapping either curve shows the
				// same min/max pair and date.
				minVals.add(new Entry(realX, valueMin, stausList.get(i))); // add one entry to the data set
				maxVals.add(new Entry(realX, valueMax, stausList.get(i)));
			}
			
		}
		
		// Both sets are reused only when the chart already holds two. Coming from day mode, with
		// one set, both are created fresh, the min set at index 0 and the max set at index 1,
		// which is the order this branch reads them back.
		if (mChart.getData() != null && mChart.getData().getDataSetCount() > 1) {

			LineDataSet minSet = (LineDataSet) mChart.getData().getDataSetByIndex(0);
			minSet.setValues(minVals);
			LineDataSet maxSet = (LineDataSet) mChart.getData().getDataSetByIndex(1);
			maxSet.setValues(maxVals);
			mChart.setData(new LineData(minSet,maxSet));
		} else {
			// create a dataset and give it a type
			LineDataSet minSet;
			minSet = new LineDataSet(minVals, "DataSet 1");
			minSet.setAxisDependency(YAxis.AxisDependency.LEFT);
			minSet.setColor(getResources().getColor(R.color.sensor_humi_color));
			minSet.setCircleColor(Color.WHITE);
			minSet.setLineWidth(2f);
			minSet.setCircleRadius(3f);
			minSet.setFillAlpha(255);
			minSet.setHighLightColor(getResources().getColor(R.color.sensor_humi_color));
			minSet.setDrawCircleHole(false);
			minSet.setHighlightLineWidth(2f);
			minSet.setDrawFilled(true);
			minSet.setDrawCircles(false);
			minSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			minSet.setDrawValues(false);
			minSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.tem_low_gradient));
			minSet.setFillFormatter((dataSet, dataProvider) ->{
                return mChart.getAxisLeft().getAxisMinimum();
            });
			minSet.setDrawHorizontalHighlightIndicator(false); // 去掉显示点击时水平高亮的线


			LineDataSet maxSet;

			maxSet = new LineDataSet(maxVals, "DataSet 2");

			maxSet.setAxisDependency(YAxis.AxisDependency.LEFT);
			maxSet.setColor(getResources().getColor(R.color.sensor_temp_color));
			maxSet.setCircleColor(Color.WHITE);
			maxSet.setLineWidth(2f);
			maxSet.setCircleRadius(3f);
			maxSet.setFillAlpha(255);
			maxSet.setFillColor(Color.LTGRAY);
			maxSet.setDrawCircleHole(false);
			maxSet.setHighlightLineWidth(2f);
			maxSet.setDrawFilled(true);
			maxSet.setDrawCircles(false);
			maxSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			maxSet.setDrawValues(false);
			maxSet.setHighLightColor(getResources().getColor(R.color.sensor_temp_color));
			maxSet.setDrawHorizontalHighlightIndicator(false); // 去掉显示点击时水平高亮的线
			maxSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.tem_high_gradient));
			// Like the min set, the max set fills down to the left axis minimum rather than to
			// zero.
			maxSet.setFillFormatter((dataSet, dataProvider) ->{
                return mChart.getAxisLeft().getAxisMinimum();
            });

			// create a data object with the data sets
			LineData data = new LineData(minSet,maxSet);
			data.setValueTextColor(Color.WHITE);
			data.setValueTextSize(9f);

			// set data
			mChart.setData(data);
		}
		if(mChart.getChartId() == TEMP_CHART_ID){
			setChartLabels(tempLabels,mode);
		}else if(mChart.getChartId() == HUMI_CHART_ID){
			setChartLabels(humiLabels,mode);
		}
		
		synchXAxisYAsis(mChart,mode);
		mChart.invalidate();
		
	}
	
	
	/**
	 * 同步X轴Y轴
	 * @param myChart
	 */
	private void synchXAxisYAsis(MyLineChart myChart,int mode){
		// 上下各留出 10 的余量
		mYAxisMax += 10;
		mYAxisMin -= 10;
		
		// With the 10..30 defaults the left axis spans 0..40. The padding changes the fields
		// themselves, so initYAxis must reset them before the next rebuild, or the margins would
		// pile up.
		YAxis leftAxis = myChart.getAxisLeft();
		leftAxis.setAxisMaximum(mYAxisMax);
		leftAxis.setAxisMinimum(mYAxisMin);
		XAxis xAxis = myChart.getXAxis();
		// X runs from 0 to getDuringMinutes(mode)-1: 1440 minutes for a day, 6 days for a week and
		// 30 days for a month, which are the largest X values getRealX returns.
		xAxis.setAxisMaximum(getDuringMinutes(mode)-1);
		xAxis.setAxisMinimum(0f);
	}
	
	/**
	 * 设置X轴标尺
	 * @param labels
	 * @param mode
	 */
	private void setChartLabels(String[] labels, int mode){
		int offset ; // 标尺对应秒数偏移
		// A local value of the current time in seconds; the labels use it, not the curTime field.
		long curTime = System.currentTimeMillis()/1000;
		for(int i = 0 ; i < labels.length ; i++){
			if(mode == MODE_DAY){
				// Day labels step back 4 hours at a time from the current whole hour. i=0 is 24
				// hours earlier and i=6 is the hour itself, so at 14:37 the labels run from 14:00
				// the previous day to 14:00 today.
				offset = (4 * (MODE_DAY + 6 - i)) * 60 * 60;
				labels[i] = longTimeToStr_time(((curTime / 3600* 3600) - offset) * 1000);
			} else if(mode == MODE_WEEK){
				// Week labels are the dates of the six previous days and today, one for each X
				// unit of the 0..6 axis.
				offset = (6 - i) * 24 * 60 * 60;
				labels[i] = longTimeToStr_day(((curTime ) - offset) * 1000);
			}else {  // 月数据 每5天
				// Month labels step five days at a time, from 30 days ago (i=0) to today (i=6),
				// which matches one label every five X units on the 0..30 axis.
				offset = ( 30 - i * 5) * 24 * 60 * 60;
				labels[i] = longTimeToStr_day(((curTime ) - offset) * 1000);
			}
		}
	}
	
	/**
	 * 设置textView数据
	 * @param minVals
	 * @param mChart
	 * @param mode
	 */
	private void setCurData(ArrayList<Entry> minVals, MyLineChart mChart,int mode){
		// Shows the status of the last entry in the list, the last in-window reading in the
		// device's list order. Day mode puts the single value and HH:mm time in the min row; week
		// and month show min, max and the month-day date. An empty list shows "--".
		if(mode == MODE_DAY){
			if(mChart.getChartId() == TEMP_CHART_ID){
				if(minVals.size() > 0){
					BLEMeshSensor.sensor_status min = (BLEMeshSensor.sensor_status) minVals.get(minVals.size() - 1).getData();
					mMinTempText.setText(String.valueOf(min.getStatusvalue()));
					mCurTempDataText.setText(longTimeToStr_time(min.getTimestamp()*1000L));
				}else {
					mMinTempText.setText("--");
					mCurTempDataText.setText("--");
				}
			}else if(mChart.getChartId() == HUMI_CHART_ID){
				if(minVals.size() > 0){
					BLEMeshSensor.sensor_status min = (BLEMeshSensor.sensor_status) minVals.get(minVals.size() - 1).getData();
					mMinHumiText.setText(String.valueOf(min.getStatusvalue()));
					mCurHumiDataText.setText(longTimeToStr_time(min.getTimestamp()*1000L));
				}else {
					mMinHumiText.setText("--");
					mCurHumiDataText.setText("--");
				}
			}
		}else {
			if(mChart.getChartId() == TEMP_CHART_ID){
				if(minVals.size() > 0){
					BLEMeshSensor.sensor_status min = (BLEMeshSensor.sensor_status) minVals.get(minVals.size() - 1).getData();
					mMinTempText.setText(String.valueOf(min.getSminValue()));
					mMaxTempText.setText(String.valueOf(min.getSmaxValue()));
					mCurTempDataText.setText(longTimeToStr_year(min.getTimestamp() * 1000L));
				}else {
					mMinTempText.setText("--");
					mMaxTempText.setText("--");
					mCurTempDataText.setText("--");
				}
			}else if(mChart.getChartId() == HUMI_CHART_ID){
				if(minVals.size() > 0){
					BLEMeshSensor.sensor_status min = (BLEMeshSensor.sensor_status) minVals.get(minVals.size() - 1).getData();
					mMinHumiText.setText(String.valueOf(min.getSminValue()));
					mMaxHumiText.setText(String.valueOf(min.getSmaxValue()));
					mCurHumiDataText.setText(longTimeToStr_year(min.getTimestamp()*1000L));
				}else {
					mMinHumiText.setText("--");
					mMaxHumiText.setText("--");
					mCurHumiDataText.setText("--");
				}
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bindTempChart(){
		mTempChart = (MyLineChart) findViewById(R.id.temp_chart);
		mTempChart.setChartId(TEMP_CHART_ID);
		// Tapping a point shows that point's status in the same views setCurData fills, choosing
		// the single-value or min/max layout from currentTempMode.
		mTempChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entries without attached data are ignored.
                if(e != null && e.getData() != null){
                    BLEMeshSensor.sensor_status status = (BLEMeshSensor.sensor_status) e.getData();
                    if( currentTempMode == MODE_DAY){
                        // 日数据显示时间
                        mMinTempText.setText(String.valueOf(status.getStatusvalue()));
                        mCurTempDataText.setText(longTimeToStr_time(status.getTimestamp()*1000L));
                        LogUtils.print("单曲线   温度选择  时间： "+mCurTempDataText.getText()+"   温度："+mMinTempText.getText());
        			}else {
                        mMaxTempText.setText(String.valueOf(status.getSmaxValue()));
                        mMinTempText.setText(String.valueOf(status.getSminValue()));
                        mCurTempDataText.setText(longTimeToStr_year(status.getTimestamp()*1000L));
                        LogUtils.print("双曲线   温度选择  时间： "+mCurTempDataText.getText()+"   最低温度："+mMinTempText.getText()+"   最高温度："+mMaxTempText.getText());
                    }
                }
                
            }

            @Override
            public void onNothingSelected() {
                
            }
        });
		mTempChart.getDescription().setEnabled(false);
		// 是否开启拖动
		mTempChart.setTouchEnabled(true);
		mTempChart.setDragDecelerationFrictionCoef(0.9f);
		mTempChart.setDragEnabled(true);
		mTempChart.setScaleEnabled(false);
		mTempChart.setBackgroundColor(Color.WHITE);
		mTempChart.setDrawGridBackground(false);
		mTempChart.setHighlightPerDragEnabled(true);
		mTempChart.setPinchZoom(true);
		
		XAxis xAxis = mTempChart.getXAxis();
		// Seven labels, forced to even spacing across the axis, one for each slot of tempLabels.
		xAxis.setLabelCount(7,true);
		xAxis.setTextSize(11f);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setAxisMaximum(getDuringMinutes(currentTempMode)-1);
		xAxis.setAxisMinimum(0);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		// The axis value is scaled across the X range to an index into tempLabels, so each of the
		// evenly spaced labels gets its own text.
		xAxis.setValueFormatter((value,axis) -> {
            // On the day axis 0..1440, the value 240 gives round(240*6/1440)=1, the second label;
            // on the month axis 0..30, the value 15 gives index 3.
            int index = Math.round((value - axis.getAxisMinimum()) * (tempLabels.length - 1) / (axis.getAxisMaximum() - axis.getAxisMinimum()));
            // An index at or beyond the label count shows empty text.
            return index < xAxis.getLabelCount() ? (tempLabels[index] == null ? "": tempLabels[index]) : "";
        });
		
		YAxis leftAxis = mTempChart.getAxisLeft();
		
		leftAxis.setTextColor(ColorTemplate.getHoloBlue());
		// The Y-range fields are still 0 here; each rebuild sets the real range in
		// synchXAxisYAsis.
		leftAxis.setAxisMaximum(mYAxisMax);
		leftAxis.setAxisMinimum(mYAxisMin);
		leftAxis.setDrawGridLines(false);
		leftAxis.setGranularityEnabled(true);
		leftAxis.setDrawAxisLine(false);
		// The Y labels are hidden, so the padded range only decides where the curves sit
		// vertically.
		leftAxis.setDrawLabels(false);
		// 隐藏图例
		Legend l = mTempChart.getLegend();
		l.setEnabled(false);
		
		YAxis rightAxis = mTempChart.getAxisRight();
		rightAxis.setEnabled(false);
	}
	
	/**
	 * Sets up the humidity chart the same way as bindTempChart, using humiLabels, currentHumiMode
	 * and the humidity text views.
	 */
	private void bindHumtChart(){
		mHumiChart = (MyLineChart) findViewById(R.id.humi_chart);
		
		mHumiChart.setChartId(HUMI_CHART_ID);
		mHumiChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if(e != null && e.getData() != null){
                    BLEMeshSensor.sensor_status status = (BLEMeshSensor.sensor_status) e.getData();
                    if( currentHumiMode == MODE_DAY){
                        // 日数据显示时间
                        mMinHumiText.setText(String.valueOf(status.getStatusvalue()));
                        mCurHumiDataText.setText(longTimeToStr_time(status.getTimestamp()*1000L));
                        LogUtils.print("单曲线   湿度选择  时间： "+mCurHumiDataText.getText()+"   湿度："+mMinHumiText.getText());
                    }else {
                        mMaxHumiText.setText(String.valueOf(status.getSmaxValue()));
                        mMinHumiText.setText(String.valueOf(status.getSminValue()));
                        mCurHumiDataText.setText(longTimeToStr_year(status.getTimestamp()*1000L));
                        LogUtils.print("双曲线   湿度选择  时间： "+mCurHumiDataText.getText()+"   最低湿度："+mMinHumiText.getText()+"   最高湿度："+mMaxHumiText.getText());
                    }
                }
                
            }
            
            @Override
            public void onNothingSelected() {
            }
        });
        mHumiChart.getDescription().setEnabled(false);
        // 是否开启拖动
        mHumiChart.setTouchEnabled(true);
        mHumiChart.setDragDecelerationFrictionCoef(0.9f);
        mHumiChart.setDragEnabled(true);
        mHumiChart.setScaleEnabled(false);
        mHumiChart.setBackgroundColor(Color.WHITE);
        mHumiChart.setDrawGridBackground(false);
        mHumiChart.setHighlightPerDragEnabled(true);
        mHumiChart.setPinchZoom(true);
        
        final XAxis xAxis = mHumiChart.getXAxis();
        xAxis.setLabelCount(7,true);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisMaximum(getDuringMinutes(currentHumiMode)-1);
        xAxis.setAxisMinimum(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = Math.round((value - axis.getAxisMinimum()) * (humiLabels.length - 1) / (axis.getAxisMaximum() - axis.getAxisMinimum()));
				return index < xAxis.getLabelCount() ? (humiLabels[index] == null ? "": humiLabels[index]) : "";
            }
        });
        
        YAxis leftAxis = mHumiChart.getAxisLeft();

        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setAxisMaximum(mYAxisMax);
        leftAxis.setAxisMinimum(mYAxisMin);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        // 隐藏图例
        Legend l = mHumiChart.getLegend();
        l.setEnabled(false);
        
        YAxis rightAxis = mHumiChart.getAxisRight();
        rightAxis.setEnabled(false);
	}
	
	/**
	 * 获取X轴 与curTIme 对应的最小计量单位个数
	 * 日 24 * 60分钟+1 按分钟
	 * 周 7天
	 * 月 30天+1
	 */
	private int getDuringMinutes(int mode){
		// Returns 1441 for a day, 7 for a week and MODE_WEEK+29+1 = 31 for a month; any other mode
		// gives 0.
		int duringMinutes = 0;
		switch (mode) {
		case MODE_DAY:
			duringMinutes = 24 * 60 + 1 + 0; // 多加一分钟
			break;
		case MODE_WEEK:
			duringMinutes = 7;
			break;
		case MODE_MOUTH:
			duringMinutes = MODE_WEEK+29+1;
			break;

		default:
			break;
		}
		return duringMinutes;
	}

	// 当前天0点0分0秒
	private long getZeroSeconds(long current){
		// Calendar uses the default time zone, so the result is local midnight of the given
		// millisecond time, returned in seconds.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis()/1000;
	}
	
	/**
	 * @param time 秒数
	 * @param mode 当前显示的模式
	 * @return
	 */
	private int getRealX( long time , int mode){
		int offX = 0;
		int realX = 0;
		long curTime = System.currentTimeMillis();
		if(mode == MODE_DAY){
			// Whole minutes between the reading and now, counted back from X 1440. A reading 90
			// minutes old lands at 1440-90=1350, and one more than a day old goes negative.
			offX = (int)(curTime/1000 - time)/60;
			realX = getDuringMinutes(mode) - offX -1 ;
		}else {
			// Whole days between the reading and today's local midnight, counted back from 6
			// (week) or 30 (month). A reading exactly two days before that midnight is 2 days
			// back, which gives X 4 in week mode.
			offX = (int)((getZeroSeconds(curTime) - time)/(24*60*60));
			realX = getDuringMinutes(mode) - offX -1 ;
		} 
		return realX;
	}
	
	/**
	 * Called at the start of every non-empty rebuild, so the data only widens the 10..30 default
	 * range and an earlier rebuild's padding does not carry over.
	 */
	private void initYAxis() {
		mYAxisMax = YAXIS_MAX_DEFAULT;
		mYAxisMin = YAXIS_MIN_DEFAULT;
	}
	
	/**
	 * Null when no sensor is bound; otherwise it carries only the device MAC bytes under the key
	 * "mac" for the log screen.
	 */
	private Bundle getBundle() {

		Bundle bundle;

		if (tempHumidity == null) {
			bundle = null;
		} else {
			bundle = new Bundle();
			bundle.putByteArray("mac", tempHumidity.getMac());
		}
		return bundle;
	}
	
	/**
	 * Formats a millisecond time with the df_year month-day pattern; used for week and month
	 * readings.
	 */
	private String longTimeToStr_year(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return df_year.format(c.getTime());
	}
	/**
	 * Formats hours and minutes; used for day readings and for the day-axis labels.
	 */
	private String longTimeToStr_time(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return df_time.format(c.getTime());
	}
	/**
	 * Formats month/day; used for the week and month axis labels.
	 */
	private String longTimeToStr_day(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return df_day.format(c.getTime());
	}
	
	/**
	 * Formats the short weekday name with the df_week pattern.
	 */
	private String longTimeToStr_week(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return df_week.format(c.getTime());
	}
}
