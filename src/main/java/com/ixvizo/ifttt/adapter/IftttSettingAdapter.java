/*
 * Binds trigger or action parameters to rows holding a title, range labels and an
 * IndicatorSeekBar. The caller supplies the layout, which must contain tv_title, tv_timestart,
 * tv_timeend and seekbar.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;

import com.ixvizo.ifttt.R;
import com.ui.view.warkiz.widget.IndicatorSeekBar;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.model.IFTTTTriggerActionParam;

public class IftttSettingAdapter extends QuickAdapter<IFTTTTriggerActionParam> {


    public IftttSettingAdapter(Context context, int layoutResId, List<IFTTTTriggerActionParam> data) {
        super(context, layoutResId, data);

    }

    @Override
    protected void convert(BaseAdapterHelper helper, IFTTTTriggerActionParam item) {
        String title = item.getName();
        int timeend = item.getMax();
        int seekbunit = item.getStep();//seekbar步长
        int timestart = item.getMin();
        String unit = item.getUnit();
        //计算seekbar格数以及样式
        int seekbmax = (timeend - timestart) / seekbunit;
        helper.setText(R.id.tv_title, title);
        helper.setText(R.id.tv_timestart, timestart + unit);
        helper.setText(R.id.tv_timeend, timeend + unit);
        IndicatorSeekBar seekbar = (IndicatorSeekBar) helper.getView().findViewById(R.id.seekbar);
        seekbar.setMax(seekbmax);
        seekbar.setMin(0);
        seekbar.setDecimalScale(6);
        // The bar's own range runs from 0 to the step count, so the step and start are handed to
        // the format along with the unit.
        seekbar.setIndicatorTextFormat("${PROGRESS}" + unit,seekbunit,timestart);


    }
}
