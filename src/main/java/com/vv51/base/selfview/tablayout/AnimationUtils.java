/*
 * Holds a shared fast-out-slow-in interpolator and an integer interpolation helper used within
 * this package.
 */
package com.vv51.base.selfview.tablayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimationUtils {

  public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR;

  static {
    new LinearInterpolator();
    FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    new DecelerateInterpolator();
  }

  /**
   * Rounds the scaled difference: lerp(10, 20, 0.25f) = 10 + round(2.5) = 13. A fraction outside
   * 0..1 goes past either end.
   */
  static int lerp(int startValue, int endValue, float fraction) {
    return startValue + Math.round(fraction * (endValue - startValue));
  }
}
