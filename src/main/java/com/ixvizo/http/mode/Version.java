package com.ixvizo.http.mode;

/**
 * 应用新版本：force 1 取消时退出应用，3 不弹框；version_desc 为更新说明。
 */
public class Version {
    private int force;
    private String version_desc;

    public int getForce() {
        return force;
    }

    public String getVersionDesc() {
        return version_desc;
    }
}
