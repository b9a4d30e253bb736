/*
 * Implements the engine. Creation loads the native library, then the constructor reads a license
 * file from the app assets and loads it. The factory methods return an image capture service and
 * an imaging core API. The text capture, data capture, recognition and data capture core factories
 * return null, and data schemes are refused. The engine also serves as its own settings object,
 * whose external assets path is never changed from null.
 */
package com.mitavik.mobile.rtr;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mitavik.mobile.ocr4.AssetDataSource;
import com.mitavik.mobile.ocr4.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class EngineImpl extends Engine implements Engine.EngineSettings {

    private static final String ARGUMENT_CALLBACK_IS_NULL_MESSAGE = "Argument 'callback' is null";

    private String resourcesPath = null;

    private Context context;
    private FileLicense fileLicense;

    private EngineImpl(Context context, String licenseFileName) throws IOException, Engine.LicenseException {
        this.context = context;

        // must be done before the license is loaded
        Protection.SetFilesDir(context);

        AssetDataSource assetDataSource = new AssetDataSource(context.getAssets());
        List<DataSource> dataSources = new ArrayList<>();
        dataSources.add(assetDataSource);

        // Reads the whole license file from assets into a native DataArray. An IOException from
        // opening or reading propagates out of create.
        this.fileLicense = new FileLicense(assetDataSource, licenseFileName);

        this.fileLicense.loadLicense(null, context);
    }

    static Engine create(Context context, String licenseFileName) throws IOException, LicenseException {
        if (licenseFileName == null) {
            throw new IllegalArgumentException("Argument 'licenseFileName' is null");
        }
        // The library is loaded only after the name check, so a null name throws without touching
        // native code. It must be loaded before construction because the license path reaches
        // DataArray, whose allocation and transfer methods are native.
        System.loadLibrary("mitavik-mi-sdk");
        Engine engine = new EngineImpl(context, licenseFileName);
        return engine;
    }

    @Override
    protected void finalize() throws Throwable {
    }

    @Override
    public void unload() {
    }

    @Override
    public IImageCaptureService createImageCaptureService(IImageCaptureService.Callback callback) {
        // Each call returns a new service bound to this engine and the stored context.
        return new ImageCaptureService(context, this, callback);
    }

    @Override
    public ITextCaptureService createTextCaptureService(ITextCaptureService.Callback callback) {
        return null;
    }

    @Override
    public IDataCaptureService createDataCaptureService(String profile, IDataCaptureService.Callback callback) {
        return null;
    }

    @Override
    @Nullable
    public DataCapture.DataScheme[] getDataSchemesForProfile(String profile) {
        // Thrown for every profile, including null, because no data schemes exist in this engine.
        throw new IllegalArgumentException("Unknown profile: MI library doesn't support data capture");
    }

    @Override
    public IImagingCoreAPI createImagingCoreAPI() {
        return new ImagingCoreAPI();
    }

    @Override
    public IRecognitionCoreAPI createRecognitionCoreAPI() {
        return null;
    }

    @Override
    public IDataCaptureCoreAPI createDataCaptureCoreAPI() {
        return null;
    }

    @Override
    public EngineSettings getExtendedSettings() {
        // The engine is its own settings object, so settings calls act on this same instance.
        return this;
    }

    @Override
    public String getExternalAssetsPath() {
        // Stays null because the setter below never assigns it.
        return this.resourcesPath;
    }

    @Override
    public void setExternalAssetsPath(String path) {
        // ignored: external assets are not supported
    }


}
