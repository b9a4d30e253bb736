/*
 * Adapts a Camera's buffered preview frames to CameraRawDataProxy: each frame written into a
 * buffer queued with addCallbackBuffer is passed as bytes to the current RawDataCallback, and
 * onImage passes images straight through.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.hardware.Camera;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraRawDataProxy;

/**
 * Wrapper for RawDataCallback and PreviewCallbackWithBuffer.
 */
public class CameraRawDataProxyLegacy implements CameraRawDataProxy {

    private final Camera mCamera;

    private CameraRawDataProxy.RawDataCallback mRawDataCallback;

    public CameraRawDataProxyLegacy(Camera camera) {
        mCamera = camera;
        // Replaces any earlier preview callback on this camera; frames arrive only while queued
        // buffers are available.
        mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Frames that arrive with no callback set are dropped.
                if (mRawDataCallback != null) {
                    mRawDataCallback.onRawData(data);
                }
            }
        });
    }

    @Override
    public void addCallbackBuffer(byte[] buffer) {
        mCamera.addCallbackBuffer(buffer);
    }

    @Override
    public void onImage(@NonNull Image image) {
        mRawDataCallback.onImage(image);
    }

    @Override
    public void setRawDataCallback(@Nullable RawDataCallback rawDataCallback) {
        mRawDataCallback = rawDataCallback;
    }
}
