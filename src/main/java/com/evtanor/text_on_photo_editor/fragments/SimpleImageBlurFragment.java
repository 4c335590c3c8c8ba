/*
 * A dialog that lets the user preview a blur of a bitmap at a chosen radius and then hand the
 * result back. onCreateDialog builds an AlertDialog with OK and Cancel buttons around a custom
 * view that holds an ImageView and a SeekBar. When the user releases the SeekBar, the radius is
 * clamped to 1–250 and BlurBuilder blurs the original bitmap on a background task. The result is
 * stored and shown in the preview. Each blur starts from the original bitmap, so repeated
 * adjustments replace each other rather than stacking. OK passes back the last blurred bitmap, or
 * reports cancellation if none was produced.
 */
package com.evtanor.text_on_photo_editor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evtanor.boilerplate.base.FbbAppCompatActivity;
import com.evtanor.boilerplate.base.FbbDialogFragment;
import com.evtanor.boilerplate.utils.AsyncTaskV2;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.utils.BlurBuilder;

import java.util.concurrent.Executor;

public class SimpleImageBlurFragment extends FbbDialogFragment {

    /**
     * blurredBitmap starts as null, so pressing OK before any blur has finished reports
     * cancellation rather than an image.
     */
    public static SimpleImageBlurFragment newInstance(Bitmap originalBitmap, SimpleImageBlurFragmentListener simpleImageBlurFragmentListener) {
        SimpleImageBlurFragment fragment = new SimpleImageBlurFragment();
        fragment.parentListener = simpleImageBlurFragmentListener;
        fragment.originalBitmap = originalBitmap;
        fragment.blurredBitmap = null;

        return fragment;
    }

    SimpleImageBlurFragmentListener parentListener;

    /**
     * originalBitmap is never replaced. blurredBitmap holds the most recent non-null blur result.
     */
    Bitmap originalBitmap;
    Bitmap blurredBitmap;

    ImageView imageView;
    SeekBar sbBlurRadius;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle("Blur Image")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Null means no blur task has delivered a bitmap yet, either because the
                        // slider was never released or because every result was null.
                        if (blurredBitmap == null) {
                            parentListener.onImageBlurringCancelled();
                        } else {
                            parentListener.onImageBlurred(blurredBitmap);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel only dismisses the dialog; neither listener method is called.
                        dialog.dismiss();
                    }
                });

        // The view is inflated manually because AlertDialog takes a ready-made view. There is no
        // parent yet, so null is passed. initialize must run before create so the preview and
        // slider are bound.
        inflateRootView(LayoutInflater.from(getActivity()), null);
        alertDialogBuilder.setView(rootView);

        initialize();

        return alertDialogBuilder.create();
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_simple_image_blur, container, false);
        return rootView;
    }

    @Override
    protected void initialize() {
        initializeVariables();
        initializeImageView();
        initializeSeekBar();
    }

    @Override
    protected void initializeVariables() {

    }

    private void initializeImageView() {
        imageView = rootView.findViewById(R.id.imageView);
        imageView.setImageBitmap(originalBitmap);
    }

    private void initializeSeekBar() {
        sbBlurRadius = rootView.findViewById(R.id.sbBlurRadius);
        sbBlurRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Blurring runs only when the drag ends, so one task starts per release rather than
            // one per progress step. A value of 0 is raised to 1 and a value of 300 is lowered to
            // 250 before it is used as the radius.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress <= 0) {
                    progress = 1;
                }

                if (progress > 250) {
                    progress = 250;
                }

                setCurrentBlurredImage(progress);
            }
        });
    }

    protected void setCurrentBlurredImage(final int progress) {
        // The host activity must be an FbbAppCompatActivity, or this cast throws. A progress
        // dialog is shown until onPostExecute dismisses it.
        final FbbAppCompatActivity fbbAppCompatActivity = (FbbAppCompatActivity) getActivity();
        fbbAppCompatActivity.showProgressDialog("Blurring Image", "Please wait...");

        // The task's String parameters are not used; the radius comes from the captured progress
        // value.
        AsyncTaskV2<String, Integer, Bitmap> asyncTaskV2 = new AsyncTaskV2<String, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                return BlurBuilder.blurFullImage(originalBitmap, progress);
            }

            @Override
            protected Executor getPreferredExecutor() {
                return AsyncTaskV2.EXECUTORS.PARALLEL;
            }

            @Override
            public void cancelAsyncTask(boolean b) {

            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The progress dialog is dismissed even when the result is null. In that case the
                // previous blurredBitmap and preview stay. If several releases overlap, the task
                // whose onPostExecute runs last decides the stored bitmap.
                fbbAppCompatActivity.dismissProgressDialog();

                if (bitmap != null) {
                    blurredBitmap = bitmap;
                    imageView.setImageBitmap(blurredBitmap);
                }
            }
        };

        asyncTaskV2.executeOnPreferredExecutor();
    }

    /**
     * The host implements this to receive either the chosen blurred bitmap or a notice that no
     * blur was applied.
     */
    public interface SimpleImageBlurFragmentListener {

        void onImageBlurred(Bitmap bitmap);

        void onImageBlurringCancelled();
    }
}
