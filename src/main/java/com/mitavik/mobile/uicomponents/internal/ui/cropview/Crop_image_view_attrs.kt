/*
 * Reads CropImageView styled attributes into appearance objects for the crop edges, the edges and
 * the vertices. Any attribute left unset falls back to a default: 0 for colors and pixel sizes and
 * false for the shadow flag. The color state lists become null when their attribute is absent, as
 * TypedArray.getColorStateList returns null then.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview

import android.content.res.TypedArray

import com.mitavik.mobile.uicomponents.R

/**
 * Builds the top-level appearance and fills its edge and vertex parts from the same typed array.
 * The caller keeps ownership of the array.
 */
internal fun getCropEdgesAppearanceFromAttrs(typedArray: TypedArray): CropEdges.Appearance {
    return CropEdges.Appearance().apply {
        outsideDrawableTintColor = typedArray.getColor(
            R.styleable.CropImageView_outsideDrawableTintColor, 0
        )
        shouldDrawShadow =
            typedArray.getBoolean(R.styleable.CropImageView_shouldDrawShadow, false)
        edgeAppearance = getEdgeAppearance(typedArray)
        vertexAppearance = getVertexAppearance(typedArray)
    }
}

/**
 * Sizes are read with getDimensionPixelSize, which rounds dimension values to whole pixels. The
 * touch slop comes from the shared touchSlop attribute.
 */
private fun getEdgeAppearance(typedArray: TypedArray) = Edge.Appearance().apply {
    edgeColorStateList = typedArray.getColorStateList(R.styleable.CropImageView_edgeColor)
    edgeBorderWidth =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_edgeBorderWidth, 0)
    edgeTouchSlop =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_touchSlop, 0)
    edgeRoundRectFillColor =
        typedArray
            .getColor(R.styleable.CropImageView_edgeRoundRectFillColor, 0)
    edgeRoundRectWidth =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_edgeRoundRectWidth, 0)
    edgeRoundRectHeight =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_edgeRoundRectHeight, 0)
    edgeRoundRectRoundRadius =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_edgeRoundRectRoundRadius, 0)
    edgeRoundRectStrokeColor =
        typedArray
            .getColor(R.styleable.CropImageView_edgeRoundRectStrokeColor, 0)
    edgeRoundRectStrokeWidth =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_edgeRoundRectStrokeWidth, 0)
    edgesOutStrokeColor =
        typedArray
            .getColor(R.styleable.CropImageView_edgesOutStrokeColor, 0)
    edgesOutStrokeWidth =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_edgesOutStrokeWidth, 0)
}

/**
 * Same defaults as the edges: a 0 radius or border width is kept as is, not replaced here.
 */
@Suppress("MagicNumber")
private fun getVertexAppearance(typedArray: TypedArray) = Vertex.Appearance().apply {
    vertexColorStateList = typedArray.getColorStateList(R.styleable.CropImageView_vertexColor)
    vertexRadius =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_vertexRadius, 0)
    vertexBorderWidth =
        typedArray
            .getDimensionPixelSize(R.styleable.CropImageView_vertexBorderWidth, 0)
    vertexBorderColor = typedArray.getColor(R.styleable.CropImageView_vertexBorderColor, 0)
}
