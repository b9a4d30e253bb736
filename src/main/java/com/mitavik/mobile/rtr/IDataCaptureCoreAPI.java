package com.mitavik.mobile.rtr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Usable in try-with-resources. The close override below throws no checked exception, so no catch
 * is needed.
 */
public interface IDataCaptureCoreAPI extends AutoCloseable {
    /**
     * onProgress must return true for processing to go on. Returning false aborts only the current
     * image.
     */
    interface Callback {
        /**
         * This call-back is invoked during field extraction process to inform about progress in percents and possible warnings.
         * This call-back must return 'true' value so processing to continue. Otherwise, processing of the current image will be aborted.
         *
         * @param percent Progress in percents.
         * @param warning A warning, or null if there is no warning to pass.
         * @return Instruction to recognition operation if processing of the current image should be; continued or aborted.
         */
        boolean onProgress(int percent, Warning warning);
        
        /**
         * This call-back is invoked when an orientation the text was detected.
         * It is never called if {@link DataCaptureSettings#setTextOrientationDetectionEnabled(Boolean)} is disabled.
         *
         * @param textOrientation detected orientation in degrees (0..359)
         * @see DataCaptureSettings#setTextOrientationDetectionEnabled(Boolean)
         */
        void onTextOrientationDetected(int textOrientation);
      
        void onError(Exception exception);
    }

    /**
     * 0 means the default thread count. Nothing in this interface bounds the value.
     */
    interface ProcessingSettings {
        /**
         * Sets a number of worker threads or 0 to use default behavior.
         *
         * @param threadsCount The number of processing threads to be used by this service.
         */
        void setProcessingThreadsCount(int threadsCount);

        /**
         * Returns a number of worker threads or a value of 0 if the default setting is used.
         *
         * @return The number of processing threads used by this service.
         * @see IDataCaptureCoreAPI.ProcessingSettings#setProcessingThreadsCount(int)
         */
        int getProcessingThreadsCount();
    }

    /**
     * These settings apply to extractDataFromImage. At least one language must be selected before
     * extraction.
     */
    interface DataCaptureSettings {
        /**
         * Selects recognition languages. At least one language must be selected.
         *
         * @param languages Recognition languages.
         */
        void setRecognitionLanguage(Language... languages);

        /**
         * Sets profile for recognition process.
         * See {@link IDataCaptureService} for more details about profiles and schemes.
         *
         * @param profileName Name of the profile to be set for recognition process. If null, then all available schemes will be used.
         * @see DataCapture.DataScheme#Id
         * @see DataCapture.DataFieldInfo#Id
         */
        void setProfile(String profileName);

        /**
         * Enables text orientation detection.
         * If enabled, the {@link IDataCaptureCoreAPI.Callback#onTextOrientationDetected(int)} call-back is invoked only when
         * orientation was detected.
         */
        void setTextOrientationDetectionEnabled(Boolean enabled);
    }

    /**
     * Values are expected to be an int or a String.
     */
    interface ExtendedSettings {
        /**
         * <p>Sets a property of the recognition core API if recognition core API has a property with specified name.</p>
         * <p>Value of a property can be of type: int or String.</p>
         *
         * @param name  Name of a property.
         * @param value New value of a property.
         */
        void setNamedProperty(String name, Object value);
    }

    DataCaptureSettings getDataCaptureSettings();

    ProcessingSettings getProcessingSettings();

    ExtendedSettings getExtendedSettings();
    
    
    /** The constant value indicates that the character can contain several adjacent characters in one box */
    int CHAR_ATTRIBUTE_UNCERTAIN = 0x10000;

    /** Character information. */
    final class CharInfo {
        /** Character bounding box */
        public final Rect Rect;
        /** Character quadrangle */
        public final Point[] Quadrangle;
        /** Character attributes */
        public final int Attributes;

        /**
         * Character information constructor.
         *
         * @param rect  The character's bounding box.
         * @param quadrangle Character quadrangle.
         * @param attributes Character attributes.
         */
        CharInfo(Rect rect, Point[] quadrangle, int attributes) {
            // Rect and the quadrangle array are stored as given, not copied, so they share state
            // with the creator.
            this.Rect = rect;
            this.Quadrangle = quadrangle;
            this.Attributes = attributes;
        }
    }

    /**
     * Field information.
     */
    final class DataField {
        /** Field identifier */
        public final String Id;
        /** Field name */
        public final String Name;
        /** Field value represented as text */
        public final String Text;
        /** Field quadrangle. */
        public final Point[] Quadrangle;
        /** Information about characters in the field */
        public final CharInfo[] CharInfo;
        /** Information about components contained by field. This array is empty if this is primitive field. */
        public final DataField[] Components;

        /**
         * Field information constructor.
         *
         * @param id         Field identifier.
         * @param name       Field name.
         * @param text       Field text.
         * @param quadrangle Field quadrangle.
         * @param charInfo   Information about characters in the field.
         * @param components Information about components contained by field.
         */
        DataField(String id, String name, String text, Point[] quadrangle, CharInfo[] charInfo, DataField[] components) {
            // Arrays are stored by reference. Components is empty, not null, for a primitive
            // field.
            this.Id = id;
            this.Name = name;
            this.Text = text;
            this.Quadrangle = quadrangle;
            this.CharInfo = charInfo;
            this.Components = components;
        }

    }

    /**
     * Passed to Callback.onProgress. This is a separate type from IRecognitionService.Warning,
     * which the service callbacks use.
     */
    enum Warning {
        /**
         * Indicates that image of provided size can be processing slowly.
         */
        RecognitionIsSlow,
        /**
         * Indicates that recognition cannot be performed because recognition core considers provided image as a low quality one.
         */
        ProbablyLowQualityImage,
        /**
         * Indicates that recognition accuracy might be lower than expected due to wrong language.
         */
        ProbablyWrongLanguage,
        /**
         * Indicates that can't perform recognition due to wrong language.
         */
        WrongLanguage,
        /**
         * Indicates that image has too small text for recognition.
         */
        TextTooSmall,
    }

    /**
     * Performs data extraction from the input image.
     *
     * @param image    input image.
     * @param callback call-back to get notifications about progress and possible warnings.
     * @return An array of Data values object for each detected blob.
     * Возвращает массив объектов со значениями полей и дополнительной информацией о них.
     */
    DataField[] extractDataFromImage(Bitmap image, Callback callback);


    /**
     * Narrows AutoCloseable.close so that it declares no checked exception.
     */
    @Override
    void close();
}
