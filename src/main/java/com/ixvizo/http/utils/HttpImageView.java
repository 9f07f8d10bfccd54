/*
 * Loads images into views with Glide, passing each url through ServerUrl.rewrite first. The load
 * is bound to the application instance, not to a screen.
 */
package com.ixvizo.http.utils;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvizo.http.api.BaseManager;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.ServerUrl;

public class HttpImageView {

    public static void display(String url, ImageView iv) {
        Glide.with(MyApplication.getInstance()).load(ServerUrl.rewrite(url)).into(iv);
    }

    public static void display(String url, View iv) {
        // Views that are not ImageViews are ignored without error.
        if (iv instanceof ImageView) {
            display(url, (ImageView) iv);
        }
    }

    public static void displayByShortName(String shortName, View iv) {
        // The address is BaseManager.room_icon_url_by_short_name with the short name substituted
        // in. The view is cast directly here, so it must be an ImageView.
        display(String.format(BaseManager.room_icon_url_by_short_name, shortName), (ImageView) iv);
    }

}
