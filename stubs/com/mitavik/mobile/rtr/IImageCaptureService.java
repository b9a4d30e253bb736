// Stand-in for the RTR SDK's image capture service API: part of the vendor's closed engine API, not served by any registry.
package com.mitavik.mobile.rtr;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Finds a document in the camera frames and captures its image.
 */
public interface IImageCaptureService extends IRecognitionService {

    interface Callback extends IRecognitionService.Callback {
        /**
         * Called for every processed frame.
         *
         * @param qualityAssessmentBlocks quality of the frame's blocks for OCR
         * @param documentBoundary        the document corners in the frame, or null if no document was found
         */
        void onFrameProcessed(IImagingCoreAPI.QualityAssessmentForOcrBlock[] qualityAssessmentBlocks, Point[] documentBoundary);

        /**
         * Called once a frame good enough for capture was found.
         */
        void onImageCaptured(Result result);
    }

    /**
     * A captured image.
     */
    final class Result {
        /** The captured frame. */
        public final Bitmap Image;
        /** The document corners in {@link #Image}, or null. */
        public final Point[] DocumentBoundary;

        public Result(Bitmap image, Point[] documentBoundary) {
            Image = image;
            DocumentBoundary = documentBoundary;
        }
    }

    /**
     * Sets the expected document size in millimetres, 0 x 0 for any size.
     */
    void setDocumentSize(float width, float height);

    void setAspectRatioMin(float aspectRatioMin);

    void setAspectRatioMax(float aspectRatioMax);
}
