/*
 * Checks that overlaps and intersects2 differ only on rectangles that touch: a shared edge counts
 * for intersects2 but not for overlaps, while crossing or separated rectangles get the same answer
 * from both.
 */
package com.evtanor.background_blur;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectF2Test {

    @Test
    public void sharedEdgesIntersectButDoNotOverlap() {
        RectF2 rect = new RectF2(0, 0, 10, 10);
        // Shares the edge x = 10 with rect, so the area the two have in common has zero width.
        RectF2 besideIt = new RectF2(10, 0, 20, 10);
        RectF2 crossingIt = new RectF2(9, 9, 20, 20);
        RectF2 apart = new RectF2(11, 0, 20, 10);

        assertFalse(rect.overlaps(besideIt));
        assertTrue(RectF2.intersects2(rect, besideIt));
        assertTrue(rect.overlaps(crossingIt));
        assertTrue(RectF2.intersects2(rect, crossingIt));
        assertFalse(rect.overlaps(apart));
        assertFalse(RectF2.intersects2(rect, apart));
    }
}
