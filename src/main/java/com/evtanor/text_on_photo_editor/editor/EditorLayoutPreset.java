/*
 * Defines the layout presets an editor can start from and gives each one a display label, an
 * orientation, a bundled preview picture and a starting aspect ratio. from() turns a stored
 * constant name back into a preset, while toString() and getPreviewImage() provide what a picker
 * shows for it. initEditor() applies a preset by passing a "width:height" string to the Editor.
 * getCategories() and getItemsForCategory() supply category names and the presets listed under a
 * category.
 */
package com.evtanor.text_on_photo_editor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtanor.boilerplate.utils.Orientation;

import java.io.InputStream;
import java.util.ArrayList;

public enum EditorLayoutPreset {
    BASIC_IMAGE_SQUARE,
    BASIC_IMAGE_PORTRAIT,
    BASIC_IMAGE_LANDSCAPE,

    FACEBOOK_PROFILE_PICTURE,
    FACEBOOK_COVER_IMAGE,
    FACEBOOK_POST_SQUARE,
    FACEBOOK_POST_PORTRAIT,
    FACEBOOK_POST_LANDSCAPE,
    ;


    /**
     * Matches the exact, case-sensitive constant name and returns null for any other string rather
     * than throwing as valueOf does. A null name throws NullPointerException, because switching on
     * a String dereferences it.
     */
    public static EditorLayoutPreset from(String name) {
        EditorLayoutPreset layoutPreset = null;

        switch (name) {
            case "BASIC_IMAGE_SQUARE":
                layoutPreset = BASIC_IMAGE_SQUARE;
                break;

            case "BASIC_IMAGE_PORTRAIT":
                layoutPreset = BASIC_IMAGE_PORTRAIT;
                break;
            case "BASIC_IMAGE_LANDSCAPE":
                layoutPreset = BASIC_IMAGE_LANDSCAPE;
                break;
            case "FACEBOOK_PROFILE_PICTURE":
                layoutPreset = FACEBOOK_PROFILE_PICTURE;
                break;
            case "FACEBOOK_COVER_IMAGE":
                layoutPreset = FACEBOOK_COVER_IMAGE;
                break;
            case "FACEBOOK_POST_SQUARE":
                layoutPreset = FACEBOOK_POST_SQUARE;
                break;
            case "FACEBOOK_POST_PORTRAIT":
                layoutPreset = FACEBOOK_POST_PORTRAIT;
                break;
            case "FACEBOOK_POST_LANDSCAPE":
                layoutPreset = FACEBOOK_POST_LANDSCAPE;
                break;
        }

        return layoutPreset;
    }


    @Override
    public String toString() {
        // The FACEBOOK_ prefix is dropped from labels, so BASIC_IMAGE_SQUARE reads "Square" and
        // FACEBOOK_POST_SQUARE reads "Post - Square". Every constant has a case, so the empty
        // starting value is never returned for the current constants.
        String ret = "";

        switch (this) {
            case BASIC_IMAGE_SQUARE:
                ret = "Square";
                break;
            case BASIC_IMAGE_PORTRAIT:
                ret = "Portrait";
                break;
            case BASIC_IMAGE_LANDSCAPE:
                ret = "Landscape";
                break;
            case FACEBOOK_PROFILE_PICTURE:
                ret = "Profile Picture";
                break;
            case FACEBOOK_COVER_IMAGE:
                ret = "Cover Image";
                break;
            case FACEBOOK_POST_SQUARE:
                ret = "Post - Square";
                break;
            case FACEBOOK_POST_PORTRAIT:
                ret = "Post - Portrait";
                break;
            case FACEBOOK_POST_LANDSCAPE:
                ret = "Post - Landscape";
                break;
        }

        return ret;
    }


    public Orientation getOrientation() {
        // LANDSCAPE is the default. Only the two portrait presets switch to PORTRAIT, so the
        // square, profile and cover presets all report LANDSCAPE.
        Orientation orientation = Orientation.LANDSCAPE;

        switch (this) {
            case BASIC_IMAGE_PORTRAIT:
            case FACEBOOK_POST_PORTRAIT:
                orientation = Orientation.PORTRAIT;
                break;
        }

        return orientation;
    }


    public Bitmap getPreviewImage(Context context) {
        Bitmap bitmap = null;

        // The path is built from name(), not toString(), so each preview must be stored as
        // editor/layoutPresets/<CONSTANT_NAME>.jpg, for example
        // editor/layoutPresets/BASIC_IMAGE_SQUARE.jpg.
        String assetsFilePath = "editor/layoutPresets/" + name() + ".jpg";

        // try-with-resources closes the asset stream. A missing asset or any exception is printed,
        // and the method then returns null, as it also does when decodeStream cannot decode the
        // data; callers must handle a null bitmap.
        try (InputStream iconInputStream = context.getAssets().open(assetsFilePath)) {
            bitmap = BitmapFactory.decodeStream(iconInputStream);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Get the categories list
     */
    public static ArrayList<String> getCategories() {
        // A fresh list is built on every call, so a caller can change it without affecting later
        // calls.
        ArrayList<String> categories = new ArrayList<>();

        categories.add("Basic");
        categories.add("Facebook");
        categories.add("WhatsApp");

        return categories;
    }


    /**
     * Get the list of Layout Presets; the category is currently ignored
     * and the basic presets are always returned.
     */
    public static ArrayList<EditorLayoutPreset> getItemsForCategory(String category) {
        // The list order is portrait, landscape, square, which differs from declaration order.
        ArrayList<EditorLayoutPreset> items = new ArrayList<>();

        items.add(BASIC_IMAGE_PORTRAIT);
        items.add(BASIC_IMAGE_LANDSCAPE);
        items.add(BASIC_IMAGE_SQUARE);

        return items;
    }

    /**
     * Portrait presets set 3:4, the landscape and cover presets set 4:3, and the square and
     * profile presets set 1:1.
     */
    public void initEditor(Editor editor) {
        switch (this) {
            case BASIC_IMAGE_SQUARE:
                editor.setSelectedAspectRatio("1:1");
                break;
            case BASIC_IMAGE_PORTRAIT:
                editor.setSelectedAspectRatio("3:4");
                break;
            case BASIC_IMAGE_LANDSCAPE:
                editor.setSelectedAspectRatio("4:3");
                break;
            case FACEBOOK_PROFILE_PICTURE:
                editor.setSelectedAspectRatio("1:1");
                break;
            case FACEBOOK_COVER_IMAGE:
                editor.setSelectedAspectRatio("4:3");
                break;
            case FACEBOOK_POST_PORTRAIT:
                editor.setSelectedAspectRatio("3:4");
                break;
            case FACEBOOK_POST_LANDSCAPE:
                editor.setSelectedAspectRatio("4:3");
                break;
        }
    }
}
