/*
 * Makes an ImageView blink by fading it between full and 0.2 opacity.
 */
package sdk.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimUtil {

    /**创建一个动画，并设置到img中
     */
    public static void setImgTwinkle(ImageView img) {
        int fps =300;//换灯时间
        int count =5;//闪烁次数
        Animation animation =  null;

        // The animation plays 6 times at 300 ms each and reverses direction each time, so it ends
        // back at full opacity after 1.8 s.
        animation = new AlphaAnimation(1,0.2f);
        animation.setDuration(fps);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(count);//闪烁次数
        animation.setRepeatMode(Animation.REVERSE);
        img.setAnimation(animation);
    }

}
