/*
 * Forwards e-mall analytics events to LogAnaUtil, stamping each with the template number and
 * version of ShoppingManager's current item; when no item is set, nothing is logged.
 */
package com.ixvizo.http.log;

import com.ixvizo.http.api.ShoppingManager;

import sdk.util.LogAnaUtil;

public class EmallLog {

    public static void EMall_Log(int itemType, int itemNum) {
        if (ShoppingManager.getEmallItem() != null) {
            String templateNum = ShoppingManager.getEmallItem().getTemplateNum();
            int templateVersion = ShoppingManager.getEmallItem().getTemplateVersion();
            // Item events carry an empty comment.
            LogAnaUtil.EMall_Log(templateNum, templateVersion, itemType, itemNum, "");
        }

    }

    public static void EMall_Log(String comment) {

        if (ShoppingManager.getEmallItem() != null) {
            String templateNum = ShoppingManager.getEmallItem().getTemplateNum();
            int templateVersion = ShoppingManager.getEmallItem().getTemplateVersion();
            // Comment-only events pass -1 for both item type and item number.
            LogAnaUtil.EMall_Log(templateNum, templateVersion, -1, -1, comment);
        }
    }
}
