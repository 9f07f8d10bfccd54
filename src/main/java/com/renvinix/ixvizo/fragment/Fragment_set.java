/*
 * Settings screen that shows the cached user's avatar and nickname and routes taps to help, about,
 * user info, feedback, privacy and user-agreement pages. initView inflates the layout and finds
 * the views, initData fills the user header, and initEvent sets this fragment as the click
 * listener of each button. onClick then dispatches on the view id.
 */
package com.renvinix.ixvizo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talritra.ixvizo.R;
import com.ixvizo.questionfeedback.QuestionFeedbackActivity;
import com.ixvizo.questionfeedback.utils.AppUtils;
import com.renvinix.ixvizo.activity.ActivityAbout;
import com.renvinix.ixvizo.activity.ProtocolActivity;
import com.renvinix.ixvizo.activity.set.UserInfo;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.share.model.User;
import com.renvinix.znlib.util.GlideCircleTransform;

import sdk.applicaition.IxvizoApplication;

public class Fragment_set extends BaseFragmentIxvizo {

    private TextView nickname;
    private ImageView head_pic;
    private Button helpBtn, aboutBtn,msetprivacyright;
    private LinearLayout userInfoLayout;
    private Button replayBtn;
    private Button mBtProtocol;

    public void initView() {
        setContentView(R.layout.fragment_set);
        helpBtn = (Button) findViewById(R.id.set_help);
        aboutBtn = (Button) findViewById(R.id.set_about);
        msetprivacyright = (Button) findViewById(R.id.set_privacyright);
        mBtProtocol = (Button)findViewById(R.id.set_protocol);
        head_pic = (ImageView) findViewById(R.id.set_head_pic);
        nickname = (TextView) findViewById(R.id.set_nickname);
        userInfoLayout = (LinearLayout) findViewById(R.id.set_user_info_layout);
        replayBtn = (Button) findViewById(R.id.set_replay);
        // GONE rather than INVISIBLE, so in release environments the feedback button also gives up
        // its layout space.
        replayBtn.setVisibility(AppUtils.isReleaseEnv(getActivity()) ? View.GONE : View.VISIBLE);
    }

    public void initTitleBar() {
    }

    public void initData() {
        User user = User.initFromCache();
        // The head_pic check covers initView not having run; nickname needs no separate check,
        // since initView assigns both views together.
        if (user != null && head_pic != null) {
            // Without a head image URL the ImageView keeps its layout default, but the nickname is
            // still shown.
            if (user.getHeadimgurl() != null) {
                // Glide loads the URL, crops the image to a circle through GlideCircleTransform,
                // and puts the result in head_pic.
                Glide.with(this).load(user.getHeadimgurl()).transform(new GlideCircleTransform(getActivity())).into(head_pic);
            }
            nickname.setText(user.getNickname());
        }
    }

    public void initEvent() {
        // All six views share this fragment as their listener, so onClick has to tell them apart
        // by view id.
        helpBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        msetprivacyright.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        mBtProtocol.setOnClickListener(this);
    }

    /**
     * Left empty: this screen handles no command results.
     */
    protected void cmdCallBack(int tag) {
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_help) {
            // Implicit intent whose action is the package name plus ".web.activity", so it
            // resolves to whichever activity declares that action.
            Intent intent = new Intent(getActivity().getPackageName()+ ".web.activity");
            String url = "https://appresource.vendor.example/help/list/category/%d";
            int apptype = IxvizoBoxApplication.getInstance().getAppType();
            // %d is filled with the app type, so each app type gets its own help category; an app
            // type of 3 ends the path in /category/3.
            intent.putExtra("url", String.format(url,apptype));
            startActivity(intent);
        } else if (id == R.id.set_about) {
            forward(ActivityAbout.class);
        }else if (id == R.id.set_user_info_layout){
            forward(UserInfo.class);
        }else if (id == R.id.set_replay) {
            // 跳转到意见反馈页面
            String opid = String.valueOf(IxvizoApplication.getSPU().getUserID());
            Bundle bundle = new Bundle();
            bundle.putString(QuestionFeedbackActivity.OPPLEID, opid);
            forward(QuestionFeedbackActivity.class, bundle);
        }else if (id == R.id.set_privacyright) {
            // The privacy and user-agreement buttons both open ProtocolActivity; they differ only
            // in the title and url extras.
            Intent intent1 = new Intent(getContext(), ProtocolActivity.class);
            intent1.putExtra("title", getString(R.string.privacy_title));
            intent1.putExtra("url", "https://appresource.vendor.example/home/vat/zh-cn/");
            getContext().startActivity(intent1);
        } else if (id == R.id.set_protocol) {
            Intent intent2 = new Intent(getContext(), ProtocolActivity.class);
            intent2.putExtra("title", getString(R.string.user_protocol_title));
            intent2.putExtra("url","https://download.vendor.example/smarthome/clause");
            getContext().startActivity(intent2);
        }
    }

}
