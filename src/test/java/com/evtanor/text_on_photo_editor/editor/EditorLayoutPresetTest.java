/*
 * Checks the EditorLayoutPreset enum under Robolectric with native graphics, so preview bitmaps
 * have real sizes. It covers parsing by constant name, the display labels, the category list, and
 * whether each preset's reported orientation matches the shape of its preview image.
 */
package com.evtanor.text_on_photo_editor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.evtanor.boilerplate.utils.Orientation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLayoutPresetTest {

    @Test
    public void presetsParseByNameAndShowTheirLabels() {
        for (EditorLayoutPreset preset : EditorLayoutPreset.values()) {
            assertEquals(preset, EditorLayoutPreset.from(preset.name()));
        }
        // from() matches constant names only, so a plain word like "Portrait" yields null rather
        // than a preset.
        assertNull(EditorLayoutPreset.from("Portrait"));
        assertEquals("Post - Landscape", EditorLayoutPreset.FACEBOOK_POST_LANDSCAPE.toString());
        assertEquals(Arrays.asList("Basic", "Facebook", "WhatsApp"), EditorLayoutPreset.getCategories());
        assertEquals(Arrays.asList(EditorLayoutPreset.BASIC_IMAGE_PORTRAIT, EditorLayoutPreset.BASIC_IMAGE_LANDSCAPE, EditorLayoutPreset.BASIC_IMAGE_SQUARE),
                EditorLayoutPreset.getItemsForCategory("Facebook"));
    }

    @Test
    public void orientationAndPreviewImageFollowThePresetsRatio() {
        for (EditorLayoutPreset preset : EditorLayoutPreset.values()) {
            Bitmap preview = preset.getPreviewImage(RuntimeEnvironment.getApplication());
            float ratio = preview.getWidth() / (float) preview.getHeight();
            // A ratio below 1 must report PORTRAIT and anything else LANDSCAPE, so a square
            // preview (ratio 1) is expected as LANDSCAPE.
            assertEquals(preset.name(), ratio < 1 ? Orientation.PORTRAIT : Orientation.LANDSCAPE, preset.getOrientation());
        }
        // 0.75 of 48 means a 36 px wide preview, with a tolerance of 0.01 × 48, just under half a
        // pixel.
        assertEquals(0.75f, EditorLayoutPreset.FACEBOOK_POST_PORTRAIT.getPreviewImage(RuntimeEnvironment.getApplication()).getWidth() / 48f, 0.01);
    }
}
