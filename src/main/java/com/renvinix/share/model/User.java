package com.renvinix.share.model;

import com.ui.helper.PreferenceUtils;

import java.io.Serializable;

/**
 * The signed-in user as the login screens store it: phone, nickname, avatar URL and how the user
 * signed in (0 phone, 1 WeChat, 2 Weibo). Kept in the app preferences until logout.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String KEY = "user";

    private String phone;
    private String nickname;
    private String headimgurl;
    private int loginType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void stoerToCache() {
        PreferenceUtils.setSerializable(KEY, this);
    }

    /** The stored user, or null when none is stored. */
    public static User initFromCache() {
        return (User) PreferenceUtils.getSerializable(KEY);
    }

    public static void clearUser() {
        PreferenceUtils.clear(KEY);
    }
}
