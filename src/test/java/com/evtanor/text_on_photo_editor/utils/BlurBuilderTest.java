/*
 * Checks BlurBuilder on a 20 × 10 bitmap split red and blue at x = 10. A full blur returns a new
 * bitmap mixed only within the radius of the edge, and the partial forms change only their
 * rectangle. getBitmapPixels is checked to copy a block row by row.
 */
package com.evtanor.text_on_photo_editor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurBuilderTest {

    /** 20 x 10, red left of x = 10 and blue from it. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    /**
     * Mixed means both red and blue survive and the pixel stays fully opaque.
     */
    private static boolean isMixed(int pixel) {
        return Color.red(pixel) > 0 && Color.blue(pixel) > 0 && Color.alpha(pixel) == 255;
    }

    @Test
    public void blurFullImageMixesAtTheRadiusAndLeavesTheSourceAlone() {
        Bitmap source = halves();
        Bitmap blurred = BlurBuilder.blurFullImage(source, 2);
        // With radius 2, x = 9 and 11 touch the edge and mix, while x = 7 and 12 are 3 px from the
        // other colour and stay pure.
        assertEquals(true, isMixed(blurred.getPixel(9, 5)) && isMixed(blurred.getPixel(11, 5)));
        assertEquals(Color.RED, blurred.getPixel(7, 5));
        assertEquals(Color.BLUE, blurred.getPixel(12, 5));
        assertEquals(Color.RED, source.getPixel(9, 5));
    }

    @Test
    public void blurPartialChangesOnlyTheRectangle() {
        Bitmap source = halves();
        // The Rect's right edge of 12 is exclusive, so only columns 8–11 may change; 7 and 12 stay
        // pure even though a radius of 5 would reach them.
        Bitmap blurred = BlurBuilder.blurPartial(source, new Rect(8, 0, 12, 10), 5);
        assertEquals(true, isMixed(blurred.getPixel(8, 5)));
        assertEquals(Color.RED, blurred.getPixel(7, 5));
        assertEquals(Color.BLUE, blurred.getPixel(12, 5));
        assertEquals(Color.RED, source.getPixel(8, 5));

        // The float rect starts at 8.9, yet column 9 matches the copied blur; the returned bitmap
        // is the source itself, changed in place.
        Bitmap inPlace = BlurBuilder.blurPartialWithoutCopy(source, new RectF(8.9f, 0, 12.9f, 10), 5);
        assertSame(source, inPlace);
        assertEquals(blurred.getPixel(9, 5), source.getPixel(9, 5));
    }

    @Test
    public void getBitmapPixelsPacksTheBlockRowByRow() {
        Bitmap bitmap = halves();
        bitmap.setPixel(9, 3, Color.GREEN);
        // The arguments are x 8, y 2, width 4, height 2: row 2 gives red, red, blue, blue, and row
        // 3 the same with green at x = 9.
        int[] block = BlurBuilder.getBitmapPixels(bitmap, 8, 2, 4, 2);
        assertArrayEquals(new int[]{Color.RED, Color.RED, Color.BLUE, Color.BLUE, Color.RED, Color.GREEN, Color.BLUE, Color.BLUE}, block);
        assertNotEquals(block[1], block[5]);
    }
}
