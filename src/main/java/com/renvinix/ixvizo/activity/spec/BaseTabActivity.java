/*
 * Adds two-tab switching to the color settings screen: a radio group decides which of a
 * ViewSwitcher's two children is shown and which way it slides, and each tab change scrolls the
 * inherited mMyScroller back to the top. The layout in use must contain the control_tab,
 * light_btn, set_btn and tab_switcher views, since initView casts them straight away.
 */
package com.renvinix.ixvizo.activity.spec;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BaseTabActivity extends ActivitySetColor
{

    /**
     * Child 0 is shown for light_btn and child 1 for set_btn.
     */
    protected ViewSwitcher mSwitcherTab;

    protected RadioGroup mControlTab;

    protected RadioButton mTab1;

    protected RadioButton mTab2;

    @Override
    public void initView()
    {
        super.initView();
        mControlTab = (RadioGroup) findViewById(R.id.control_tab);
        mTab1 = (RadioButton) findViewById(R.id.light_btn);
        mTab2 = (RadioButton) findViewById(R.id.set_btn);
        mSwitcherTab = (ViewSwitcher) findViewById(R.id.tab_switcher);
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        mControlTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	if (checkedId == R.id.light_btn) {
                    // Animations are set before setDisplayedChild so they apply to this switch;
                    // the light tab uses the push_right pair and the settings tab the push_left
                    // pair.
                    mSwitcherTab.setInAnimation(BaseTabActivity.this, R.anim.push_right_in);
                    mSwitcherTab.setOutAnimation(BaseTabActivity.this, R.anim.push_right_out);
                    mSwitcherTab.setDisplayedChild(0);
                } else if (checkedId == R.id.set_btn) {
                    mSwitcherTab.setInAnimation(BaseTabActivity.this, R.anim.push_left_in);
                    mSwitcherTab.setOutAnimation(BaseTabActivity.this, R.anim.push_left_out);
                    mSwitcherTab.setDisplayedChild(1);
                }
            	
            	// Runs for every check change, even an id matching neither tab; after 300 ms it
            	// scrolls to the top on the main thread, where view calls must happen.
            	Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						mMyScroller.fullScroll(ScrollView.FOCUS_UP);
					}
				});
            }
        });
    }

}
