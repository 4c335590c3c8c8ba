/*
 * Adds SelectInbuiltFontFragment to EditorActivity's content view and checks its font grid. For
 * Malayalam there is one cell per inbuilt font, each showing the sample text in the form its font
 * needs, and a tapped cell is reported through the listener. An English instance hides the Unicode
 * logo, its grid still lists its fonts after a recreate, and saved state restores no fragment.
 */
package com.evtanor.text_on_photo_editor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.activities.EditorActivity;
import com.evtanor.text_on_photo_editor.utils.CustomFont;
import com.evtanor.text_on_photo_editor.utils.CustomFontLanguage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The inbuilt-font chooser, hosted in the start activity as another screen would host it. */
@RunWith(RobolectricTestRunner.class)
public class SelectInbuiltFontFragmentTest {

    @Test
    public void chooserShowsEachMalayalamFontInItsTextAndReportsTheTappedOne() {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = controller.get();
        CustomFontLanguage malayalam = CustomFontLanguage.MALAYALAM;
        List<CustomFont> selected = new ArrayList<>();
        // Both sample strings go in: the Unicode text and its ASCII form, which the legacy cell
        // displays.
        SelectInbuiltFontFragment fragment = SelectInbuiltFontFragment.newInstance(malayalam, malayalam.getDefaultDisplayText(), malayalam.getDefaultDisplayTextInAscii(),
                new SelectInbuiltFontFragment.SelectInbuiltFontFragmentListener() {
                    @Override
                    public void onInbuiltFontSelected(CustomFont customFont) {
                        selected.add(customFont);
                    }

                    @Override
                    public void onInbuiltFontCancelled() {
                    }
                });
        // commitNow attaches the fragment synchronously, so getView() is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        GridView grid = fragment.getView().findViewById(R.id.gvInbuiltFonts);
        assertEquals(2, grid.getAdapter().getCount());
        View unicodeCell = grid.getAdapter().getView(0, null, grid);
        View legacyCell = grid.getAdapter().getView(1, null, grid);
        // The first cell is the Unicode font, showing the native text, its family name and the
        // Unicode logo.
        assertEquals("മലയാളം", ((TextView) unicodeCell.findViewById(R.id.tvDisplayText)).getText().toString());
        assertEquals("Noto Sans Malayalam", ((TextView) unicodeCell.findViewById(R.id.tvFontFamilyName)).getText().toString());
        assertEquals(View.VISIBLE, unicodeCell.findViewById(R.id.imgUnicodeLogo).getVisibility());
        // The second cell shows the ASCII form, hides the logo and sets a typeface on its text.
        assertEquals("aebmfw", ((TextView) legacyCell.findViewById(R.id.tvDisplayText)).getText().toString());
        assertEquals(View.GONE, legacyCell.findViewById(R.id.imgUnicodeLogo).getVisibility());
        assertNotNull(((TextView) legacyCell.findViewById(R.id.tvDisplayText)).getTypeface());

        grid.performItemClick(legacyCell, 1, 0);
        // The item click reports the font at that position, here identified by its id.
        assertEquals("ml_tt_legacy", selected.get(0).getId());

        // This instance gets a null listener, and its grid is only inspected, never tapped.
        SelectInbuiltFontFragment english = SelectInbuiltFontFragment.newInstance(CustomFontLanguage.ENGLISH, "Aa", "Aa", null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, english).commitNow();
        GridView englishGrid = english.getView().findViewById(R.id.gvInbuiltFonts);
        assertEquals(View.GONE, englishGrid.getAdapter().getView(0, null, englishGrid).findViewById(R.id.imgUnicodeLogo).getVisibility());

        controller.recreate();
        // The same fragment object still lists two fonts after the activity is recreated.
        assertEquals(2, ((GridView) english.getView().findViewById(R.id.gvInbuiltFonts)).getAdapter().getCount());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // An activity set up from the saved state restores none of the added fragments.
        assertTrue(Robolectric.buildActivity(EditorActivity.class).setup(state).get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
