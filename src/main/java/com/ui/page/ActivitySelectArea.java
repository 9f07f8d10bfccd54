/*
 * Lets the user pick a province on a wheel picker and stores that province's longitude and
 * latitude on a WifiRhythm device. initData loads the province list, fills the picker and
 * preselects the province that LocationUtils derives from the phone coordinates. The start button
 * saves the chosen entry and closes the screen.
 */
package com.ui.page;

import android.support.v4.content.ContextCompat;
import android.widget.Button;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.mode.ProvinceEntity;
import com.ui.utils.LocationUtils;

import java.util.List;

import sdk.device.WIFI.WifiRhythm;
import sdk.manger.DeviceManger;

public class ActivitySelectArea extends BaseControlActivity {

    private NumberPickerView mpickertime;
    private Button mbtnstart;
    private List<ProvinceEntity> list;
    /**
     * Set only when the current device is a WifiRhythm; both preselection and save go through it.
     */
    private WifiRhythm wifiRhythm=null;


    @Override
    public void initView() {
        setContentView(R.layout.activity_select_area);
        mpickertime = (NumberPickerView) findViewById(R.id.picker_time);
        mbtnstart = findButtonById(R.id.btn_start);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        setTitle(getString(R.string.area));
    }

    @Override
    public void initData() {
        super.initData();
        // When deviceNotNull holds, the device is looked up again by mac through DeviceManger.
        if (deviceNotNull()){
            baseDevice = DeviceManger.getDeviceByMac(mac);
        }
        if (baseDevice instanceof WifiRhythm){
            wifiRhythm = (WifiRhythm) baseDevice;
        }
        list  = LocationUtils.initProvinceData();
        setPicker(mpickertime,list);
        if (wifiRhythm!=null){
            float longitude = wifiRhythm.getPhoneLongitude();
            float latitude = wifiRhythm.getPhoneLatitude();
            ProvinceEntity currentProvince = LocationUtils.getCurrentProvince(longitude, latitude);
            // indexOf relies on ProvinceEntity.equals, so the returned entry must match a list
            // item in name and exact coordinates.
            int num = list.indexOf(currentProvince);
            mpickertime.setValue(num);
        }



    }

    @Override
    public void initEvent() {

        mbtnstart.setOnClickListener(v -> {
            // Picker values run from 0 to list.size() - 1, so the value is used directly as a list
            // index.
            int position = mpickertime.getValue();
            mpickertime.getContentByCurrValue();
            wifiRhythm.saveUserSetPosition(list.get(position).getLongitude(),list.get(position).getLatitude());
            finish();
        });
    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    /**
     * 省份选择器
     */
    protected void setPicker(NumberPickerView picker, List<ProvinceEntity> list) {

        // The labels are the province names in list order, which keeps picker value i aligned with
        // list.get(i).
        String s[] = new String[list.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = list.get(i).getProvince();
        }

        picker.setDisplayedValues(s);
        picker.setMinValue(0);
        picker.setMaxValue(list.size()-1);
        picker.setNormalTextColor(ContextCompat.getColor(this, R.color.un_high_light_text));
        picker.setSelectedTextColor(ContextCompat.getColor(this, R.color.neutral_text_color));
        picker.setDividerColor(ContextCompat.getColor(this, R.color.un_high_light_text));
        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

            }
        });
    }

}
