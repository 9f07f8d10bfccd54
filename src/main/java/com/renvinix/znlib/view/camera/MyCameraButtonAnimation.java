/*
 * Abstract hook through which subclasses run a supplied Animation.
 */
package com.renvinix.znlib.view.camera;

import android.view.animation.Animation;

public abstract class MyCameraButtonAnimation {
    public abstract void executeAnimation(Animation animation);
}
