/*
 * onCreate inflates the layout and builds an Editor over flEditor. It posts the preset's setup so
 * that it runs once the area has a size. It then either asks for the storage permissions or, when
 * they are already held, tells FbbApplication at once. The add-picture button launches an image
 * picker, and the chosen image is decoded, shrunk to fit the canvas and added as a
 * PencilSketchLayer. A double tap on that layer opens a blur dialog, whose result replaces the
 * layer's bitmap.
 */
package com.evtanor.text_on_photo_editor.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanor.boilerplate.base.FbbAppCompatActivity;
import com.evtanor.boilerplate.base.FbbApplication;
import com.evtanor.boilerplate.utils.ExceptionManager;
import com.evtanor.boilerplate.utils.Size;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.editor.Editor;
import com.evtanor.text_on_photo_editor.editor.EditorLayoutPreset;
import com.evtanor.text_on_photo_editor.editor.Layer;
import com.evtanor.text_on_photo_editor.editor.PencilSketchLayer;
import com.evtanor.text_on_photo_editor.fragments.SimpleImageBlurFragment;

import java.io.InputStream;

/**
 * The launcher: opens the editor with the layout preset that the intent names (the extra
 * EXTRA_LAYOUT_PRESET, a preset's name; BASIC_IMAGE_SQUARE without it or for an unknown name) and
 * adds pictures to it.
 */
public class EditorActivity extends FbbAppCompatActivity implements Layer.SimpleLayerCallbacks {
    public static final String EXTRA_LAYOUT_PRESET = "LAYOUT_PRESET";
    /**
     * The two request codes only need to differ from each other, so that the picker's result can
     * be told from the permission result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_STORAGE_PERMISSIONS = 2;

    Editor editor;
    EditorLayoutPreset layoutPreset;
    FrameLayout flEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        initialize();

        // Both branches end in the same FbbApplication call once permissions are held. If the user
        // denies them, that call never happens.
        if (FbbApplication.arePermissionsAlreadyGranted(this)) {
            FbbApplication.onAllPermissionGrantedInMainActivity(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSIONS);
        }
    }

    @Override
    protected void initialize() {
        initializeVariables();
        initializeButtons();
        // Set after both steps, so it is true only once the editor and the button listener exist.
        isInitialized = true;
    }

    @Override
    protected void initializeVariables() {
        String layoutPresetName = getIntent().getStringExtra(EXTRA_LAYOUT_PRESET);
        layoutPreset = layoutPresetName == null ? null : EditorLayoutPreset.from(layoutPresetName);
        if (layoutPreset == null) {
            layoutPreset = EditorLayoutPreset.BASIC_IMAGE_SQUARE;
        }

        flEditor = findViewById(R.id.flEditor);
        // The Editor adds its canvas and floating panel to flEditor and becomes
        // Editor.getSharedInstance().
        editor = new Editor(this, flEditor);
        // the preset sizes the canvas from the editor's area, known once it is laid out
        flEditor.post(new Runnable() {
            @Override
            public void run() {
                layoutPreset.initEditor(editor);
            }
        });
    }

    @Override
    protected void initializeButtons() {
        findViewById(R.id.btnAddPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Accepts any image MIME type. The choice comes back in onActivityResult under
                // REQUEST_PICK_IMAGE.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without an intent, is ignored without a message.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                // addPicture runs inside the try, so any exception it throws, such as one caused
                // by a null bitmap from an undecodable file, ends in the catch below.
                addPicture(BitmapFactory.decodeStream(inputStream));
            } catch (Exception e) {
                // The failure is only logged; the user sees nothing.
                ExceptionManager.processCaughtException(this, e, "At adding a picture");
            }
        }
    }

    /**
     * Scales the picture down to fit inside the editor and adds it as a layer.
     */
    void addPicture(Bitmap bitmap) {
        Size editorSize = editor.getSize();
        // Worked example: a 2000x1000 bitmap on a 1000x1000 canvas gives min(0.5, 1.0) = 0.5, so
        // it becomes 1000x500. A 400x300 bitmap gives 1 and is left as is, because the outer min
        // stops any upscaling. Before the canvas is laid out its size is 0, so the scale is 0.
        float scale = Math.min(1f, Math.min(editorSize.width / (float) bitmap.getWidth(), editorSize.height / (float) bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max(1, ...) keeps each side at least one pixel, which createScaledBitmap
            // requires, even with a zero scale or a very thin image.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        editor.addLayer(new PencilSketchLayer(editor, bitmap, this));
    }

    /**
     * A double tap, or the layer's edit button, opens the blur dialog on the layer's picture.
     */
    @Override
    public void onDoubleTap(Layer layer) {
        // Every layer this activity creates is a PencilSketchLayer. Any other Layer type sent to
        // this callback would throw ClassCastException.
        final PencilSketchLayer pencilSketchLayer = (PencilSketchLayer) layer;
        SimpleImageBlurFragment.newInstance(pencilSketchLayer.getBitmap(), new SimpleImageBlurFragment.SimpleImageBlurFragmentListener() {
            @Override
            public void onImageBlurred(Bitmap bitmap) {
                // The new bitmap is stored first, and then the layer is asked to refresh its view.
                pencilSketchLayer.setBitmap(bitmap);
                pencilSketchLayer.updateElementViewUi();
            }

            // Cancelling keeps the layer's current bitmap.
            @Override
            public void onImageBlurringCancelled() {
            }
        }).show(getSupportFragmentManager(), "SimpleImageBlurFragment");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the actual grants instead of reading grantResults, so a partial grant does
        // nothing here.
        if (requestCode == REQUEST_STORAGE_PERMISSIONS && FbbApplication.arePermissionsAlreadyGranted(this)) {
            FbbApplication.onAllPermissionGrantedInMainActivity(this);
        }
    }
}
