/*
 * Exercises SelectHashtagsFragment as a dialog shown over EditorActivity. Tests tap grid cells
 * through the adapter, press the dialog buttons, and record every listener callback in results,
 * then check what was reported and whether the dialog stayed open. The second test also recreates
 * the activity and restores one from saved state.
 */
package com.evtanor.text_on_photo_editor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtanor.TestSupport;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.activities.EditorActivity;
import com.evtanor.text_on_photo_editor.controllers.HashtagManager;
import com.evtanor.text_on_photo_editor.models.Hashtag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hashtag chooser, hosted in the start activity as another screen would host it. */
@RunWith(RobolectricTestRunner.class)
public class SelectHashtagsFragmentTest {
    /**
     * Listener calls in order: each confirmed selection list, or the string "cancelled" for a
     * cancel.
     */
    private final List<Object> results = new ArrayList<>();
    private final SelectHashtagsFragment.SelectHashtagsFragmentListener listener = new SelectHashtagsFragment.SelectHashtagsFragmentListener() {
        @Override
        public void onHashtagsSelected(ArrayList<Hashtag> selectedHashtags) {
            results.add(selectedHashtags);
        }

        @Override
        public void onHashtagsCancelled() {
            results.add("cancelled");
        }
    };

    /**
     * Kept in a field so a test can recreate the activity or save its state after open().
     */
    private ActivityController<EditorActivity> controller;

    private SelectHashtagsFragment open() {
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        SelectHashtagsFragment fragment = SelectHashtagsFragment.newInstance(new ArrayList<>(), listener);
        fragment.show(controller.get().getSupportFragmentManager(), "hashtags");
        TestSupport.await(() -> true);
        return fragment;
    }

    private void tap(SelectHashtagsFragment fragment, int position) {
        // A fresh cell from the adapter is passed to performItemClick, which runs the grid's
        // item-click listener for that position without any touch events.
        View cell = fragment.gvItems.getAdapter().getView(position, null, fragment.gvItems);
        fragment.gvItems.performItemClick(cell, position, 0);
    }

    @Test
    public void chooserTogglesHashtagsAndHandsTheSelectionOnOk() {
        SelectHashtagsFragment fragment = open();
        List<Hashtag> all = HashtagManager.getInstance(fragment.getActivity()).getAllHashtags();
        assertTrue(all.size() > 2);
        assertEquals(all.size(), fragment.gvItems.getAdapter().getCount());
        View first = fragment.gvItems.getAdapter().getView(0, null, fragment.gvItems);
        // The grid has one cell per stored hashtag, each showing it in toHashtagString form.
        assertEquals(all.get(0).toHashtagString(), ((TextView) first.findViewById(R.id.textView)).getText().toString());

        tap(fragment, 0);
        assertTrue(((CheckBox) first.findViewById(R.id.checkbox)).isChecked());
        tap(fragment, 0);
        assertFalse(((CheckBox) first.findViewById(R.id.checkbox)).isChecked());

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // Toggling the first cell on and off leaves nothing selected, and OK then keeps the dialog
        // open and calls no listener method.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        tap(fragment, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);
        assertFalse(dialog.isShowing());
        // With one hashtag selected, OK closes the dialog and hands over a single list whose only
        // entry equals a Hashtag built from that name alone.
        assertEquals(List.of(List.of(new Hashtag(all.get(1).getName()))), results);
    }

    @Test
    public void cancelAfterARotationTellsTheListenerAndARestoredProcessClosesTheDialog() {
        SelectHashtagsFragment fragment = open();
        controller.recreate();
        TestSupport.await(() -> true);
        ((AlertDialog) fragment.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the recreate, the negative button still reaches this test's listener as a cancel.
        TestSupport.await(() -> !results.isEmpty());
        assertEquals(List.of("cancelled"), results);

        fragment.show(controller.get().getSupportFragmentManager(), "hashtags");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // After the dialog is shown again and state is saved, an activity set up from that state
        // has no fragments, so the dialog does not come back.
        assertTrue(Robolectric.buildActivity(EditorActivity.class).setup(state).get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
