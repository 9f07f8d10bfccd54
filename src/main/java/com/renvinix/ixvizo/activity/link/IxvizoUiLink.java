/*
 * Starts device network linking through IxvizoLinkManger. The overload that takes a BaseDevice is
 * used only when one is given.
 */
package com.renvinix.ixvizo.activity.link;

import android.content.Context;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;

public class IxvizoUiLink {
    public static void StartLink(int dev, String ssid, String pwd, Context ctx, IWifiMsgCallback call, BaseDevice bd) {
        // A null device selects the overload without a BaseDevice argument.
        if (bd == null) {
            IxvizoLinkManger.StartLink(dev, ssid, pwd, ctx, call);
        } else {
            IxvizoLinkManger.StartLink(dev, ssid, pwd, ctx, call, bd);
        }

    }


}
