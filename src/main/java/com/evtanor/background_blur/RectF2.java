/*
 * A float rectangle that carries a blur radius, with two tests for whether it overlaps another
 * rectangle.
 */
package com.evtanor.background_blur;

import android.graphics.RectF;

public class RectF2 extends RectF {

    public RectF2(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
        blurRadius = 1;
    }

    public int blurRadius = 1;

    public boolean overlaps(RectF r) {
        return left < r.left + r.width() && left + width() > r.left && top < r.top + r.height() && top + height() > r.top;
    }

    public static boolean intersects2(RectF a, RectF b) {
        // Unlike overlaps, this uses <=, so rectangles that share only an edge or a corner count
        // as intersecting.
        return a.left <= b.right && b.left <= a.right && a.top <= b.bottom && b.top <= a.bottom;
    }
}
