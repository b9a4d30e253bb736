/*
 * A ViewGroup that holds one TextureView, measured so that it covers this view at the requested
 * aspect ratio and centred. It may overflow the view's edges, and layout then gives it negative
 * offsets. A wrapper listener passes surface events on to an optional external listener. The
 * wrapper reports this container's measured size instead of the texture's larger size. Size
 * changes are reported from onSizeChanged instead of from the texture. Each layout pass also
 * reports the container size, texture size and offset to an optional PositionListener.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Size;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.uicomponents.internal.utils.Logger;

/**
 * A view wrapping a {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends ViewGroup {

    private static final String TAG = "AutoFitTextureView";

    public interface PositionListener {
        void onPositionChanged(@NonNull AutoFitTexturePosition position);
    }

    /**
     * The ratio is width divided by height; the default is 4:3 landscape.
     */
    private float mAspectRatio = 4f / 3f;
    @Nullable
    private PositionListener listener;
    @Nullable
    private TextureView.SurfaceTextureListener mTextureListener;
    /**
     * This wrapper is installed once in the constructor, so the external listener can be swapped
     * or set to null without touching the TextureView.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListenerWrapper = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (mTextureListener != null) {
                mTextureListener.onSurfaceTextureAvailable(surface, getMeasuredWidth(), getMeasuredHeight());
            }
        }

        // Returning true lets the TextureView release the SurfaceTexture; with no listener set,
        // the result is false.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return mTextureListener != null && mTextureListener.onSurfaceTextureDestroyed(surface);
        }

        // Ignored, because size changes are forwarded from onSizeChanged with the container's size
        // instead.
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // do nothing
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (mTextureListener != null) {
                mTextureListener.onSurfaceTextureUpdated(surface);
            }
        }
    };
    private final TextureView mTextureView;

    public AutoFitTextureView(@NonNull Context context) {
        this(context, null);
    }

    public AutoFitTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same attrs are given to the child, so XML attributes apply to both this view and the
        // TextureView.
        mTextureView = new TextureView(context, attrs);
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListenerWrapper);
        addView(mTextureView);
    }

    @Nullable
    public SurfaceTexture getSurfaceTexture() {
        return mTextureView.getSurfaceTexture();
    }

    public boolean isAvailable() {
        return mTextureView.isAvailable();
    }

    /**
     * The texture is centred, so the offsets are negative when it is larger than the view.
     * Example: a 1080x1920 view at 4:3 measures the texture as 2560x1920. That gives offsetX =
     * (1080-2560)/2 = -740 and offsetY = 0, so the texture spans -740 to 1820 horizontally.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        final int measuredWidth = mTextureView.getMeasuredWidth();
        final int measuredHeight = mTextureView.getMeasuredHeight();
        final int offsetX = (width - measuredWidth) / 2;
        final int offsetY = (height - measuredHeight) / 2;

        // The listener is read into a local once, so a concurrent set to null cannot cause a null
        // call.
        PositionListener positionListener = listener;
        if (positionListener != null) {
            positionListener.onPositionChanged(new AutoFitTexturePosition(
                            new Size(width, height),
                            new Size(measuredWidth, measuredHeight),
                            new Point(offsetX, offsetY)));
        }

        mTextureView.layout(offsetX, offsetY, measuredWidth + offsetX, measuredHeight + offsetY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int textureWidth = width;
        int textureHeight = height;

        // The texture grows in one dimension so that it fully covers the view at the ratio. The
        // 0.5f rounds to the nearest pixel. Example: 2000x1000 at 4:3 fails the test (2000 is not
        // below 1333.3), so the height becomes (int)(1500 + 0.5) = 1500.
        if (width < height * mAspectRatio) {
            textureWidth = (int) (height * mAspectRatio + 0.5f);
        } else { // Image will be stretched vertically.
            textureHeight = (int) (width / mAspectRatio + 0.5f);
        }

        Logger.i(TAG, "Measure view. Width=" + getMeasuredWidth() + "; height=" + getMeasuredHeight());
        Logger.i(TAG, "Measure texture. Width=" + textureWidth + "; height=" + textureHeight);

        measureChild(mTextureView,
                MeasureSpec.makeMeasureSpec(textureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textureHeight, MeasureSpec.EXACTLY));
    }

    /**
     * The listener hears the container's new size, and only once the texture exists.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
        if (mTextureListener != null && surfaceTexture != null) {
            mTextureListener.onSurfaceTextureSizeChanged(surfaceTexture, w, h);
        }
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio calculated from
     * the parameters. Note that the actual sizes of parameters don't matter, that is, calling setAspectRatio(2, 3)
     * and setAspectRatio(4, 6) make the same result.
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        // Only negative values are rejected. For example, (3, 4) gives 0.75, a portrait texture.
        float requestedAspectRatio = (float) width / height;
        // A relayout is requested only when the ratio actually changes.
        if (mAspectRatio != requestedAspectRatio) {
            mAspectRatio = requestedAspectRatio;
            requestLayout();
        }
    }

    public void setOpaque(boolean opaque) {
        mTextureView.setOpaque(opaque);
    }

    public void setPositionListener(@Nullable PositionListener listener) {
        this.listener = listener;
    }

    public void setSurfaceTextureListener(@Nullable TextureView.SurfaceTextureListener surfaceTextureListener) {
        mTextureListener = surfaceTextureListener;
    }

    public void setTransform(Matrix transform) {
        mTextureView.setTransform(transform);
    }

}
