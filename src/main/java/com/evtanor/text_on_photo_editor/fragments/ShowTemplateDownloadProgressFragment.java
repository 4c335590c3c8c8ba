/*
 * A full-screen, title-less dialog that shows the download progress of one template category in
 * four stages: clip art, background frame, tagged image and template. A caller builds it with
 * newInstance, passing the category and a listener. onCreateView inflates the layout, binds the
 * four stage rows, writes the category's display name, and only then calls onCreateViewComplete.
 * That callback tells the caller the stage setters can now be used, because the row fields are
 * assigned only at that point. Each stage has three setters: one moves the indicator to that row,
 * one writes a percentage, and one writes 100%.
 */
package com.evtanor.text_on_photo_editor.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanor.boilerplate.base.FbbDialogFragment;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.models.TemplateCategory;

public class ShowTemplateDownloadProgressFragment extends FbbDialogFragment {
    /**
     * Stores both arguments straight into fields, not into fragment arguments. Both must be
     * non-null, because onCreateView reads the category's display name and calls the listener.
     */
    public static ShowTemplateDownloadProgressFragment newInstance(TemplateCategory selectedTemplateCategory, ShowTemplateDownloadProgressFragmentListener parentListener) {
        ShowTemplateDownloadProgressFragment fragment = new ShowTemplateDownloadProgressFragment();
        fragment.selectedTemplateCategory = selectedTemplateCategory;
        fragment.parentListener = parentListener;

        return fragment;
    }

    TemplateCategory selectedTemplateCategory;
    ShowTemplateDownloadProgressFragmentListener parentListener;

    /**
     * Each row contains its own imgIndicator and tvPercent children. Every setter looks these up
     * inside its row, so the same ids resolve to that row's views and not the first match in the
     * layout.
     */
    LinearLayout llDownloadingClipArt;
    LinearLayout llDownloadingBackgroundFrame;
    LinearLayout llDownloadingTaggedImage;
    LinearLayout llDownloadingTemplate;

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclassing Dialog routes the Back key to handleBackPressed instead of the default
        // Dialog behaviour, which cancels a cancelable dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                handleBackPressed();
            }
        };

        // requestFeature has to run before any content is set on the window, so it happens here,
        // before the fragment's view is attached. The transparent background lets the inflated
        // layout draw its own backdrop.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog returns null when the fragment is not shown as a dialog. The size is applied
        // in onStart so that it overrides the theme's default wrap-content window size and makes
        // the dialog fill the screen.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void handleBackPressed() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateRootView(inflater, container);
        initialize();

        // Runs after initialize, so the caller's first setter call finds the row fields already
        // bound. Any setter call before this point would dereference null fields.
        parentListener.onCreateViewComplete();

        return rootView;
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_show_template_download_progress, container, false);
        return rootView;
    }

    @Override
    protected void initialize() {
        initializeVariables();
    }

    @Override
    protected void initializeVariables() {
        // The row lookups must come before any setter call. The display name is written once here
        // and never updated.
        llDownloadingClipArt = rootView.findViewById(R.id.llDownloadingClipArt);
        llDownloadingBackgroundFrame = rootView.findViewById(R.id.llDownloadingBackgroundFrame);
        llDownloadingTaggedImage = rootView.findViewById(R.id.llDownloadingTaggedImage);
        llDownloadingTemplate = rootView.findViewById(R.id.llDownloadingTemplate);
        ((TextView) rootView.findViewById(R.id.tvTemplateDisplayName)).setText(selectedTemplateCategory.getDisplayName());
    }

    /**
     * Shows this row's indicator and hides the other three. For example, a later call to
     * setAsDownloadingBackgroundFrame moves the indicator from this row to the next. INVISIBLE
     * keeps the hidden indicators' space, so the rows do not shift as the stage changes.
     */
    public void setAsDownloadingClipArt() {
        llDownloadingClipArt.findViewById(R.id.imgIndicator).setVisibility(View.VISIBLE);
        llDownloadingBackgroundFrame.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingTaggedImage.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingTemplate.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
    }

    /**
     * The value is written as given, with no clamping; 42 shows as "42%".
     */
    public void setClipArtDownloadingProgress(int progress) {
        ((TextView) llDownloadingClipArt.findViewById(R.id.tvPercent)).setText(String.valueOf(progress) + "%");
    }

    /**
     * Writes a fixed "100%" whatever the last progress value was. It leaves the indicator alone;
     * the indicator moves only when another setAsDownloading method runs.
     */
    public void setClipArtDownloadingAsComplete() {
        ((TextView) llDownloadingClipArt.findViewById(R.id.tvPercent)).setText("100%");
    }

    public void setAsDownloadingBackgroundFrame() {
        llDownloadingClipArt.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingBackgroundFrame.findViewById(R.id.imgIndicator).setVisibility(View.VISIBLE);
        llDownloadingTaggedImage.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingTemplate.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
    }

    public void setBackgroundFrameDownloadingProgress(int progress) {
        ((TextView) llDownloadingBackgroundFrame.findViewById(R.id.tvPercent)).setText(String.valueOf(progress) + "%");
    }

    public void setBackgroundFrameDownloadingAsComplete() {
        ((TextView) llDownloadingBackgroundFrame.findViewById(R.id.tvPercent)).setText("100%");
    }

    public void setAsDownloadingTaggedImage() {
        llDownloadingClipArt.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingBackgroundFrame.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingTaggedImage.findViewById(R.id.imgIndicator).setVisibility(View.VISIBLE);
        llDownloadingTemplate.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
    }

    public void setTaggedImageDownloadingProgress(int progress) {
        ((TextView) llDownloadingTaggedImage.findViewById(R.id.tvPercent)).setText(String.valueOf(progress) + "%");
    }

    public void setTaggedImageDownloadingAsComplete() {
        ((TextView) llDownloadingTaggedImage.findViewById(R.id.tvPercent)).setText("100%");
    }


    public void setAsDownloadingTemplate() {
        llDownloadingClipArt.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingBackgroundFrame.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingTaggedImage.findViewById(R.id.imgIndicator).setVisibility(View.INVISIBLE);
        llDownloadingTemplate.findViewById(R.id.imgIndicator).setVisibility(View.VISIBLE);
    }

    public void setTemplateDownloadingProgress(int progress) {
        ((TextView) llDownloadingTemplate.findViewById(R.id.tvPercent)).setText(String.valueOf(progress) + "%");
    }

    public void setTemplateDownloadingAsComplete() {
        ((TextView) llDownloadingTemplate.findViewById(R.id.tvPercent)).setText("100%");
    }

    /**
     * Implemented by the caller, which learns through it when the stage setters become usable.
     */
    public interface ShowTemplateDownloadProgressFragmentListener {
        void onCreateViewComplete();
    }
}
