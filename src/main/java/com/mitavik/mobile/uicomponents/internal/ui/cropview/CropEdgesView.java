/*
 * ImageView that paints a CropEdges overlay over its image. Each onDraw rebuilds transformMatrix
 * to map image coordinates onto the canvas, and getTransformMatrix hands out that same object, so
 * anything mapping touches back to the image uses the matrix from the latest draw.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class CropEdgesView extends ImageView {
    private final Paint paint;

    @Nullable private CropEdges cropEdges;
    private final Matrix transformMatrix = new Matrix();

    public CropEdgesView(@NonNull Context context) {
        this(context, null);
    }

    public CropEdgesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropEdgesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CropEdgesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // On a software layer the canvas given to CropEdges is not hardware-accelerated, so its
        // fill takes the drawPath branch; subclasses may change this, as CropImageView does.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setAdjustViewBounds(false);
        setScaleType(ScaleType.MATRIX);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void getCanvasMatrix(Canvas canvas, @NonNull Matrix inMatrix) {
        inMatrix.set(getMatrix());
    }

    public @Nullable CropEdges getCropEdges() {
        return cropEdges;
    }

    public @NonNull Matrix getTransformMatrix() {
        return transformMatrix;
    }

    @TargetApi(17)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDrawable() == null)
            return;

        if (cropEdges != null) {
            int count = canvas.save();

            getCanvasMatrix(canvas, transformMatrix);
            // A point in image pixels passes through the image matrix, then the view's own
            // transform, then the padding shift, ending where that pixel is drawn.
            transformMatrix.preConcat(getImageMatrix());
            transformMatrix.postTranslate(getPaddingStart(), getPaddingTop());
            cropEdges.draw(canvas, transformMatrix, paint);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Only stores the value; callers request the redraw, as CropImageView.setEdges does.
     */
    public void setCropEdges(@Nullable CropEdges cropEdges) {
        this.cropEdges = cropEdges;
    }
}
