/*
 * Shows the cached user's avatar, nickname and login type, and offers two actions through one
 * onClick: a confirmed logout and a link to UserIdActivity. initView finds the buttons, initEvent
 * registers this activity as their listener, and onClick dispatches by view ID. Logout runs only
 * from the dialog's second button. It clears push, messaging and cached user state before opening
 * the login screen.
 */
package com.renvinix.ixvizo.activity.set;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talritra.ixvizo.R;
import com.ui.dialog.IxvizoWarnDialog;
import com.ui.helper.ActionForward;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.share.model.User;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.GlideCircleTransform;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.PublicMessageManger;

// 用户信息
public class UserInfo extends BaseActivityIxvizo {

    private ImageView photoImg;
    private TextView nickNameTxt;
    private TextView loginTypeTxt;
    private Button logoutBtn;
    private Button mbtnuserinfoset;
    @Override
    public void initView() {
        setContentView(R.layout.set_user_info);
        logoutBtn = findButtonById(R.id.user_info_logout);
        mbtnuserinfoset = findButtonById(R.id.btn_userinfoset);
        photoImg = (ImageView) findViewById(R.id.user_info_headphoto);
        nickNameTxt = (TextView) findViewById(R.id.user_info_nickname);
        loginTypeTxt = (TextView) findViewById(R.id.user_info_login_type);
    }

    /**
     * Both buttons route here through initEvent; any other ID is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_info_logout) {//安全退出账号
                // The first button is labelled cancel and only dismisses; the second, confirm,
                // performs the logout.
                new IxvizoWarnDialog(this)
                        .setMessage(R.string.logout_dialog_logout)
                        .setBtnText(R.string.cancle)
                        .setBtnText2(R.string.confirm)
                        .setOnClickListener(dialog -> {
                            dialog.dismiss();
                        })
                        .setOnClickListener2(dialog -> {
                            //注销umeng推送
                            IxvizoApplication.getInstance().logoutUmengPush();
                            dialog.dismiss();
                            // The logout steps run after the dialog is dismissed. The login screen
                            // is opened last, after the cached user is cleared and the public room
                            // manager is rebuilt.
                            PublicMessageManger.Logout();
                            User.clearUser();
                            ActivityStackControlUtil.finishProgram();//关闭其他页面
                            PublicRoomManager.reMakePublicManager();
                            // Login is reached by name through ActionForward with no extras,
                            // unlike CheckUserActivity, which starts ActivityLogin directly with
                            // LOGINTYPE and PHONE.
                            ActionForward.forward(this, "ActivityLogin");
                        }).show();
        } else if (id == R.id.btn_userinfoset) {
                forward(UserIdActivity.class);
        }
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        User user = User.initFromCache();
        // Each field is set only when its value is present, so a missing user, avatar URL or
        // nickname leaves the layout's defaults in place.
        if (user != null) {
            String photoUrl = user.getHeadimgurl();
            if (photoUrl != null) {
                // Glide loads the URL asynchronously, applies GlideCircleTransform, and puts the
                // result into photoImg.
                Glide.with(this)
                        .load(photoUrl)
                        .transform(new GlideCircleTransform(this))
                        .into(photoImg);
            }

            String nickName = user.getNickname();
            if (nickName != null) {
                nickNameTxt.setText(nickName);
            }

            // Login types 1, 2 and 0 map to the weixin, weibo and phonenumber strings; any other
            // value leaves loginTypeTxt unchanged.
            int loginType = user.getLoginType();
            if (loginType == 1) {
                loginTypeTxt.setText(R.string.weixin);
            } else if (loginType == 2) {
                loginTypeTxt.setText(R.string.weibo);
            } else if (loginType == 0) {
                loginTypeTxt.setText(R.string.phonenumber);
            }
        }
    }

    @Override
    public void initEvent() {
        logoutBtn.setOnClickListener(this);
        mbtnuserinfoset.setOnClickListener(this);
    }

    /**
     * Empty because this screen sends no commands.
     */
    @Override
    protected void cmdCallBack(int tag) {

    }
}
