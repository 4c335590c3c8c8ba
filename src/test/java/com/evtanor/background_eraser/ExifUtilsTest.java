/*
 * Checks that ExifUtils.getExifRotation turns the EXIF orientation tag of a JPEG file into
 * degrees, using small test files that carry exactly one tag or none.
 */
package com.evtanor.background_eraser;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExifUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A small JPEG, with an EXIF segment holding only the orientation tag when one is given. */
    private String jpeg(Integer orientation) throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", image);
        byte[] jpeg = image.toByteArray();
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the two-byte start-of-image marker first, because the EXIF segment must
            // follow it; the rest of the encoded image goes after the segment.
            out.write(jpeg, 0, 2);
            if (orientation != null) {
                // Builds a 36-byte APP1 segment in the EXIF layout: marker, length 34 (the segment
                // without its marker), the Exif header, a big-endian TIFF header whose first
                // directory is at offset 8, one orientation entry of type SHORT and count 1, and a
                // zero next-directory offset.
                ByteBuffer exif = ByteBuffer.allocate(36);
                exif.putShort((short) 0xFFE1).putShort((short) 34).put("Exif\0\0".getBytes("US-ASCII"))
                        .put("MM".getBytes("US-ASCII")).putShort((short) 42).putInt(8)
                        .putShort((short) 1).putShort((short) 0x0112).putShort((short) 3).putInt(1)
                        .putShort(orientation.shortValue()).putShort((short) 0).putInt(0);
                out.write(exif.array());
            }
            out.write(jpeg, 2, jpeg.length - 2);
        }
        return file.getPath();
    }

    @Test
    public void rotationComesFromTheOrientationTag() throws Exception {
        assertEquals(90, ExifUtils.getExifRotation(jpeg(6)));
        assertEquals(180, ExifUtils.getExifRotation(jpeg(3)));
        assertEquals(270, ExifUtils.getExifRotation(jpeg(8)));
        assertEquals(0, ExifUtils.getExifRotation(jpeg(1)));
        // Orientation 2 is a mirror with no turn, so it maps to 0, as a missing tag or a missing
        // file does.
        assertEquals(0, ExifUtils.getExifRotation(jpeg(2)));
        assertEquals(0, ExifUtils.getExifRotation(jpeg(null)));
        assertEquals(0, ExifUtils.getExifRotation(folder.getRoot() + "/missing.jpg"));
    }
}
