/*
 * Holds two pages in a ViewFlipper switched by a RadioGroup. The first is the color page for this
 * device, with the rm_timer and rm_auto extras set; the second is the device list. Each page
 * starts from an Intent carrying the device MAC, and getView from the parent class turns it into a
 * View. The checked radio button's index picks both the page and the animation pair.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关拓展
 */

public class ActivityGatewayLight extends ActivityIxvizoGroup{

    private ViewFlipper flipper;
    private RadioGroup radioGroup;
    private List<View> mViews = new ArrayList<>();

    @Override
    public void initView() {

        setContentView(R.layout.activity_gateway);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
    }

    @Override
    public void initData() {
        super.initData();

        // The empty check keeps the pages from being added again if initData runs a second time.
        if(flipper.getChildCount() == 0){
            Intent intent1 =new Intent(this, ActivitySetColor.class);
            intent1.putExtra("mac", baseDevice.getMac());
            //网关设置时去掉定时、自动设置
            intent1.putExtra("rm_timer", true);
            intent1.putExtra("rm_auto", true);
            mViews.add(getView("ActivitySetColor", intent1));

            Intent intent2 = new Intent(this , ActivityGatewayDevices.class);
            intent2.putExtra("mac", baseDevice.getMac());
            mViews.add(getView("ActivityGatewayDevices", intent2));

            // Pages go in list order, so child 0 is the color page and child 1 the device list.
            for (View view : mViews) {
                flipper.addView(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // The button's position in the group is the page index, so the buttons must be in
                // the same order as the flipper's children.
                int index = group.indexOfChild(rb);
                // Index 1 uses the push_left animations; any other index uses the push_right ones.
                if(index == 1){
                    flipper.setInAnimation(ActivityGatewayLight.this, R.anim.push_left_in);
                    flipper.setOutAnimation(ActivityGatewayLight.this,
                            R.anim.push_left_out);
                }else{
                    flipper.setInAnimation(ActivityGatewayLight.this, R.anim.push_right_in);
                    flipper.setOutAnimation(ActivityGatewayLight.this,
                            R.anim.push_right_out);
                }
                flipper.setDisplayedChild(index);
            }
        });
    }
}
