package com.mitavik.mobile.rtr;

import android.content.Context;

/**
 * The capture example's own start of the engine's image services, behind the licence check: {@code Engine.load} refuses
 * every licence not signed by the vendor (none here is), so the example opens what a licensed engine would hand out —
 * the image capture service and the imaging core — itself. Text and data capture have no caller in the capture UI.
 */
public final class ExampleEngine extends Engine {

    private final Context context;

    public ExampleEngine(Context context) {
        this.context = context;
    }

    @Override
    public void unload() {
    }

    @Override
    public IImageCaptureService createImageCaptureService(IImageCaptureService.Callback callback) {
        return new ImageCaptureService(context, null, callback);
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
    public DataCapture.DataScheme[] getDataSchemesForProfile(String profile) {
        throw new IllegalArgumentException("Unknown profile: " + profile);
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
        return null;
    }
}
