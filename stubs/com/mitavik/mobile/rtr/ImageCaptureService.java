// Stand-in for the RTR SDK's image capture service: the vendor's native document finder is not available, so every
// submitted frame is reported as "no document found" and nothing is captured automatically.
package com.mitavik.mobile.rtr;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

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

    @Override
    protected void doInvalidate() {
        // no frame state is kept between frames
    }

    @Override
    protected Worker doCreateWorker(int index) {
        return new Worker(index) {
            @Override
            protected void doWork() throws Exception {
                while (!isInterrupted()) {
                    getNextBuffer(true);
                    checkIsInterrupted();
                    // no native document finder: the frame holds no document
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageCaptureCallback.onFrameProcessed(new IImagingCoreAPI.QualityAssessmentForOcrBlock[0], (Point[]) null);
                        }
                    });
                }
            }
        };
    }
}
