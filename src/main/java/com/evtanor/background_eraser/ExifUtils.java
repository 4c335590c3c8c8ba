/*
 * Reads an image file's EXIF orientation tag and maps it to a rotation of 0, 90, 180 or 270
 * degrees.
 */
package com.evtanor.background_eraser;

import android.media.ExifInterface;
import android.text.TextUtils;

public class ExifUtils {
    /**
     * The private constructor means the class only offers static helpers and is never
     * instantiated.
     */
    private ExifUtils() {
    }

    /**
     * Returns the rotation in degrees stored in the image's EXIF orientation tag, or 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(rotationAmount)) {
                int rotationParam = Integer.parseInt(rotationAmount);
                switch (rotationParam) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return 0;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    // Any other tag value, such as the flip or transpose codes, also gives 0.
                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception ex) {
            return 0;
        }
    }

}
