/*
 * Stand-in for the Banner library (not served by any registry), written from this app's callers:
 * the page animations a Banner can use.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DepthPageTransformer;

public final class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;

    private Transformer() {
    }
}
