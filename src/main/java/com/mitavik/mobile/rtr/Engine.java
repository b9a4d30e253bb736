package com.mitavik.mobile.rtr;

import android.content.Context;

import java.io.IOException;

/**
 * <p>The entry point to RTR SDK.</p>
 * <p>Provides licensing functionality and an abstract factory for creating specific services.</p>
 */
public abstract class Engine {

    /**
     * <p>Defines engine settings, available as extended settings.</p>
     *
     * @see Engine#getExtendedSettings()
     */
    public interface EngineSettings {
        /**
         * Gets the external data folder.
         *
         * @return The path to external data folder.
         */
        String getExternalAssetsPath();

        /**
         * Sets the external data folder.
         *
         * @param path The path to external data folder.
         */
        void setExternalAssetsPath(String path);
    }

    /**
     * The exception that can be thrown when loading a wrong license file.
     */
    public static final class LicenseException extends Exception {

        /**
         * This exception is checked, so every caller of load must handle or declare it alongside
         * IOException.
         */
        public LicenseException() {
        }

        /**
         * Carries only a message, without an underlying cause.
         */
        public LicenseException(String message) {
            super(message);
        }

        /**
         * Wraps a lower-level failure so its stack trace stays attached as the cause.
         */
        public LicenseException(Throwable cause) {
            super(cause);
        }

    }

    /**
     * Loads license file with given name from assets and initializes the engine for working with it.
     *
     * @param context         Application context.
     * @param licenseFileName Name of the license file with the given license in application assets directory.
     * @return Loaded engine instance.
     * @throws IOException             If there is a problem reading the file.
     * @throws Engine.LicenseException If there was a problem while checking license.
     */
    public static Engine load(Context context, String licenseFileName) throws IOException, Engine.LicenseException {
        // A null file name is rejected with IllegalArgumentException before the native library is
        // loaded. Read failures surface as IOException, and a failed native allocation for the
        // license data as an undeclared OutOfMemoryError.
        return EngineImpl.create(context, licenseFileName);
    }

    /**
     * <p>Deletes the engine instance and frees its resources.</p>
     */
    public abstract void unload();

    /**
     * Creates a new image capture service instance for image capture.
     *
     * @param callback Used to set callbacks for image capture operations. See {@link IImageCaptureService.Callback}.
     * @return The new image capture service instance.
     */
    public abstract IImageCaptureService createImageCaptureService(IImageCaptureService.Callback callback);

    /**
     * <p>Creates a new text capture service instance.</p>
     *
     * @param callback Used to set callbacks for text capture operations. See {@link ITextCaptureService.Callback}.
     * @return The new text capture service instance.
     */
    public abstract ITextCaptureService createTextCaptureService(ITextCaptureService.Callback callback);

    /**
     * <p>Creates a new data capture service instance.</p>
     *
     * @param profile  Profile name to be used for recognition. See {@link IDataCaptureService} for more information about profiles.
     * @param callback Used to set callbacks for data capture operations. See {@link IDataCaptureService.Callback}.
     * @return The new data capture service instance.
     * @see IDataCaptureProfileBuilder
     */
    public abstract IDataCaptureService createDataCaptureService(String profile, IDataCaptureService.Callback callback);

    /**
     * Returns available data schemes for specified profile.
     *
     * @param profile Profile name to be used for recognition. See {@link IDataCaptureService} for more information about profiles.
     * @return An array of available data scheme for the specified profile.
     * @throws IllegalArgumentException If profile is unknown.
     */
    public abstract DataCapture.DataScheme[] getDataSchemesForProfile(String profile);

    /**
     * <p>Creates a new image processing core API.</p>
     * <p>See {@link IImagingCoreAPI} for more information about the core API.</p>
     *
     * @return The new instance of the core API.
     * @see IImagingCoreAPI
     */
    public abstract IImagingCoreAPI createImagingCoreAPI();

    /**
     * <p>Creates a new recognition core API.</p>
     * <p>See {@link IRecognitionCoreAPI} for more information about the core API.</p>
     *
     * @return The new instance of the core API.
     * @see IRecognitionCoreAPI
     */
    public abstract IRecognitionCoreAPI createRecognitionCoreAPI();

    /**
     * <p>Creates a new data extraction core API.</p>
     * <p>See {@link IDataCaptureCoreAPI} for more information about the core API.</p>
     *
     * @return The new instance of the core API.
     * @see IDataCaptureCoreAPI
     */
    public abstract IDataCaptureCoreAPI createDataCaptureCoreAPI();

    /**
     * Provides access to the engine settings.
     *
     * @return An {@link EngineSettings} instance for this engine.
     */
    public abstract EngineSettings getExtendedSettings();

}
