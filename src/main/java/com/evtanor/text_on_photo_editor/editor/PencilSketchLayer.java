/*
 * Places a bitmap on the editor canvas as a resizable layer. An ImageView stretched with FIT_XY
 * shows the bitmap, and four inline handles on its right, left, bottom and top edges resize it
 * when dragged. The constructor stores the bitmap and its pixel size and then calls initialize(),
 * which runs the superclass setup, builds the element view at the bitmap's pixel size and syncs
 * the cached size. The handles pass raw pixel deltas into the doResizeByDelta overloads, which
 * respect a 40x40 dp minimum and, unless canGoOutsideEditor is set, the space to the right of and
 * below the layer's position. The left and top handles also shift the position so the opposite
 * edge stays in place.
 */
package com.evtanor.text_on_photo_editor.editor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.CallSuper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.boilerplate.utils.Size;
import com.evtanor.text_on_photo_editor.R;

@SuppressWarnings("SuspiciousNameCombination")
public class PencilSketchLayer extends Layer {

    /**
     * Created in initializeElementView, so it is null until initialize() has run.
     */
    protected ImageView elementView;

    protected Bitmap bitmap;
    /**
     * Pixel width and height of the bitmap passed to the constructor. initializeElementView uses
     * it for the view's first layout size, and setBitmap does not change it.
     */
    protected Size imageOriginalSize;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only the field changes. The view keeps showing the previous image until updateThumbnail or
     * updateElementViewUi runs.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Size getImageOriginalSize() {
        return imageOriginalSize;
    }

    public void setImageOriginalSize(Size imageOriginalSize) {
        this.imageOriginalSize = imageOriginalSize;
    }

    @Override
    public ImageView getElementView() {
        return elementView;
    }

    @Override
    protected Size getMinElementViewSizeInDp() {
        // Caches a 40x40 dp floor in the inherited field on first use. The resize methods convert
        // it to pixels with FbbUtils.convertDpToPixels before comparing.
        if (minElementViewSizeInDp == null) {
            minElementViewSizeInDp = new Size(40, 40);
        }
        return minElementViewSizeInDp;
    }

    @Override
    protected Size getMaxElementViewSizeInDp() {
        // Copies the editor's max size on first use. The cached value is returned afterwards, so a
        // later change to the editor's max size is not picked up here.
        if (maxElementViewSizeInDp == null) {
            maxElementViewSizeInDp = new Size(editor.getMaxSize().getWidth(), editor.getMaxSize().getHeight());
        }
        return maxElementViewSizeInDp;
    }

    /**
     * Proportional resize that uses only the sign of delta. Above +1 it grows both sides, and
     * below -1 it shrinks both sides, each by ceil(side / 100 * multiplyBy) pixels. A delta of -1,
     * 0 or 1 reapplies the current size unchanged. The new size is kept only if both sides stay at
     * or above the minimum; it is then capped to the room left by the position unless
     * canGoOutsideEditor is set.
     */
    @Override
    protected void doResizeByDelta(int delta) {
        int newWidth = elementView.getWidth();
        int newHeight = elementView.getHeight();

        // grow the step until one percent of the side is at least one pixel
        int multiplyBy = 1;
        // multiplyBy is raised until one step is at least one pixel. For example, a 50 px side
        // gives 0.5 at 1, so the loop stops at 2 and the step is 1 px. The width loop starts from
        // the value the height loop reached, so the larger multiplier is used for both sides.
        if (newHeight / 100f * multiplyBy < 1) {
            while (newHeight / 100f * multiplyBy < 1) {
                multiplyBy = multiplyBy + 1;
            }
        }
        if (newWidth / 100f * multiplyBy < 1) {
            while (newWidth / 100f * multiplyBy < 1) {
                multiplyBy = multiplyBy + 1;
            }
        }


        // Example: a 200x150 view with delta 5 and multiplyBy 1 gives a height of 150 + ceil(1.5)
        // = 152 and a width of 200 + ceil(2.0) = 202.
        if (delta > 1) {
            newHeight = (int) (newHeight + Math.ceil(newHeight / 100f * multiplyBy));
            newWidth = (int) (newWidth + Math.ceil(newWidth / 100f * multiplyBy));
        } else if (delta < -1) {
            newHeight = (int) (newHeight - Math.ceil(newHeight / 100f * multiplyBy));
            newWidth = (int) (newWidth - Math.ceil(newWidth / 100f * multiplyBy));
        }

        // If either side would drop below the minimum, the whole step is dropped and the view
        // keeps its size. The two-argument overload clamps to the minimum instead.
        if (newWidth >= FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getWidth())
                && newHeight >= FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getHeight())) {

            if (canGoOutsideEditor) {
                updateElementViewSize(new Size(newWidth, newHeight));
            } else {
                // The room left is the editor size minus the layer's top-left position, which
                // keeps the right and bottom edges inside the editor. For example, an editor 1000
                // px wide with x at 800 caps the width at 200.
                Size maxSize = new Size(editor.getSize().getWidth() - getPosition().x, editor.getSize().getHeight() - getPosition().y);
                if (newWidth > maxSize.getWidth()) {
                    newWidth = maxSize.getWidth();
                }
                if (newHeight > maxSize.getHeight()) {
                    newHeight = maxSize.getHeight();
                }
                updateElementViewSize(new Size(newWidth, newHeight));
            }
        }
    }

    /**
     * Adds raw pixel deltas to the cached getSize() value rather than to the view's measured size.
     * Each side is first raised to the minimum and then capped to the room to the right and below,
     * unless canGoOutsideEditor is set. Example: 100x80 with deltaX -70 gives a width of 30, which
     * is raised to the 40 dp minimum in pixels. The cap runs last, so when the room is smaller
     * than the minimum, the room wins.
     */
    @Override
    protected void doResizeByDelta(int deltaX, int deltaY) {
        int newWidth = getSize().getWidth();
        int newHeight = getSize().getHeight();

        newWidth += deltaX;
        newHeight += deltaY;

        if (newWidth < FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getWidth())) {
            newWidth = FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getWidth());
        }
        if (newHeight < FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getHeight())) {
            newHeight = FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getHeight());
        }

        if (canGoOutsideEditor) {
            updateElementViewSize(new Size(newWidth, newHeight));
        } else {
            Size maxSize = new Size(editor.getSize().getWidth() - getPosition().x, editor.getSize().getHeight() - getPosition().y);
            if (newWidth > maxSize.getWidth()) {
                newWidth = maxSize.getWidth();
            }
            if (newHeight > maxSize.getHeight()) {
                newHeight = maxSize.getHeight();
            }
            updateElementViewSize(new Size(newWidth, newHeight));
        }
    }

    /**
     * Resizes from the left or top edge. With updatePosition set, the position moves opposite to
     * the growth so the right or bottom edge stays fixed. The handles pass (-dx, 0) or (0, -dy),
     * and deltaY is checked before deltaX.
     */
    @Override
    protected void doResizeByDelta(int deltaX, int deltaY, boolean updatePosition) {
        if (updatePosition) {
            Point pos = getPosition();

            // Growing upward moves the position up by deltaY first and then grows the size. The
            // whole step is skipped when y is smaller than deltaY, so y never goes below zero this
            // way.
            if (deltaY > 0) {
                if (pos.y < deltaY) {
                    // so that, do not move Position all the way up
                } else {
                    doMovePositionTo(pos.x - deltaX, pos.y - deltaY);
                    doResizeByDelta(deltaX, deltaY);
                }
            } else if (deltaY < 0) {
                int currentHeight = getSize().height;
                doResizeByDelta(deltaX, deltaY);
                int newHeight = getSize().height;
                if (currentHeight != newHeight) {
                    doMovePositionTo(pos.x - deltaX, pos.y - (newHeight - currentHeight));
                } else {
                    // so that, do not move Position down when nothing is resized
                }
            } else {
                // Growing leftward mirrors the top case, except that it moves only when x is
                // strictly greater than deltaX, so x stays above zero.
                if (deltaX > 0) {
                    if (pos.x > deltaX) {
                        doMovePositionTo(pos.x - deltaX, pos.y - deltaY);
                        doResizeByDelta(deltaX, deltaY);
                    } else {
                        // so that, do not move Position all the way left
                    }
                } else if (deltaX < 0) {
                    // When shrinking from the left, the resize runs first, and x then moves right
                    // by the width change that getSize() reports.
                    int currentWidth = getSize().width;
                    doResizeByDelta(deltaX, deltaY);
                    int newWidth = getSize().width;
                    if (currentWidth != newWidth) {
                        doMovePositionTo(pos.x - (newWidth - currentWidth), pos.y - deltaY);
                    } else {
                        // so that, do not move Position right when nothing is resized
                    }
                } else {
                    // With both deltas zero, the move and the resize still run and simply reapply
                    // the current position and size.
                    doMovePositionTo(pos.x - deltaX, pos.y - deltaY);
                    doResizeByDelta(deltaX, deltaY);
                }
            }

        } else {
            // Without updatePosition this is the plain two-axis resize anchored at the top-left
            // corner.
            doResizeByDelta(deltaX, deltaY);
        }

    }

    /**
     * Fixed-step variant in which any delta beyond ±1 changes that side by 6 px, clamped to the
     * minimum. When the layer is confined, the new size is applied only if both sides fit;
     * otherwise nothing changes.
     */
    protected void doResizeByDelta_Old(int deltaX, int deltaY) {
        int newWidth = elementView.getWidth();
        int newHeight = elementView.getHeight();

        if (deltaX > 1) {
            newWidth += 6;
        } else if (deltaX < -1) {
            newWidth -= 6;
        }

        if (deltaY > 1) {
            newHeight += 6;
        } else if (deltaY < -1) {
            newHeight -= 6;
        }

        if (newWidth < FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getWidth())) {
            newWidth = FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getWidth());
        }
        if (newHeight < FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getHeight())) {
            newHeight = FbbUtils.convertDpToPixels(context, getMinElementViewSizeInDp().getHeight());
        }

        if (canGoOutsideEditor) {
            updateElementViewSize(new Size(newWidth, newHeight));
        } else {
            Size maxSize = new Size(editor.getSize().getWidth() - getPosition().x, editor.getSize().getHeight() - getPosition().y);
            if (newWidth <= maxSize.getWidth() && newHeight <= maxSize.getHeight()) {
                updateElementViewSize(new Size(newWidth, newHeight));
            }
        }

    }

    /**
     * The right, bottom, left and top drag handles, created by
     * initializeInlineControls_ResizeWidthAndHeightButtons. showAllInlineButtons and
     * hideAllInlineButtons dereference all four, so those methods need the handles created first.
     */
    ImageView imgInlineResizeWidthButton, imgInlineResizeHeightButton, imgInlineResizeWidthButton_Left, imgInlineResizeHeightButton_Top;

    @Override
    protected void initializeInlineControls() {
        super.initializeInlineControls();

        initializeInlineControls_ResizeWidthAndHeightButtons();
    }

    @CallSuper
    protected void initializeInlineControls_ResizeWidthAndHeightButtons() {
        // Because the inflate call passes a null parent, the view has no layout params of its own.
        // addView must run before getLayoutParams is read and cast to FrameLayout.LayoutParams.
        imgInlineResizeWidthButton = (ImageView) editor.parentActivity.getLayoutInflater().inflate(R.layout.partial_layer_inline_resize_width_button, null, false);
        rootView.addView(imgInlineResizeWidthButton);

        FrameLayout.LayoutParams layoutParams_ResizeWidthButton = (FrameLayout.LayoutParams) imgInlineResizeWidthButton.getLayoutParams();
        layoutParams_ResizeWidthButton.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams_ResizeWidthButton.width = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeWidthButton.height = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeWidthButton.rightMargin = FbbUtils.convertDpToPixels(context, 0);
        imgInlineResizeWidthButton.setLayoutParams(layoutParams_ResizeWidthButton);

        // Each listener keeps the last raw X, so every ACTION_MOVE applies only the change since
        // the previous event. Raw screen coordinates stay stable while the handle itself moves
        // with the layer edge.
        imgInlineResizeWidthButton.setOnTouchListener(new View.OnTouchListener() {

            private float lastTouchX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();

                        handled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The cast to int drops sub-pixel motion, and lastTouchX is still reset to
                        // the raw value, so drags slower than one pixel per event produce no
                        // resize.
                        int dx = (int) (event.getRawX() - lastTouchX);

                        doResizeByDelta(dx, 0);

                        lastTouchX = event.getRawX();
                        handled = true;
                        break;
                    default:
                        break;
                }

                return handled;
            }
        });

        imgInlineResizeWidthButton_Left = (ImageView) editor.parentActivity.getLayoutInflater().inflate(R.layout.partial_layer_inline_resize_width_left_button, null, false);
        rootView.addView(imgInlineResizeWidthButton_Left);

        FrameLayout.LayoutParams layoutParams_ResizeWidthButton_Left = (FrameLayout.LayoutParams) imgInlineResizeWidthButton_Left.getLayoutParams();
        layoutParams_ResizeWidthButton_Left.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams_ResizeWidthButton_Left.width = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeWidthButton_Left.height = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeWidthButton_Left.bottomMargin = 0;
        layoutParams_ResizeWidthButton_Left.topMargin = 0;
        imgInlineResizeWidthButton_Left.setLayoutParams(layoutParams_ResizeWidthButton_Left);

        imgInlineResizeWidthButton_Left.setOnTouchListener(new View.OnTouchListener() {

            private float lastTouchX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - lastTouchX);

                        // dx is negated, so dragging left (a negative dx) becomes a positive width
                        // delta, and updatePosition shifts x so the right edge stays in place.
                        doResizeByDelta(-dx, 0, true);

                        lastTouchX = event.getRawX();
                        handled = true;
                        break;
                    default:
                        break;
                }

                return handled;
            }
        });


        imgInlineResizeHeightButton = (ImageView) editor.parentActivity.getLayoutInflater().inflate(R.layout.partial_layer_inline_resize_height_button, null, false);
        rootView.addView(imgInlineResizeHeightButton);

        FrameLayout.LayoutParams layoutParams_ResizeHeightButton = (FrameLayout.LayoutParams) imgInlineResizeHeightButton.getLayoutParams();
        layoutParams_ResizeHeightButton.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams_ResizeHeightButton.width = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeHeightButton.height = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeHeightButton.bottomMargin = FbbUtils.convertDpToPixels(context, 0);
        imgInlineResizeHeightButton.setLayoutParams(layoutParams_ResizeHeightButton);

        imgInlineResizeHeightButton.setOnTouchListener(new View.OnTouchListener() {
            private float lastTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = event.getRawY();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) (event.getRawY() - lastTouchY);

                        // Dragging down grows the height while the top edge stays fixed.
                        doResizeByDelta(0, dy);

                        lastTouchY = event.getRawY();
                        handled = true;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });

        imgInlineResizeHeightButton_Top = (ImageView) editor.parentActivity.getLayoutInflater().inflate(R.layout.partial_layer_inline_resize_height_top_button, null, false);
        rootView.addView(imgInlineResizeHeightButton_Top);

        FrameLayout.LayoutParams layoutParams_ResizeHeightButton_Top = (FrameLayout.LayoutParams) imgInlineResizeHeightButton_Top.getLayoutParams();
        layoutParams_ResizeHeightButton_Top.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams_ResizeHeightButton_Top.width = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeHeightButton_Top.height = Layer.DEFAULT_SIZE_OF_INLINE_BUTTON;
        layoutParams_ResizeHeightButton_Top.bottomMargin = 0;
        layoutParams_ResizeHeightButton_Top.topMargin = 0;
        imgInlineResizeHeightButton_Top.setLayoutParams(layoutParams_ResizeHeightButton_Top);

        imgInlineResizeHeightButton_Top.setOnTouchListener(new View.OnTouchListener() {
            private float lastTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = event.getRawY();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        editor.updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) (event.getRawY() - lastTouchY);

                        // dy is negated, so dragging up grows the height while the position moves
                        // up by the same amount.
                        doResizeByDelta(0, -dy, true);

                        lastTouchY = event.getRawY();
                        handled = true;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    protected void showAllInlineButtons() {
        super.showAllInlineButtons();

        imgInlineResizeHeightButton.setVisibility(View.VISIBLE);
        imgInlineResizeWidthButton.setVisibility(View.VISIBLE);
        imgInlineResizeHeightButton_Top.setVisibility(View.VISIBLE);
        imgInlineResizeWidthButton_Left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideAllInlineButtons() {
        super.hideAllInlineButtons();

        // GONE means the hidden handles take no layout space inside rootView.
        imgInlineResizeHeightButton.setVisibility(View.GONE);
        imgInlineResizeWidthButton.setVisibility(View.GONE);
        imgInlineResizeHeightButton_Top.setVisibility(View.GONE);
        imgInlineResizeWidthButton_Left.setVisibility(View.GONE);
    }

    protected View llButtonPanelEditPencilSketchButton;

    @Override
    protected void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();

        initializeButtonPanelControls_EditPencilSketchButton();
    }

    @CallSuper
    protected void initializeButtonPanelControls_EditPencilSketchButton() {
        // A click on this panel button reaches the callbacks as onDoubleTap for this layer, so the
        // handler cannot tell a click from a double tap.
        llButtonPanelEditPencilSketchButton = LayoutInflater.from(context).inflate(R.layout.partial_ll_layer_edit_pencil_sketch_button, null);
        llLayerButtonPanelControls.addView(llButtonPanelEditPencilSketchButton);
        llButtonPanelEditPencilSketchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleLayerCallbacks.onDoubleTap(PencilSketchLayer.this);
            }
        });
    }


    /**
     * bitmap must be non-null because its size is read here. initialize() is called last because
     * initializeElementView reads both bitmap and imageOriginalSize.
     */
    public PencilSketchLayer(Editor editor, Bitmap bitmap, SimpleLayerCallbacks simpleLayerCallbacks) {
        super(editor, Layer.LayerType.TEXT, simpleLayerCallbacks);

        this.bitmap = bitmap;
        this.imageOriginalSize = new Size(bitmap.getWidth(), bitmap.getHeight());
        initialize();
    }

    @Override
    protected void initialize() {
        // The superclass setup runs before the element view exists. The view is built next, and
        // updateElementViewUi then syncs the thumbnail and the cached size.
        super.initialize();

        initializeElementView();
        updateElementViewUi();
    }

    @Override
    protected void initializeElementView() {
        elementView = new ImageView(context);
        // FIT_XY with adjustViewBounds off stretches the bitmap to whatever size the handles set,
        // so width and height change independently and the aspect ratio can change.
        elementView.setScaleType(ImageView.ScaleType.FIT_XY);
        elementView.setAdjustViewBounds(false);
        updateThumbnail();

        // The starting size is the bitmap's pixel size, not dp, and the same default margin is
        // applied on all four sides.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageOriginalSize.width, imageOriginalSize.height);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = getDefaultMarginOfElementViewInPx();
        layoutParams.topMargin = getDefaultMarginOfElementViewInPx();
        layoutParams.rightMargin = getDefaultMarginOfElementViewInPx();
        layoutParams.bottomMargin = getDefaultMarginOfElementViewInPx();
        elementViewLayoutParams = layoutParams;
        elementView.setLayoutParams(layoutParams);
        rootView.addView(elementView);
    }

    protected void updateThumbnail() {
        elementView.setImageBitmap(bitmap);
    }

    @Override
    @CallSuper
    protected void updateSizeReferenceFromElementView() {
        // Reads the view's laid-out size. Before the first layout pass getWidth and getHeight
        // return 0, so right after initialize() the cached size is 0x0 until this runs again.
        this.size = new Size(elementView.getWidth(), elementView.getHeight());
    }

    @Override
    public void updateElementViewUi() {
        super.updateElementViewUi();

        // The thumbnail is refreshed before the size sync, so a bitmap replaced through setBitmap
        // appears when this is called.
        updateThumbnail();

        updateSizeReferenceFromElementView();
    }
}
