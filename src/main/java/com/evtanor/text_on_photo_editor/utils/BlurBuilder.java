/*
 * Stack-blurs Android bitmaps through the Genius graphics Blur helper, either the whole image or
 * one rectangular region. blurFullImage and blurPartial first make a mutable copy, so the bitmap
 * passed in is left unchanged; blurPartialWithoutCopy writes straight into its argument. The
 * partial variants read the region into an int array with a stride equal to its width, blur that
 * array as a width-by-height block, and write it back at the same position. getBitmapPixels
 * extracts a region as a row-packed array, and log tags messages with this class's simple name.
 */
package com.evtanor.text_on_photo_editor.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtanor.boilerplate.utils.FbbUtils;

import net.qiujuer.genius.graphics.Blur;

public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.6f;
    private static final float BLUR_RADIUS = 15f;

    public static Bitmap blurFullImage(Bitmap image, int radius) {
        Bitmap inputBitmap = image.copy(image.getConfig(), true);
        return Blur.onStackBlurClip(inputBitmap, radius);
    }

    /**
     * Float bounds are truncated by the int casts, and width comes from the float width rather
     * than from the truncated edges: left 10.7 and width 100.9 give startX 10 and width 100. The
     * bitmap must be mutable, because setPixels writes into it.
     */
    public static Bitmap blurPartialWithoutCopy(Bitmap inputBitmap, RectF currentDisplayRect, int radius) {
        int width = (int) currentDisplayRect.width();
        int height = (int) currentDisplayRect.height();
        int offset = 0;
        int[] pixels = new int[width * height];
        int startX = (int) currentDisplayRect.left;
        int startY = (int) currentDisplayRect.top;
        // The region must lie inside the bitmap, or getPixels throws IllegalArgumentException.
        inputBitmap.getPixels(pixels, offset, width, startX, startY, width, height);
        pixels = Blur.onStackBlurPixels(pixels, width, height, radius);
        inputBitmap.setPixels(pixels, offset, width, startX, startY, width, height);
        return inputBitmap;
    }

    public static Bitmap blurPartial(Bitmap image, Rect currentDisplayRect, int radius) {
        Bitmap inputBitmap = image.copy(image.getConfig(), true);

        int width = currentDisplayRect.width();
        int height = currentDisplayRect.height();

        int offset = 0;

        int[] pixels = new int[width * height];

        int startX = currentDisplayRect.left;
        int startY = currentDisplayRect.top;

        log(
                "Going to blur : " +
                        offset +
                        " , x : " +
                        startX +
                        ", y : " +
                        startY +
                        ", width : " +
                        width +
                        ", "
        );

        inputBitmap.getPixels(pixels, offset, width, startX, startY, width, height);
        pixels = Blur.onStackBlurPixels(pixels, width, height, radius);
        inputBitmap.setPixels(pixels, offset, width, startX, startY, width, height);
        return inputBitmap;
    }

    /**
     * Reads the region into a buffer the size of the whole bitmap, using the bitmap width as
     * stride, so region row r starts at index r * bitmapWidth. The loop then packs each row to r *
     * width. For a bitmap 100 wide and a region 20 wide, row 2 moves from index 200 to index 40.
     */
    public static int[] getBitmapPixels(Bitmap currentBitmap, int startX, int startY, int width, int height) {
        int[] currentPixels = new int[currentBitmap.getWidth() * currentBitmap.getHeight()];
        currentBitmap.getPixels(
                currentPixels,
                0,
                currentBitmap.getWidth(),
                startX,
                startY,
                width,
                height
        );

        int[] subsetPixels = new int[width * height];
        for (int row = 0; row < height; row++) {

            System.arraycopy(
                    currentPixels,
                    (row * currentBitmap.getWidth()),
                    subsetPixels,
                    row * width,
                    width);
        }
        return subsetPixels;
    }

    public static void log(String s) {
        FbbUtils.log(BlurBuilder.class.getSimpleName(), s);
    }
}
