/*
 * Turns touch gestures into edits of the crop polygon. Each touch is mapped into image coordinates
 * through the inverse of the view's transform matrix; onDown picks one Draggable by hit test,
 * onScroll feeds it the mapped position and deltas, and onUp releases it, so the draggable field
 * lives for a single gesture. Successful scrolls and double taps report the rounded corner points
 * to the listener, and setEdges replaces the polygon.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.mitavik.mobile.uicomponents.R;

import java.util.List;

public class CropImageView extends CropEdgesView implements EnhancedGestureDetector.OnGestureListener {
    private static final int DEFAULT_MINIMAL_DISTANCE_BETWEEN_VERTICES_DP = 56;

    public interface OnCropEdgesChangeListener {
        void onCropEdgesChanged(@NonNull List<Point> points);
    }

    private final float minimalDistanceBetweenVertices;
    private final CropEdges.Appearance appearance;

    /**
     * Scratch matrix refilled by each mapping call.
     */
    private final Matrix invertMatrix = new Matrix();

    private boolean isDragEnabled = true;
    private boolean isAreaDragEnabled = false;

    private @Nullable Draggable draggable;
    private @Nullable EnhancedGestureDetector gestureDetector;
    private @Nullable OnCropEdgesChangeListener onCropEdgesChangeListener;
    private @Nullable VertexDraggablePreview vertexDraggablePreview;

    public CropImageView(@NonNull Context context) {
        this(context, null);
    }

    public CropImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.CropImageViewStyle);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Overrides the software layer, MATRIX scale type and unadjusted bounds set by
        // CropEdgesView's constructor.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, defStyleAttr, defStyleRes);
        try {
            appearance = Crop_image_view_attrsKt.getCropEdgesAppearanceFromAttrs(attributes);
            // At density 2, 56 dp becomes 112 pixels.
            minimalDistanceBetweenVertices = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MINIMAL_DISTANCE_BETWEEN_VERTICES_DP, displayMetrics);
        } finally {
            attributes.recycle();
        }

        // Skipped in layout preview, where gestureDetector stays null and touches fall through to
        // ImageView.
        if (!isInEditMode()) {
            gestureDetector = new EnhancedGestureDetector(context, this);
            gestureDetector.setLongPressEnabled(false);
        }
    }

    /**
     * Edge slop is set in view pixels; mapping it into image units keeps the grab zone the same
     * size on screen, so if the image is drawn at half size, 24 px becomes 48 image pixels.
     */
    private int getImageTouchSlop() {
        return Math.round(mapDistanceToImageDistance(appearance.edgeAppearance.edgeTouchSlop));
    }

    /**
     * mapVectors ignores translation, so only scale and rotation apply; the x component of the
     * mapped (distance, distance) vector is returned.
     */
    private float mapDistanceToImageDistance(float distance) {
        float[] src = new float[] { distance, distance };
        float[] dst = new float[2];

        Matrix transformMatrix = getTransformMatrix();
        transformMatrix.invert(invertMatrix);
        invertMatrix.mapVectors(dst, src);

        return dst[0];
    }

    private float[] mapMotionEventToImage(@NonNull MotionEvent motionEvent) {
        float[] src = new float[] { motionEvent.getX(), motionEvent.getY() };
        float[] dst = new float[2];

        Matrix transformMatrix = getTransformMatrix();
        transformMatrix.invert(invertMatrix);
        invertMatrix.mapPoints(dst, src);

        return dst;
    }

    public boolean isAreaDragEnabled() {
        return isAreaDragEnabled;
    }

    public boolean isDragEnabled() {
        return isDragEnabled;
    }

    /**
     * Consumes the double tap even with no polygon; otherwise resets it to the whole image and
     * reports the new points.
     */
    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        CropEdges cropEdges = getCropEdges();
        if (cropEdges == null)
            return true;

        cropEdges.setFullImageVertices();
        ViewCompat.postInvalidateOnAnimation(this);

        OnCropEdgesChangeListener listener = onCropEdgesChangeListener;
        if (listener != null)
            listener.onCropEdgesChanged(cropEdges.getPoints());

        return true;
    }

    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        CropEdges cropEdges = getCropEdges();
        if (cropEdges != null) {
            float[] coordinates = mapMotionEventToImage(e);
            float x = coordinates[0];
            float y = coordinates[1];
            int touchSlop = getImageTouchSlop();

            // Tried in order vertex, edge, area, so a touch on a corner handle grabs the vertex
            // though it also lies on two edges; area dragging also needs the touch inside the
            // polygon and isAreaDragEnabled, which starts false.
            if (cropEdges.contains(x, y, touchSlop)) {
                Vertex vertex = cropEdges.findVertex(x, y, touchSlop);
                if (vertex != null) {
                    VertexDraggable vertexDraggable = new VertexDraggable(cropEdges, vertex, touchSlop, minimalDistanceBetweenVertices);
                    vertexDraggable.setPreview(vertexDraggablePreview);
                    draggable = vertexDraggable;
                } else {
                    Edge edge = cropEdges.findEdge(x, y, touchSlop);
                    if (edge != null) {
                        draggable = new PerspectiveEdgeDraggable(cropEdges, edge, touchSlop, minimalDistanceBetweenVertices);
                    } else if (cropEdges.inside(x, y) && isAreaDragEnabled) {
                        draggable = new AreaDraggable(cropEdges, touchSlop);
                    }
                }
            }
        }

        // Returns whether a drag target exists for this gesture.
        if (draggable != null) {
            draggable.down();
            ViewCompat.postInvalidateOnAnimation(this);

            return true;
        }

        return false;
    }

    @Override
    public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, @NonNull MotionEvent currentUp, float distanceX, float distanceY) {
        float[] coordinates = mapMotionEventToImage(currentUp);
        float x = coordinates[0];
        float y = coordinates[1];
        // Deltas are the view-pixel change from e2 to currentUp, each converted to image units.
        float diffY = mapDistanceToImageDistance(currentUp.getY() - e2.getY());
        float diffX = mapDistanceToImageDistance(currentUp.getX() - e2.getX());
        // Redraw and notification happen only when the draggable reports a change.
        if (draggable != null && draggable.scroll(x, y, diffX, diffY)) {
            ViewCompat.postInvalidateOnAnimation(this);

            CropEdges cropEdges = getCropEdges();
            if (cropEdges != null) {
                if (onCropEdgesChangeListener != null)
                    onCropEdgesChangeListener.onCropEdgesChanged(cropEdges.getPoints());
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onScrollBegin(@NonNull MotionEvent motionEvent) {
        return draggable != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // With dragging disabled, events are left unconsumed; with a detector, every event is
        // consumed.
        if (!isDragEnabled)
            return false;

        EnhancedGestureDetector gestureDetector = this.gestureDetector;
        if (gestureDetector != null) {
            gestureDetector.onTouch(this, motionEvent);
            return true;
        }

        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onUp(@NonNull MotionEvent e) {
        // Clearing the field ends the gesture, so the next onDown starts without a target.
        if (draggable != null) {
            draggable.up();
            draggable = null;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setAreaDragEnabled(boolean areaDragEnabled) {
        isAreaDragEnabled = areaDragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        isDragEnabled = dragEnabled;
    }

    /**
     * Either argument null clears the overlay; otherwise the polygon uses the image's own pixel
     * size and the appearance read from attributes.
     */
    public void setEdges(@Nullable Size imageSize, @Nullable Point[] imageVertices) {
        if (imageSize != null && imageVertices != null)
            setCropEdges(new CropEdges(imageVertices, new SizeF(imageSize.getWidth(), imageSize.getHeight()), appearance));
        else
            setCropEdges(null);

        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setOnCropEdgesChangeListener(@Nullable OnCropEdgesChangeListener onCropEdgesChangeListener) {
        this.onCropEdgesChangeListener = onCropEdgesChangeListener;
    }

    public void setVertexDraggablePreview(@Nullable VertexDraggablePreview previewView) {
        this.vertexDraggablePreview = previewView;
    }
}
