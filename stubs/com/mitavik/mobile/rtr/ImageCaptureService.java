// Stand-in for the RTR SDK's image capture service (its document finder is vendor native code): each submitted NV21
// frame is searched for a document by NativeImaging.findDocument (light region against a darker background, its corners);
// the boundary is reported per frame, and once it has stayed in place for STABLE_FRAMES frames the frame is handed over
// as the captured image with that boundary.
package com.mitavik.mobile.rtr;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class ImageCaptureService extends CaptureService implements IImageCaptureService {

    /**
     * Quality status of an image: blocks as groups of 6 ints (type, left, top, right, bottom, quality).
     */
    static final class Status {
        final int[] Blocks;

        Status(int[] blocks) {
            Blocks = blocks;
        }
    }

    private static final int BLOCK_INTS = 6;
    private static final int STABLE_FRAMES = 3;

    static IImagingCoreAPI.QualityAssessmentForOcrBlock[] toExternal(int[] blocks) {
        List<IImagingCoreAPI.QualityAssessmentForOcrBlock> result = new ArrayList<>();
        if (blocks != null) {
            for (int i = 0; i + BLOCK_INTS <= blocks.length; i += BLOCK_INTS) {
                IImagingCoreAPI.QualityAssessmentForOcrBlock.BlockType type = blocks[i] == 1
                        ? IImagingCoreAPI.QualityAssessmentForOcrBlock.BlockType.Text
                        : IImagingCoreAPI.QualityAssessmentForOcrBlock.BlockType.Unknown;
                Rect rect = new Rect(blocks[i + 1], blocks[i + 2], blocks[i + 3], blocks[i + 4]);
                result.add(new IImagingCoreAPI.QualityAssessmentForOcrBlock(type, rect, blocks[i + 5]));
            }
        }
        return result.toArray(new IImagingCoreAPI.QualityAssessmentForOcrBlock[0]);
    }

    private final IImageCaptureService.Callback imageCaptureCallback;

    private volatile float documentWidth;
    private volatile float documentHeight;
    private volatile float aspectRatioMin;
    private volatile float aspectRatioMax;

    private Point[] lastBoundary;
    private int stableFrames;

    ImageCaptureService(Context context, EngineImpl engine, IImageCaptureService.Callback callback) {
        super(context, engine, callback);
        if (callback == null) {
            throw new IllegalArgumentException("Argument 'callback' is null");
        }
        this.imageCaptureCallback = callback;
    }

    @Override
    public void setDocumentSize(float width, float height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Document size must be zero or positive numbers.");
        }
        documentWidth = width;
        documentHeight = height;
        invalidate();
    }

    @Override
    public void setAspectRatioMin(float aspectRatioMin) {
        if (aspectRatioMin != 0 && aspectRatioMin < 1) {
            throw new IllegalArgumentException("Aspect ratio must be 0 or at least 1");
        }
        this.aspectRatioMin = aspectRatioMin;
        invalidate();
    }

    @Override
    public void setAspectRatioMax(float aspectRatioMax) {
        if (aspectRatioMax != 0 && aspectRatioMax < 1) {
            throw new IllegalArgumentException("Aspect ratio must be 0 or at least 1");
        }
        this.aspectRatioMax = aspectRatioMax;
        invalidate();
    }

    /** The image capture service's own switch; the stand-in computes no metrics of best images, so it changes nothing. */
    @Override
    public void setNamedProperty(String name, Object value) {
        if (!"EnableMetricsCalculationForBestImages".equals(name) || !(value instanceof Boolean)) {
            super.setNamedProperty(name, value);
        }
    }

    @Override
    protected void doInvalidate() {
        synchronized (this) {
            lastBoundary = null;
            stableFrames = 0;
        }
    }

    @Override
    protected void doBeforeStart() {
        super.doBeforeStart();
        doInvalidate();
    }

    /** The document corners in the frame, or null when none is found or its aspect ratio is out of the set range. */
    private Point[] findBoundary(byte[] frame) {
        int[] c = NativeImaging.findDocument(NativeImaging.luma(frame, width, height), width, height, areaOfInterest);
        if (c == null) {
            return null;
        }
        Point[] boundary = {new Point(c[0], c[1]), new Point(c[2], c[3]), new Point(c[4], c[5]), new Point(c[6], c[7])};
        double sideA = (Math.hypot(c[2] - c[0], c[3] - c[1]) + Math.hypot(c[4] - c[6], c[5] - c[7])) / 2;
        double sideB = (Math.hypot(c[6] - c[0], c[7] - c[1]) + Math.hypot(c[4] - c[2], c[5] - c[3])) / 2;
        double ratio = Math.max(sideA, sideB) / Math.max(1, Math.min(sideA, sideB));
        if ((aspectRatioMin > 0 && ratio < aspectRatioMin) || (aspectRatioMax > 0 && ratio > aspectRatioMax)) {
            return null;
        }
        return boundary;
    }

    /** Counts the frames the boundary stayed within 2% of the frame size; true once it is stable. */
    private synchronized boolean isStable(Point[] boundary) {
        int tolerance = Math.max(2, Math.max(width, height) / 50);
        boolean same = boundary != null && lastBoundary != null;
        for (int i = 0; same && i < 4; i++) {
            same = Math.abs(boundary[i].x - lastBoundary[i].x) <= tolerance && Math.abs(boundary[i].y - lastBoundary[i].y) <= tolerance;
        }
        stableFrames = boundary == null ? 0 : same ? stableFrames + 1 : 1;
        lastBoundary = boundary;
        return stableFrames >= STABLE_FRAMES;
    }

    @Override
    protected Worker doCreateWorker(int index) {
        return new Worker(index) {
            @Override
            protected ByteBuffer allocateNewImageBuffer(int width, int height) {
                // array-backed: the frame travels as the buffer's array (a JVM's direct buffers have none)
                return ByteBuffer.allocate(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2));
            }

            @Override
            protected void doWork() throws Exception {
                while (!isInterrupted()) {
                    byte[] frame = getNextBuffer(true).array();
                    checkIsInterrupted();
                    final Point[] boundary = findBoundary(frame);
                    final Result captured = isStable(boundary) ? new Result(NativeImaging.nv21ToBitmap(frame, width, height), boundary) : null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageCaptureCallback.onFrameProcessed(new IImagingCoreAPI.QualityAssessmentForOcrBlock[0], boundary);
                            if (captured != null) {
                                imageCaptureCallback.onImageCaptured(captured);
                            }
                        }
                    });
                }
            }
        };
    }
}
