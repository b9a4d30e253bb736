package com.mitavik.mobile.uicomponents.internal.scenario.image

import android.graphics.Point
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryData
import com.mitavik.mobile.uicomponents.internal.scenario.common.DocumentBoundaryRotation
import com.mitavik.mobile.uicomponents.internal.scenario.common.toDocumentBoundary
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo
import com.mitavik.mobile.uicomponents.internal.utils.ImmutableSize

/**
 * Converts a document boundary found in a camera frame into the coordinates of the frame turned upright.
 */
internal object ImageBoundaryConverter {

    fun getDocumentBoundary(documentBoundary: Array<Point>, previewInfo: CameraPreviewInfo): DocumentBoundaryData {
        var data = DocumentBoundaryData(
            documentBoundary.toDocumentBoundary(),
            ImmutableSize(previewInfo.width, previewInfo.height)
        )
        val quarterTurns = ((previewInfo.orientation % 360 + 360) % 360) / 90
        repeat(quarterTurns) {
            data = DocumentBoundaryRotation.rotateClockwise(data)
        }
        return data
    }
}
