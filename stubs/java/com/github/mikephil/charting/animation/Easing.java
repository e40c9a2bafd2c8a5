// Stand-in for MPAndroidChart's Easing (library not served): the easing curves the charts animate with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public static final TimeInterpolator EaseOutSine = t -> (float) Math.sin(t * Math.PI / 2);

    // Falls to 1 and bounces back three times, each bounce lower than the last.
    public static final TimeInterpolator EaseOutBounce = t -> {
        if (t < 1 / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    };
}
