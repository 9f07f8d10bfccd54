package com.ixvizo.http.mode;

/**
 * 意见反馈：内容、联系电话、邮箱、是否可以联系。
 */
public class Replay {
    private String content;
    private String phone;
    private String email;
    private int can_contact;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCan_contact(int can_contact) {
        this.can_contact = can_contact;
    }
}
