/*
 * Swaps its image with a fade: alpha drops to 0 in half the duration, the new resource is set,
 * then alpha returns to 1 in the other half.
 */
package com.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ui.commonui.R;

public class ShadowImageView extends ImageView {
    
    /**
     * Total cross-fade time in milliseconds; each half runs 300 / 2 = 150 ms.
     */
    private int duration = 300;
    
    /**
     * Last requested resource, used only to skip a repeated request; the constructors do not
     * display it.
     */
    private int res = R.drawable.dialog_shadow_blue;
    
    public ShadowImageView(Context context) {
        super(context);
    }
    
    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void replaceResource(final int resource) {
        // res is updated at once, so a second call during a running fade compares against the new
        // value, and a repeat of the same id starts no animation.
        if (res != resource) {
            res = resource;
            ObjectAnimator disappear = ObjectAnimator.ofFloat(this, "alpha", 1F, 0F);
            ObjectAnimator appear = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
            disappear.setDuration(duration / 2);
            appear.setDuration(duration / 2);
            disappear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The image is set in the listener so the swap happens while the view is fully
                    // transparent.
                    ShadowImageView.this.setImageResource(resource);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.playSequentially(disappear, appear);
            set.start();
        }
    }
}
