/*
 * Stand-in for the Banner library (not served by any registry), written from this app's callers:
 * the app's way of putting one banner image into its ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
