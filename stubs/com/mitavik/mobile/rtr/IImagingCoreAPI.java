// Stand-in for the RTR SDK's imaging core API (types implemented by ImagingCoreAPI over the native engine): part of the
// vendor's closed engine API, not served by any registry.
package com.mitavik.mobile.rtr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Image processing operations on single images.
 */
public interface IImagingCoreAPI extends AutoCloseable {

    /**
     * An image loaded into the engine.
     */
    interface Image extends AutoCloseable {
        Bitmap toBitmap();

        @Override
        void close();
    }

    interface ExtendedSettings {
        void setNamedProperty(String name, Object value);
    }

    /**
     * Quality of a block of the image for OCR.
     */
    final class QualityAssessmentForOcrBlock {
        public enum BlockType {
            Unknown,
            Text
        }

        public final BlockType Type;
        public final Rect Rect;
        /** 0..100 */
        public final int Quality;

        public QualityAssessmentForOcrBlock(BlockType type, Rect rect, int quality) {
            Type = type;
            Rect = rect;
            Quality = quality;
        }
    }

    abstract class DetectDocumentBoundaryOperation {
        public enum DetectionMode {
            Default,
            Fast
        }

        public DetectionMode Mode;
        /** Area to search in, or null for the whole image. */
        public Rect AreaOfInterest;
        /** Expected document size in millimetres, 0 for any. */
        public float DocumentWidth;
        public float DocumentHeight;
        /** Result: the document corners, or null if not found. */
        public Point[] DocumentBoundary;

        public abstract void apply(Image image);
    }

    abstract class CropOperation {
        public Point[] DocumentBoundary;
        public float DocumentWidth;
        public float DocumentHeight;
        /** Result: the resolution of the cropped image. */
        public int Resolution;

        public abstract void apply(Image image);
    }

    abstract class RotateOperation {
        /** Clockwise, a multiple of 90. */
        public int Angle;

        public abstract void apply(Image image);
    }

    abstract class QualityAssessmentForOcrOperation {
        public Point[] DocumentBoundary;
        /** Result. */
        public QualityAssessmentForOcrBlock[] QualityAssessmentForOcrBlocks;

        public abstract void apply(Image image);
    }

    abstract class ExportOperation implements AutoCloseable {
        public enum Compression {
            Low,
            Normal,
            High,
            ExtraHigh
        }

        public abstract void addPage(Bitmap image) throws IOException;

        @Override
        public abstract void close();
    }

    abstract class ExportToJpgOperation extends ExportOperation {
        public Compression compression;
    }

    abstract class ExportToWebPOperation extends ExportOperation {
        public Compression compression;
    }

    abstract class ExportToPngOperation extends ExportOperation {
    }

    abstract class ExportToPdfOperation extends ExportOperation {
        public enum CompressionType {
            Jpg
        }

        public CompressionType compressionType;
        public Compression compression;
        /** Page size in points, 0 x 0 for the image size. */
        public int PageWidth;
        public int PageHeight;
        public String PdfInfoTitle;
        public String PdfInfoAuthor;
        public String PdfInfoCompany;
        public String PdfInfoCreator;
        public String PdfInfoProducer;
        public String PdfInfoSubject;
        public String PdfInfoKeywords;
    }

    Image loadImage(ByteBuffer buffer, int width, int height, int format);

    Image loadImage(Bitmap bitmap);

    DetectDocumentBoundaryOperation createDetectDocumentBoundaryOperation();

    CropOperation createCropOperation();

    RotateOperation createRotateOperation();

    QualityAssessmentForOcrOperation createQualityAssessmentForOcrOperation();

    ExportToJpgOperation createExportToJpgOperation(OutputStream stream);

    ExportToWebPOperation createExportToWebPOperation(OutputStream stream);

    ExportToPngOperation createExportToPngOperation(OutputStream stream);

    ExportToPdfOperation createExportToPdfOperation(OutputStream stream);

    ExtendedSettings getExtendedSettings();

    @Override
    void close();
}
