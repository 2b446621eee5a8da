/*
 * Starts an endless rotation animation on a view.
 */
package com.calratra.photorecover.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class ViewUtils {

    /**
     * Turns the view round and round until clearAnimation() is called on it.
     */
    public static void setRotateAnim(Context context, View view) {
        // The pivot is the view's own center, at 0.5 of its width and height.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second at constant speed, repeated until the animation is cleared.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
