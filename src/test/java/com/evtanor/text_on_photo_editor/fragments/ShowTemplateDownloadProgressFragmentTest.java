/*
 * Shows ShowTemplateDownloadProgressFragment as a dialog and walks it through four download stages
 * in order: clip art, background frame, tagged image, template. After the calls it checks which
 * stage carries the active indicator and which percent each row displays.
 */
package com.evtanor.text_on_photo_editor.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evtanor.TestSupport;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.activities.EditorActivity;
import com.evtanor.text_on_photo_editor.models.TemplateCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The template download progress, hosted in the start activity as another screen would host it. */
@RunWith(RobolectricTestRunner.class)
public class ShowTemplateDownloadProgressFragmentTest {
    /**
     * Counts calls to the callback passed to newInstance; exactly one is expected once the dialog
     * is shown.
     */
    private int viewsCreated = 0;

    /**
     * Renders the rows as one line in fixed stage order, "*" for a visible indicator or "-"
     * otherwise, then the percent text, e.g. "*42% -0% -0% -0%".
     */
    private String stageShown(View root) {
        StringBuilder shown = new StringBuilder();
        for (int row : new int[]{R.id.llDownloadingClipArt, R.id.llDownloadingBackgroundFrame, R.id.llDownloadingTaggedImage, R.id.llDownloadingTemplate}) {
            View stage = root.findViewById(row);
            shown.append(stage.findViewById(R.id.imgIndicator).getVisibility() == View.VISIBLE ? "*" : "-")
                    .append(((TextView) stage.findViewById(R.id.tvPercent)).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void progressShowsTheCategoryStagesAndPercents() {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        ShowTemplateDownloadProgressFragment fragment = ShowTemplateDownloadProgressFragment.newInstance(new TemplateCategory("Birthday"), () -> viewsCreated++);
        fragment.show(activity.getSupportFragmentManager(), "progress");
        TestSupport.await(() -> true);
        assertEquals(1, viewsCreated);
        View root = fragment.getView();
        assertEquals("Birthday", ((TextView) root.findViewById(R.id.tvTemplateDisplayName)).getText().toString());

        // Only the stage marked as downloading shows the indicator; stages not yet reached still
        // read 0%.
        fragment.setAsDownloadingClipArt();
        fragment.setClipArtDownloadingProgress(42);
        assertEquals("*42% -0% -0% -0%", stageShown(root));
        // Completing a stage fixes it at 100%, and marking the next stage moves the indicator
        // there.
        fragment.setClipArtDownloadingAsComplete();
        fragment.setAsDownloadingBackgroundFrame();
        fragment.setBackgroundFrameDownloadingProgress(7);
        assertEquals("-100% *7% -0% -0%", stageShown(root));
        fragment.setBackgroundFrameDownloadingAsComplete();
        fragment.setAsDownloadingTaggedImage();
        fragment.setTaggedImageDownloadingProgress(130);
        fragment.setTaggedImageDownloadingAsComplete();
        fragment.setAsDownloadingTemplate();
        fragment.setTemplateDownloadingProgress(99);
        assertEquals("-100% -100% -100% *99%", stageShown(root));
        fragment.setTemplateDownloadingAsComplete();
        // Completing the last stage keeps its indicator visible and shows 100%.
        assertEquals("-100% -100% -100% *100%", stageShown(root));
    }
}
