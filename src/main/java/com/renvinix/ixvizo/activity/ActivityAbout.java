/*
 * About screen that displays the app name and installed version name and closes through the
 * default back button.
 */
package com.renvinix.ixvizo.activity;

import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.znlib.util.AppUtils;

public class ActivityAbout extends BaseActivityIxvizo {
    private TextView mAboutVersion;

    @Override
    public void initView() {
        setContentView(R.layout.activity_about);
        mAboutVersion = (TextView) findViewById(R.id.about_version_tv);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        // Needs mAboutVersion bound by initView first; the text is the app name, one space, then
        // the version name.
        mAboutVersion.setText(getString(R.string.app_name) + " " +
                AppUtils.getVersionName(this));
    }

    @Override
    public void initEvent() {
    }

    @Override
    protected void cmdCallBack(int tag) {

    }
}
