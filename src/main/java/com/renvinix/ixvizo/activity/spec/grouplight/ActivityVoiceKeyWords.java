/*
 * Shows a fixed voice-keyword layout whose title-bar left button takes the default click action,
 * while data, event and command-callback hooks are left empty.
 */
package com.renvinix.ixvizo.activity.spec.grouplight;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseActivityIxvizo;

public class ActivityVoiceKeyWords extends BaseActivityIxvizo {


    @Override
    public void initView() {
        setContentView(R.layout.activity_voice_keywords);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void cmdCallBack(int cmdKey) {

    }

}
