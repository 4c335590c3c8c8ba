package com.evtanor.text_on_photo_editor.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanor.boilerplate.utils.Size;

/**
 * An element on the editor's canvas. rootView holds the element view, inset by the default margin
 * so that the inline buttons can sit on its edges, and lies on the canvas at the element's
 * position. One finger drags the layer, two fingers pinch it, a tap selects it and a double tap
 * goes to the SimpleLayerCallbacks.
 */
public abstract class Layer {

    public enum LayerType {
        TEXT
    }

    public interface SimpleLayerCallbacks {
        void onDoubleTap(Layer layer);
    }

    /**
     * Side of an inline button, in pixels.
     */
    public static final int DEFAULT_SIZE_OF_INLINE_BUTTON = Math.round(24 * Resources.getSystem().getDisplayMetrics().density);

    protected Editor editor;
    protected Context context;
    protected LayerType layerType;
    protected SimpleLayerCallbacks simpleLayerCallbacks;
    protected FrameLayout rootView;
    protected FrameLayout.LayoutParams elementViewLayoutParams;
    protected LinearLayout llLayerButtonPanelControls;
    /**
     * Size of the element view in pixels.
     */
    protected Size size = new Size(0, 0);
    protected Size minElementViewSizeInDp;
    protected Size maxElementViewSizeInDp;
    protected boolean canGoOutsideEditor = false;

    /**
     * Subclasses call initialize() once their own fields are set.
     */
    public Layer(Editor editor, LayerType layerType, SimpleLayerCallbacks simpleLayerCallbacks) {
        this.editor = editor;
        this.context = editor.parentActivity;
        this.layerType = layerType;
        this.simpleLayerCallbacks = simpleLayerCallbacks;
    }

    public abstract View getElementView();

    protected abstract Size getMinElementViewSizeInDp();

    protected abstract Size getMaxElementViewSizeInDp();

    protected abstract void initializeElementView();

    /**
     * Pinch: delta is the change in the distance between the two fingers.
     */
    protected abstract void doResizeByDelta(int delta);

    protected abstract void doResizeByDelta(int deltaX, int deltaY);

    protected abstract void doResizeByDelta(int deltaX, int deltaY, boolean updatePosition);

    protected abstract void updateSizeReferenceFromElementView();

    protected void initialize() {
        rootView = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = -getDefaultMarginOfElementViewInPx();
        layoutParams.topMargin = -getDefaultMarginOfElementViewInPx();
        rootView.setLayoutParams(layoutParams);
        // the element's laid-out size is known only after a layout pass
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateSizeReferenceFromElementView();
                // a layer selected before its first layout gets its panel below it now
                if (editor.selectedLayer == Layer.this) {
                    editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                }
            }
        });
        initializeTouchHandling();

        initializeInlineControls();
        initializeButtonPanelControls();
    }

    private void initializeTouchHandling() {
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                editor.selectLayer(Layer.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                simpleLayerCallbacks.onDoubleTap(Layer.this);
                return true;
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            private float lastTouchX, lastTouchY, lastFingersDistance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastFingersDistance = getFingersDistance(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // the drag goes on from the finger that stays (raw = view point + one offset)
                        int stayingPointerIndex = event.getActionIndex() == 0 ? 1 : 0;
                        lastTouchX = event.getRawX() - event.getX() + event.getX(stayingPointerIndex);
                        lastTouchY = event.getRawY() - event.getY() + event.getY(stayingPointerIndex);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() > 1) {
                            float fingersDistance = getFingersDistance(event);
                            doResizeByDelta((int) (fingersDistance - lastFingersDistance));
                            lastFingersDistance = fingersDistance;
                        } else {
                            Point position = getPosition();
                            doMovePositionTo(position.x + (int) (event.getRawX() - lastTouchX), position.y + (int) (event.getRawY() - lastTouchY));
                            lastTouchX = event.getRawX();
                            lastTouchY = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        break;
                }
                return true;
            }
        });
    }

    private static float getFingersDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    protected void initializeInlineControls() {
    }

    protected void showAllInlineButtons() {
    }

    protected void hideAllInlineButtons() {
    }

    /**
     * The row of buttons that the editor's floating panel shows while this layer is selected.
     */
    protected void initializeButtonPanelControls() {
        llLayerButtonPanelControls = new LinearLayout(context);
        llLayerButtonPanelControls.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Half an inline button, so that the buttons centre on the element's edges.
     */
    protected int getDefaultMarginOfElementViewInPx() {
        return DEFAULT_SIZE_OF_INLINE_BUTTON / 2;
    }

    /**
     * Top-left corner of the element view on the canvas.
     */
    public Point getPosition() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        return new Point(layoutParams.leftMargin + getDefaultMarginOfElementViewInPx(), layoutParams.topMargin + getDefaultMarginOfElementViewInPx());
    }

    public Size getSize() {
        return size;
    }

    public void updateElementViewSize(Size newSize) {
        elementViewLayoutParams.width = newSize.width;
        elementViewLayoutParams.height = newSize.height;
        getElementView().setLayoutParams(elementViewLayoutParams);
        size = new Size(newSize.width, newSize.height);
    }

    /**
     * Unless canGoOutsideEditor, the element is kept inside the canvas.
     */
    public void doMovePositionTo(int x, int y) {
        if (!canGoOutsideEditor) {
            x = Math.max(0, Math.min(x, editor.getSize().width - size.width));
            y = Math.max(0, Math.min(y, editor.getSize().height - size.height));
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.leftMargin = x - getDefaultMarginOfElementViewInPx();
        layoutParams.topMargin = y - getDefaultMarginOfElementViewInPx();
        rootView.setLayoutParams(layoutParams);
    }

    public void updateElementViewUi() {
    }
}
