package com.mitavik.mobile.rtr;

import android.graphics.Point;

import androidx.annotation.CheckResult;

/**
 * <p>The entry point to the data capture service.</p>
 * <p>Data capture service extracts a predefined set of fields from images.</p>
 * <p>See {@link #configureDataCaptureProfile()} for more information on configuring the data capture process.</p>
 */
public interface IDataCaptureService extends IRecognitionService, DataCapture {
    /**
     * <p>Callback of the data capture service.</p>
     */
    interface Callback extends IRecognitionService.Callback {
        /**
         * <p>Called when a video frame has been processed successfully.</p>
         *
         * @param scheme          Information about scheme which matched on document.
         * @param stableFields    Stable fields which were successfully stabilized.
         * @param stabilityStatus Flag shows if current document results are stable.
         * @param warning         Warning.
         */
        void onFrameProcessed(DataCapture.DataScheme scheme, DataField[] stableFields, IRecognitionService.ResultStabilityStatus stabilityStatus, IRecognitionService.Warning warning);
    }

    /**
     * Exposes extended service settings as a separate class.
     */
    interface ExtendedSettings extends IRecognitionService.ExtendedSettings {

    }

    /**
     * Настраивает профиль захвата текста.
     *
     * @return Текущий настраиваемый профиль обработки.
     */
    @CheckResult(suggest = "Call checkAndApply method to apply profile configuration set by methods of the IDataCaptureProfileBuilder class")
    IDataCaptureProfileBuilder configureDataCaptureProfile();

    /**
     * <p>Exposes extended service settings as a separate class.</p>
     */
    ExtendedSettings getExtendedSettings();

    /**
     * <p>Holds information about recognized field and its sub-fields.</p>
     */
    final class DataField {

        /**
         * Name of the field.
         */
        public final String Name;

        /**
         * Identifier of the field.
         */
        public final String Id;

        /**
         * Found value of the field represented as text.
         */
        public final String Text;

        /**
         * Quadrangle of the field.
         */
        public final Point[] Quadrangle;

        /**
         * Can contain sub-fields of the field.
         */
        public final DataField[] Components;

        /**
         * <p>Constructor.</p>
         *
         * @param id         Identifier of the field.
         * @param name       Name of the field.
         * @param text       Found value of the field represented as text.
         * @param quadrangle Quadrangle of the field.
         * @param components Can contain sub-fields of the field.
         */
        DataField(String id, String name, String text, Point[] quadrangle, DataField[] components) {
            // Arguments are stored as given, so the quadrangle and components arrays are shared
            // with the creator. Unlike IDataCaptureCoreAPI.DataField, this type carries no
            // per-character info, and the two are not interchangeable.
            Id = id;
            Name = name;
            Text = text;
            Quadrangle = quadrangle;
            Components = components;
        }

    }
}
