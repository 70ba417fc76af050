/*
 * Lets callers pass doubles: the four values are narrowed to float and used as the two control
 * points of the curve.
 */
package com.lornerex.controlios.asistivetouch.utils.anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic-bezier easing from (0, 0) to (1, 1) through the two control points given.
 */
public class PathInterpolatorCompat {

    public static Interpolator create(double x1, double y1, double x2, double y2) {
        return new PathInterpolator((float) x1, (float) y1, (float) x2, (float) y2);
    }
}
