/*
 * Plain holder for an e-mall template's number, version and url. EmallLog reads the number and
 * version from the item ShoppingManager returns.
 */
package com.ixvizo.http.mode;

public class EmallItem {
    private String templateNum;
    /**
     * Stays 0 until setTemplateVersion is called.
     */
    private int templateVersion;
    private String url;

    public EmallItem() {
    }

    public void setTemplateNum(String templateNum) {
        this.templateNum = templateNum;
    }

    public String getTemplateNum() {
        return this.templateNum;
    }

    public void setTemplateVersion(int templateVersion) {
        this.templateVersion = templateVersion;
    }

    public int getTemplateVersion() {
        return this.templateVersion;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
