/*
 * Scales each ViewPager page by its distance from the centre, so side pages look smaller.
 */
package com.renvinix.ixvizo.other.utils;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class Scalltransformer implements ViewPager.PageTransformer {

    private float MINSCALE = 0.8F;

    @Override
    public void transformPage(@NonNull View page, float position) {


        float scallvalue = 0.0f;
        // Pages more than one width away stay at 0.8; between, the scale is 0.8 + (1 − |position|)
        // × 0.2, so 0 gives 1.0 and ±0.5 gives 0.9.
        if (position > 1.0F || position < -1.0F) {
            scallvalue = MINSCALE;
        } else if (position < 0) {
            scallvalue = MINSCALE + (1.0F + position) * (1.0F - MINSCALE);//缩小
        } else {
            scallvalue = MINSCALE + (1.0F - position) * (1.0F - MINSCALE);
        }
        page.setScaleY(scallvalue);
        page.setScaleX(scallvalue);

    }
}
