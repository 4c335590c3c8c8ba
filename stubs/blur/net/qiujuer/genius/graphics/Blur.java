/*
 * Stand-in for the Genius graphics library's Blur class, which no registry here serves. It has
 * only the two members that BlurBuilder calls and blurs for real, in plain Java: a box blur of the
 * given radius, once across the rows and once down the columns, on all four channels.
 */
package net.qiujuer.genius.graphics;

import android.graphics.Bitmap;

public class Blur {

    /**
     * Blurs the (mutable) bitmap in place and returns it.
     */
    public static Bitmap onStackBlurClip(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setPixels(onStackBlurPixels(pixels, width, height, radius), 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs ARGB pixels, packed row by row, and returns them; pixels past an edge count as the
     * edge pixel.
     */
    public static int[] onStackBlurPixels(int[] pixels, int width, int height, int radius) {
        int[] rowsBlurred = new int[pixels.length];
        blurLines(pixels, rowsBlurred, width, height, 1, width, radius);
        blurLines(rowsBlurred, pixels, height, width, width, 1, radius);
        return pixels;
    }

    /**
     * Averages each pixel of each line with the radius pixels on either side, keeping a running
     * sum per channel. Pixel i of a line is at lineStart + i * step; line n starts at n * lineStep.
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long[] sums = new long[4];
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[start + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (sums[0] / window) << 24 | (int) (sums[1] / window) << 16
                        | (int) (sums[2] / window) << 8 | (int) (sums[3] / window);
                add(sums, in[start + clamp(i + radius + 1, length) * step], 1);
                add(sums, in[start + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static void add(long[] sums, int pixel, int sign) {
        sums[0] += sign * (pixel >>> 24);
        sums[1] += sign * ((pixel >> 16) & 0xff);
        sums[2] += sign * ((pixel >> 8) & 0xff);
        sums[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(i, length - 1));
    }
}
