/*
 * Drives the editor screen end to end under Robolectric with native graphics. Each test opens
 * EditorActivity, optionally with a layout preset, and picks a generated picture into a new
 * PencilSketchLayer. It then acts on the layer through synthetic touches or button clicks and
 * reads back the layer's size, position, handle visibility and bitmaps. The Editor comes from
 * getSharedInstance once the activity is built, and TestSupport.await sits between actions and
 * assertions.
 */
package com.evtanor.text_on_photo_editor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtanor.TestSupport;
import com.evtanor.boilerplate.utils.FbbFileSystem;
import com.evtanor.text_on_photo_editor.activities.EditorActivity;
import com.evtanor.text_on_photo_editor.fragments.SimpleImageBlurFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private EditorActivity activity;
    private Editor editor;

    /**
     * Passes the preset extra only when one is given, then blocks until the canvas has a positive
     * layout width and no layout pending; every size check below relies on this wait.
     */
    private void openEditor(String layoutPreset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        if (layoutPreset != null) {
            intent.putExtra(EditorActivity.EXTRA_LAYOUT_PRESET, layoutPreset);
        }
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        editor = Editor.getSharedInstance();
        TestSupport.await(() -> editor.flCanvas.getLayoutParams().width > 0 && !editor.flCanvas.isLayoutRequested());
    }

    /** A picture, left half red and right half blue. */
    private static Bitmap picture(int width, int height) {
        // Columns from width / 2 onward turn blue, so for a width of 100, columns 0–49 are red and
        // 50–99 blue, putting the colour edge at x = 50.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    private PencilSketchLayer addPicture(int width, int height) {
        TestSupport.pickPicture(activity, picture(width, height));
        // The picked picture is taken from the end of editor.layers, where the newest layer sits;
        // the cast assumes it is a PencilSketchLayer.
        PencilSketchLayer layer = (PencilSketchLayer) editor.layers.get(editor.layers.size() - 1);
        TestSupport.await(() -> layer.getSize().width > 0);
        return layer;
    }

    /**
     * One straight drag: down at (100, 100), then a single move and an up at (100 + dx, 100 + dy),
     * ten milliseconds apart, dispatched straight to the given view.
     */
    private static void drag(View view, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        TestSupport.await(() -> true);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, the first finger fixed at (10, 10) and the
     * second at (secondFingerX, 10), so the finger gap is secondFingerX − 10.
     */
    private static MotionEvent twoFingers(int action, float secondFingerX) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 10;
        coords[1].x = secondFingerX;
        coords[1].y = 10;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void presetGivesTheCanvasItsRatio() {
        openEditor("BASIC_IMAGE_PORTRAIT");
        // BASIC_IMAGE_PORTRAIT gives a 3:4 canvas, within 0.01 of 0.75, and the canvas must reach
        // its maximum size along at least one side.
        assertEquals(3 / 4f, editor.getSize().width / (float) editor.getSize().height, 0.01);
        assertTrue(editor.getSize().width == editor.getMaxSize().width || editor.getSize().height == editor.getMaxSize().height);

        openEditor("Portrait");
        // "Portrait" is not a preset name, and the canvas comes out square.
        assertEquals(editor.getSize().width, editor.getSize().height);
    }

    @Test
    public void pickedPictureIsScaledIntoALayerOnTheCanvas() {
        openEditor(null);
        // The 2:1 picture is fitted to the canvas width and keeps its ratio, so the layer's height
        // is half that width, within 1 px for rounding.
        PencilSketchLayer layer = addPicture(2000, 1000);
        assertSame(editor.flCanvas, layer.rootView.getParent());
        assertTrue(editor.isWorkInProgress());
        assertEquals(editor.getSize().width, layer.getSize().width);
        assertEquals(editor.getSize().width / 2, layer.getSize().height, 1);
    }

    @Test
    public void handlesResizeFromTheFixedOrMovedEdge() {
        openEditor(null);
        PencilSketchLayer layer = addPicture(100, 80);
        // Starts from a 100 × 80 layer at (50, 60). A right or bottom handle changes only the
        // size, while a left or top handle also shifts the position by the same amount, so the
        // opposite edge stays put.
        layer.doMovePositionTo(50, 60);

        drag(layer.imgInlineResizeWidthButton, 30, 0);
        assertEquals(130, layer.getSize().width);
        assertEquals(new Point(50, 60), layer.getPosition());

        // Left edge pulled 20 px out: width 130 + 20 = 150 and x 50 − 20 = 30.
        drag(layer.imgInlineResizeWidthButton_Left, -20, 0);
        assertEquals(150, layer.getSize().width);
        assertEquals(new Point(30, 60), layer.getPosition());

        // Top edge pushed 30 px down: height 80 − 30 = 50 and y 60 + 30 = 90.
        drag(layer.imgInlineResizeHeightButton_Top, 0, 30);
        assertEquals(50, layer.getSize().height);
        assertEquals(new Point(30, 90), layer.getPosition());

        // A 1000 px upward pull on the bottom handle stops at a height of 40.
        drag(layer.imgInlineResizeHeightButton, 0, -1000);
        assertEquals(40, layer.getSize().height);

        // A 5000 px pull to the right is capped at the canvas edge: width = canvas width − x, with
        // x still 30.
        drag(layer.imgInlineResizeWidthButton, 5000, 0);
        assertEquals(editor.getSize().width - 30, layer.getSize().width);
    }

    @Test
    public void pinchResizesAndOneFingerDragsInsideTheEditor() {
        openEditor(null);
        PencilSketchLayer layer = addPicture(100, 80);
        layer.rootView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_DOWN, 10));
        // The second finger lands at x = 20, 10 px from the first; moving it to 60 widens the gap
        // to 50, which grows the 100 × 80 layer.
        layer.rootView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        layer.rootView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 60));
        // one step of 2% on each side, since 1% of 80 px is under a pixel
        assertEquals(new Point(102, 82), new Point(layer.getSize().width, layer.getSize().height));
        Point pinched = layer.getPosition();
        // This pointer-up carries index 0, so the finger at (10, 10) lifts and the one at (60, 10)
        // stays; the next move to (61, 11) is a 1 px step on each axis and moves the layer by
        // exactly that.
        layer.rootView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, 60));
        layer.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 61, 11, 0));
        assertEquals(new Point(pinched.x + 1, pinched.y + 1), layer.getPosition());

        // A far drag left and down keeps the layer inside the canvas: x stops at 0 and y at canvas
        // height − 82, the layer's height after the pinch.
        drag(layer.rootView, -500, 5000);
        assertEquals(new Point(0, editor.getSize().height - 82), layer.getPosition());
    }

    @Test
    public void tapSelectsTheLayerAndShowsItsPanelBelowIt() {
        openEditor(null);
        PencilSketchLayer first = addPicture(100, 80);
        PencilSketchLayer second = addPicture(60, 60);
        assertEquals(View.VISIBLE, second.imgInlineResizeWidthButton.getVisibility());
        TestSupport.await(() -> true);
        // The floating panel sits right below the selected layer, here the 60 px one added last,
        // so its top is the canvas top + 60.
        assertEquals(editor.flCanvas.getTop() + 60, editor.llFloatingOverlayButtonPanel.getTop());

        // A zero-length drag is a tap: it selects the first layer and hides every handle of the
        // second.
        drag(first.rootView, 0, 0);
        assertEquals(View.VISIBLE, first.imgInlineResizeWidthButton.getVisibility());
        assertEquals(View.GONE, second.imgInlineResizeWidthButton.getVisibility());
        assertEquals(View.GONE, second.imgInlineResizeWidthButton_Left.getVisibility());
        assertEquals(View.GONE, second.imgInlineResizeHeightButton_Top.getVisibility());
        // Selection moves the layer's own button panel into the editor's floating panel, which is
        // now 80 px below the canvas top (the first layer's height) and aligned with the canvas's
        // left edge.
        assertSame(editor.llFloatingOverlayButtonPanel, first.llLayerButtonPanelControls.getParent());
        assertEquals(View.VISIBLE, editor.llFloatingOverlayButtonPanel.getVisibility());
        assertEquals(editor.flCanvas.getTop() + 80, editor.llFloatingOverlayButtonPanel.getTop());
        assertEquals(editor.flCanvas.getLeft(), editor.llFloatingOverlayButtonPanel.getLeft());
    }

    @Test
    public void editBlurAndOkPutsTheBlurredPictureIntoTheLayer() {
        openEditor(null);
        PencilSketchLayer layer = addPicture(100, 80);
        Bitmap original = layer.getBitmap();

        layer.llButtonPanelEditPencilSketchButton.performClick();
        TestSupport.await(() -> true);
        SimpleImageBlurFragment fragment = (SimpleImageBlurFragment) activity.getSupportFragmentManager().findFragmentByTag("SimpleImageBlurFragment");
        android.widget.SeekBar seekBar = fragment.getDialog().findViewById(com.evtanor.text_on_photo_editor.R.id.sbBlurRadius);
        seekBar.setProgress(5);
        // setProgress alone does not fire onStopTrackingTouch, so the registered listener is
        // called directly; the test then waits for the activity to clear progressDialog before
        // pressing OK.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestSupport.await(() -> activity.progressDialog == null);
        ((AlertDialog) fragment.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);

        // OK gives the layer a new bitmap and shows that same object in the element view.
        assertNotEquals(original, layer.getBitmap());
        assertSame(layer.getBitmap(), ((android.graphics.drawable.BitmapDrawable) layer.getElementView().getDrawable()).getBitmap());
        // (50, 40) is the first blue column of the 100 × 80 picture; after blurring it holds some
        // red too, while the original still has pure blue there, so the blur was done on a copy.
        int atTheEdge = layer.getBitmap().getPixel(50, 40);
        assertTrue(Color.red(atTheEdge) > 0 && Color.blue(atTheEdge) > 0);
        assertEquals(Color.BLUE, original.getPixel(50, 40));
    }

    @Test
    public void saveAsDraftWritesAnImageOfTheWork() throws Exception {
        openEditor(null);
        PencilSketchLayer layer = addPicture(100, 80);
        // With the 100 × 80 layer at (20, 30), canvas point (25, 35) lies 5 px inside its red half
        // and (10, 10) lies outside it on white.
        layer.doMovePositionTo(20, 30);
        TestSupport.await(() -> true);

        assertTrue(editor.saveAsDraft());
        File[] drafts = FbbFileSystem.getDraftsDirectory().listFiles();
        byte[] png = Files.readAllBytes(drafts[0].toPath());
        Bitmap draft = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(editor.getSize().width, draft.getWidth());
        assertEquals(Color.RED, draft.getPixel(25, 35));
        assertEquals(Color.WHITE, draft.getPixel(10, 10));
    }
}
