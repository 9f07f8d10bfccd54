/*
 * One page of a four-page first-run guide. The integer argument "arg" picks the image and text,
 * and only the last page shows an enter button. Tapping that button records the first run and
 * starts the splash check through sendSynchCmd. The outcome comes back through cmdCallBack, onFail
 * or onTimeout, each of which opens the main or login screen and finishes the host activity.
 */
package com.renvinix.ixvizo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.helper.ActionForward;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.util.IsFirstEnter;
import com.renvinix.share.activity.ActivityLogin;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.PublicMessageManger;

public class GuidesFragment extends BaseFragmentIxvizo {
    private ImageView imageView;
    private TextView textView;
    private Button enterBtn;

    public void initView() {
        setContentView(R.layout.fragment_guides);
        imageView = (ImageView) findViewById(R.id.guides_image);
        textView = (TextView) findViewById(R.id.guides_txt);
        enterBtn = (Button) findViewById(R.id.guides_enter_btn);
    }

    public void initTitleBar() {
    }

    public void initData() {
        // The fragment must be created with an arguments Bundle; a missing "arg" key reads as 0
        // and shows the first page, and values outside 0 to 3 leave the layout's defaults.
        int arg = getArguments().getInt("arg");
        if (arg == 0) {
            imageView.setImageResource(R.drawable.guide_one);
            textView.setText(R.string.guide1);
            enterBtn.setVisibility(View.GONE);
        } else if (arg == 1) {
            imageView.setImageResource(R.drawable.guide_two);
            textView.setText(R.string.guide2);
            enterBtn.setVisibility(View.GONE);
        } else if (arg == 2) {
            imageView.setImageResource(R.drawable.guide_three);
            textView.setText(R.string.guide3);
            enterBtn.setVisibility(View.GONE);
        } else if (arg == 3) {
            imageView.setImageResource(R.drawable.guide_four);
            textView.setText(R.string.guide4);
            // Only page 3 shows the button and wires its listener, so earlier pages offer no way
            // out of the guide here.
            enterBtn.setVisibility(View.VISIBLE);
            enterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first run is marked before the check, so it is recorded whatever the
                    // check's outcome.
                    IsFirstEnter.setFirstRun();
                    checkUser();
                }

            });
        }
    }

    public void initEvent() {
    }

    /**
     * Tagless callback left empty; results for this screen arrive through the Bundle overload
     * below.
     */
    protected void cmdCallBack(int tag) {
    }

    public void cmdCallBack(int tag, Bundle b) {
        // PageCallBack.SPLASH is the tag checkUser sends with. Success opens the main screen and closes this
        // one.
        switch (tag) {
            case PageCallBack.SPLASH:
                LogAnaHelper.print(R.string.log_enter_success);
                ActionForward.forward(getActivity(), R.string.main_aty, null);
                // Finishing the host activity keeps back navigation from returning to the guide.
                getActivity().finish();
                break;
        }
    }

    public void onFail(int tag, Bundle b) {
        switch (tag) {
            case PageCallBack.SPLASH:
                // The Bundle must be non-null and carry "code"; code 45 is handled like success
                // and opens the main screen, and any other code sends the user to login.
                int code = b.getInt("code");
                if (code == 45) {
                    ActionForward.forward(getActivity(), R.string.main_aty, null);
                    getActivity().finish();
                } else {
                    forward(ActivityLogin.class, null);
                    getActivity().finish();
                }
                break;
        }
    }

    public void onTimeout(int tag) {
        switch (tag) {
            case PageCallBack.SPLASH:
                // A timeout also opens the main screen rather than login, so a check that never
                // answers does not block entry.
                ActionForward.forward(getActivity(), R.string.main_aty, null);
                getActivity().finish();
                break;
        }
    }

    /**
     * 验证user_id和session_id是否过期
     */
    private void checkUser() {
        // The result arrives in cmdCallBack, onFail or onTimeout under tag PageCallBack.SPLASH.
        sendSynchCmd(new RunActionSynch() {

            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                PublicMessageManger.SEND_SPLASH_PROCESS(callback);
            }
        }, PageCallBack.SPLASH);

    }
}
