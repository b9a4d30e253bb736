/*
 * Callbacks a vertex drag uses to show, update and hide a live preview.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import androidx.annotation.NonNull;

public interface VertexDraggablePreview {
    void hide();

    void show(@NonNull final CropEdges area, @NonNull final Vertex vertex);
}
