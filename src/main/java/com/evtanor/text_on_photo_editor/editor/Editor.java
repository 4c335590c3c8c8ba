package com.evtanor.text_on_photo_editor.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanor.boilerplate.base.FbbAppCompatActivity;
import com.evtanor.boilerplate.utils.FbbFileSystem;
import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.boilerplate.utils.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Fills an area of its activity with a canvas of the selected aspect ratio, on which the layers
 * lie, and a floating panel with the selected layer's buttons.
 */
public class Editor {
    private static Editor sharedInstance = null;

    public FbbAppCompatActivity parentActivity;

    FrameLayout flEditorArea;
    FrameLayout flCanvas;
    LinearLayout llFloatingOverlayButtonPanel;
    ArrayList<Layer> layers = new ArrayList<>();
    Layer selectedLayer;

    public Editor(FbbAppCompatActivity parentActivity, FrameLayout flEditorArea) {
        this.parentActivity = parentActivity;
        this.flEditorArea = flEditorArea;

        flCanvas = new FrameLayout(parentActivity);
        flCanvas.setBackgroundColor(Color.WHITE);
        flEditorArea.addView(flCanvas, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        llFloatingOverlayButtonPanel = new LinearLayout(parentActivity);
        llFloatingOverlayButtonPanel.setVisibility(View.GONE);
        flEditorArea.addView(llFloatingOverlayButtonPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        sharedInstance = this;
    }

    /**
     * The editor that was opened last, or null.
     */
    public static Editor getSharedInstance() {
        return sharedInstance;
    }

    /**
     * The area the editor fills, as laid out.
     */
    public Size getMaxSize() {
        return new Size(flEditorArea.getWidth(), flEditorArea.getHeight());
    }

    /**
     * The canvas, as laid out.
     */
    public Size getSize() {
        return new Size(flCanvas.getWidth(), flCanvas.getHeight());
    }

    /**
     * Sizes the canvas to the largest rectangle of the "width:height" ratio inside getMaxSize(),
     * so the area must have been laid out.
     */
    public void setSelectedAspectRatio(String aspectRatio) {
        String[] parts = aspectRatio.split(":");
        float ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        Size maxSize = getMaxSize();
        int width = maxSize.width;
        int height = Math.round(width / ratio);
        if (height > maxSize.height) {
            height = maxSize.height;
            width = Math.round(height * ratio);
        }
        flCanvas.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
        flCanvas.addView(layer.rootView);
        selectLayer(layer);
    }

    /**
     * Shows the layer's inline buttons, hides the others', and puts its panel controls in the
     * floating panel.
     */
    public void selectLayer(Layer layer) {
        selectedLayer = layer;
        for (Layer each : layers) {
            if (each == layer) {
                each.showAllInlineButtons();
            } else {
                each.hideAllInlineButtons();
            }
        }
        llFloatingOverlayButtonPanel.removeAllViews();
        llFloatingOverlayButtonPanel.addView(layer.llLayerButtonPanelControls);
        updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
    }

    /**
     * Places the panel below the selected layer, or above it when there is no room below, kept
     * inside the editor's area.
     */
    public void updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition() {
        if (selectedLayer == null) {
            return;
        }
        llFloatingOverlayButtonPanel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int panelWidth = llFloatingOverlayButtonPanel.getMeasuredWidth();
        int panelHeight = llFloatingOverlayButtonPanel.getMeasuredHeight();

        Point position = selectedLayer.getPosition();
        int x = flCanvas.getLeft() + position.x;
        int y = flCanvas.getTop() + position.y + selectedLayer.getSize().height;
        if (y + panelHeight > flEditorArea.getHeight()) {
            y = flCanvas.getTop() + position.y - panelHeight;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llFloatingOverlayButtonPanel.getLayoutParams();
        layoutParams.leftMargin = Math.max(0, Math.min(x, flEditorArea.getWidth() - panelWidth));
        layoutParams.topMargin = Math.max(0, Math.min(y, flEditorArea.getHeight() - panelHeight));
        llFloatingOverlayButtonPanel.setLayoutParams(layoutParams);
        llFloatingOverlayButtonPanel.setVisibility(View.VISIBLE);
    }

    public boolean isWorkInProgress() {
        return !layers.isEmpty();
    }

    /**
     * Renders the canvas with its layers into a PNG in the drafts folder; false when nothing was
     * written.
     */
    public boolean saveAsDraft() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(flCanvas.getWidth(), flCanvas.getHeight(), Bitmap.Config.ARGB_8888);
            flCanvas.draw(new Canvas(bitmap));
            File draftFile = new File(FbbFileSystem.getDraftsDirectory(), "draft_" + FbbUtils.getCurrentTimestamp() + ".png");
            try (OutputStream outputStream = new FileOutputStream(draftFile)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (Exception e) {
            FbbUtils.logError("Editor", "saveAsDraft failed : " + e);
            return false;
        }
    }
}
