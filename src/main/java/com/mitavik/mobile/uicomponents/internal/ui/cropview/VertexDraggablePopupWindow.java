/*
 * Shows a magnified view of the image around the dragged vertex in a non-touchable popup pinned to
 * the top of the parent. The constructor inflates the layout and sizes the window to the action
 * bar height plus a top inset, and setImageBitmap supplies the image and its size. show opens the
 * window with the system bars in low profile, then update zooms and recenters the embedded
 * CropEdgesView on the vertex. hide restores the saved system UI flags and dismisses the window.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.PopupWindowCompat;

import com.mitavik.mobile.uicomponents.R;
import com.mitavik.mobile.uicomponents.internal.utils.SdkVersionUtils;

public class VertexDraggablePopupWindow implements VertexDraggablePreview {
    /**
     * A 1 x 1 placeholder, so update never divides by zero before setImageBitmap is called.
     */
    private static final SizeF NO_SIZE = new SizeF(1, 1);
    final private Context context;
    final private CropEdgesView cropEdgesView;
    final private View parent;
    final private PopupWindow window;
    private SizeF imageSize;
    private int actionBarHeight;
    private int topInset;
    private int systemUiVisibility = 0;

    public VertexDraggablePopupWindow(@NonNull final Context context, @NonNull final View parent) {
        imageSize = NO_SIZE;
        this.context = context;
        this.parent = parent;

        // Captured once here and restored by hide after show switches to low profile.
        systemUiVisibility = parent.getSystemUiVisibility();


        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup root;
        // The root only supplies layout params for inflation; the content is not attached to it.
        if (parent instanceof ViewGroup) {
            root = (ViewGroup) parent;
        } else {
            root = (ViewGroup) parent.getParent();
        }
        final View content = inflater.inflate(R.layout.uic_crop_popup_window_vertex_draggable, root, false);
        cropEdgesView = content.findViewById(R.id.preview);
        if (cropEdgesView == null) {
            throw new IllegalStateException("Popup window view has missing children");
        }
        window = new PopupWindow(context, null, 0, R.style.VertexDraggablePopupWindowStyle);
        window.setContentView(content);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        final TypedValue tv = new TypedValue();
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, dm);
        topInset = 0;
        window.setHeight(actionBarHeight + topInset);
        // Not focusable or touchable, so touches still reach the views the popup covers.
        window.setFocusable(false);
        window.setTouchable(false);
        window.setSplitTouchEnabled(false);
        window.setOutsideTouchable(false);
        PopupWindowCompat.setOverlapAnchor(window, true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // setAttachedInDecor exists from API 22, so only those devices get a non-decor, unclipped
        // window; older ones keep clipping on.
        if (SdkVersionUtils.hasLollipopMR1()) {
            window.setAttachedInDecor(false);
            window.setClippingEnabled(false);
        } else {
            window.setClippingEnabled(true);
        }
    }

    /**
     * Grows the window height by the inset, which update also adds when centering vertically.
     */
    public void applyTopInset(int topInset) {
        this.topInset = topInset;
        window.setHeight(actionBarHeight + topInset);
    }

    @Override
    public void hide() {
        parent.setSystemUiVisibility(systemUiVisibility);
        window.dismiss();
    }

    public void setImageBitmap(@NonNull Bitmap bitmap) {
        imageSize = new SizeF(bitmap.getWidth(), bitmap.getHeight());
        cropEdgesView.setBackgroundResource(android.R.color.white);
        cropEdgesView.setImageBitmap(bitmap);
    }

    @Override
    public void show(@NonNull final CropEdges cropEdges, @NonNull final Vertex vertex) {
        // On first show the content has no size yet, so a one-shot pre-draw listener removes
        // itself and runs update after layout. Later calls update directly.
        if (!window.isShowing()) {
            parent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            final ViewTreeObserver observer = window.getContentView().getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (observer.isAlive()) {
                            observer.removeOnPreDrawListener(this);
                        }
                        update(cropEdges, vertex);
                        return true;
                    }
                });
            }
            window.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            update(cropEdges, vertex);
        }
    }

    void update(@NonNull CropEdges cropEdges, @NonNull Vertex vertex) {
        // Zoom is twice the scale that fits the image width to the view. A 1080 px view with a
        // 2160 px image gives 1.0; with a 1080 px image it gives 2.0.
        final float zoomFactor = cropEdgesView.getWidth() * 2 / imageSize.getWidth();
        final Matrix matrix = new Matrix();
        matrix.postScale(zoomFactor, zoomFactor);
        // Moves the scaled vertex to the horizontal center and to half of (height + topInset)
        // vertically. With zoom 1, width 1080, height 168, inset 72 and vertex (500, 300), the
        // offsets are 40 and -180.
        matrix.postTranslate(
                cropEdgesView.getWidth() / 2f - vertex.x() * zoomFactor,
                (cropEdgesView.getHeight() + topInset) / 2f - vertex.y() * zoomFactor
        );
        cropEdgesView.setImageMatrix(matrix);
        cropEdgesView.setCropEdges(cropEdges);
        ViewCompat.postInvalidateOnAnimation(cropEdgesView);
    }
}
