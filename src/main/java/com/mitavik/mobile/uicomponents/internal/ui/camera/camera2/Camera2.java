package com.mitavik.mobile.uicomponents.internal.ui.camera.camera2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraCompat;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraCompatCallbacks;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFeaturesCompat;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraFocusCallback;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPicturesTakenCallback;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraPreviewInfo;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraRawDataProxy;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CameraResolutionResolver;
import com.mitavik.mobile.uicomponents.internal.ui.camera.PhotoCaptureResult;
import com.mitavik.mobile.uicomponents.internal.ui.camera.Resolution;
import com.mitavik.mobile.uicomponents.internal.ui.camera.ShutterCallbackCompat;
import com.mitavik.mobile.uicomponents.internal.ui.camera.view.AutoFitTextureView;
import com.mitavik.mobile.uicomponents.internal.utils.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera over the camera2 API (used for the 4K resolution on devices with full camera2 support).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2 implements CameraCompat, CaptureSessionCamera2.Callback {

    private static final String TAG = "Camera2";

    private static final long AUTO_FOCUS_TIMEOUT = 1500;

    /**
     * @return true if the device has a back-facing camera with full camera2 support
     */
    public static boolean isFullSupport(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            String cameraId = findBackCameraId(manager);
            if (cameraId == null) {
                return false;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            return CameraResolutionResolver.isHardwareLevelSupported(characteristics,
                    CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        } catch (CameraAccessException | RuntimeException e) {
            Logger.w(TAG, "Can't read camera characteristics", e);
            return false;
        }
    }

    @Nullable
    private static String findBackCameraId(@NonNull CameraManager manager) throws CameraAccessException {
        for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return null;
    }

    @NonNull
    private final Context mContext;
    @NonNull
    private final CameraCompatCallbacks mCallbacks;
    @Nullable
    private final ShutterCallbackCompat mShutterCallback;
    @NonNull
    private final AutoFitTextureView mTextureView;
    private final Resolution mPreferredResolution;
    private final CameraManager mCameraManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final RawDataProxyCamera2 mRawDataProxy = new RawDataProxyCamera2();
    private final CaptureSessionCamera2 mCaptureSession = new CaptureSessionCamera2(this);

    private boolean mIsFlashlightEnabled;
    @Nullable
    private String mCameraId;
    @Nullable
    private CameraCharacteristics mCharacteristics;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private ImageReader mFrameReader;
    private ImageReader mPictureReader;
    private Size mPreviewSize;
    private CameraPreviewInfo mCameraPreviewInfo = new CameraPreviewInfo();
    private boolean mIsCameraReady;
    private boolean mIsPaused;
    private boolean mIsTakingPicture;
    private boolean mIsFocusing;
    private CameraCaptureSession.CaptureCallback mAfCallback;
    @Nullable
    private CameraFocusCallback mFocusCallback;
    @Nullable
    private CameraPicturesTakenCallback mPicturesTakenCallback;

    private final Runnable mAutoFocusTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.w(TAG, "Auto focus timeout.");
            onFocusFinished(false);
        }
    };

    private final TextureView.SurfaceTextureListener mSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            createSession();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // the preview size does not depend on the view size
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull final CameraDevice camera) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCameraOpened(camera);
                }
            });
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            Logger.e(TAG, "Camera device disconnected");
            camera.close();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCameraFailed(ERROR_NOT_OPEN);
                }
            });
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Logger.e(TAG, "Camera device error " + error);
            camera.close();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCameraFailed(ERROR_NOT_OPEN);
                }
            });
        }
    };

    private final ImageReader.OnImageAvailableListener mFrameListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            try {
                mRawDataProxy.onImage(image);
            } finally {
                image.close();
            }
        }
    };

    private final ImageReader.OnImageAvailableListener mPictureListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            Bitmap bitmap;
            try {
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] jpeg = new byte[buffer.remaining()];
                buffer.get(jpeg);
                bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            } finally {
                image.close();
            }
            if (bitmap == null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCaptureFinished(null);
                    }
                });
            } else {
                mCaptureSession.onHandlePictureStored(bitmap);
            }
        }
    };

    public Camera2(@NonNull Context context,
                   @NonNull CameraCompatCallbacks callbacks,
                   @Nullable ShutterCallbackCompat shutterCallback,
                   @NonNull AutoFitTextureView textureView,
                   boolean flashlightEnabled,
                   Resolution preferredResolution) {
        mContext = context;
        mCallbacks = callbacks;
        mShutterCallback = shutterCallback;
        mTextureView = textureView;
        mIsFlashlightEnabled = flashlightEnabled;
        mPreferredResolution = preferredResolution;
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            mCameraId = findBackCameraId(mCameraManager);
            if (mCameraId != null) {
                mCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            }
        } catch (CameraAccessException | RuntimeException e) {
            Logger.e(TAG, "Can't find camera", e);
            mCameraId = null;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void open() {
        if (mCameraId == null || mCharacteristics == null) {
            mIsCameraReady = false;
            mCallbacks.onBackFacingCameraNotFound();
            return;
        }
        if (mCameraDevice != null || mBackgroundThread != null) {
            return;
        }
        mBackgroundThread = new HandlerThread(TAG);
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        try {
            mCameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Logger.e(TAG, "Can't open camera", e);
            onCameraFailed(ERROR_NOT_OPEN);
        }
    }

    private void onCameraOpened(@NonNull CameraDevice camera) {
        if (mBackgroundThread == null) {
            // released while opening
            camera.close();
            return;
        }
        mCameraDevice = camera;
        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            onCameraFailed(ERROR_NOT_OPEN);
            return;
        }
        Size preferredSize = new Size(mPreferredResolution.getWidth(), mPreferredResolution.getHeight());
        mPreviewSize = CameraResolutionResolver.getOptimalPreviewSize(preferredSize,
                map.getOutputSizes(SurfaceTexture.class));
        Size frameSize = CameraResolutionResolver.getOptimalPreviewSize(mPreviewSize,
                map.getOutputSizes(ImageFormat.YUV_420_888));
        Size pictureSize = CameraResolutionResolver.getOptimalPreviewSize(preferredSize,
                map.getOutputSizes(ImageFormat.JPEG));
        Logger.i(TAG, "Preview " + mPreviewSize + ", frames " + frameSize + ", pictures " + pictureSize);

        mFrameReader = ImageReader.newInstance(frameSize.getWidth(), frameSize.getHeight(), ImageFormat.YUV_420_888, 2);
        mFrameReader.setOnImageAvailableListener(mFrameListener, mBackgroundHandler);
        mPictureReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
        mPictureReader.setOnImageAvailableListener(mPictureListener, mBackgroundHandler);

        int orientation = getPreviewOrientation();
        mCameraPreviewInfo = new CameraPreviewInfo(frameSize.getWidth(), frameSize.getHeight(), orientation);
        mCaptureSession.setOrientation(orientation);

        if (mTextureView.isAvailable()) {
            createSession();
        }
        mTextureView.setSurfaceTextureListener(mSurfaceListener);
    }

    private int getPreviewOrientation() {
        Integer sensorOrientation = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        int sensor = sensorOrientation == null ? 90 : sensorOrientation;
        return (sensor - degrees + 360) % 360;
    }

    private void createSession() {
        if (mCameraDevice == null || mSession != null || mPreviewSize == null) {
            return;
        }
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        if (texture == null) {
            return;
        }
        texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        if (mCameraPreviewInfo.getOrientation() % 180 == 90) {
            mTextureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
        } else {
            mTextureView.setAspectRatio(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        }
        final Surface previewSurface = new Surface(texture);
        try {
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(previewSurface);
            mPreviewRequestBuilder.addTarget(mFrameReader.getSurface());
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyFlashlight(mPreviewRequestBuilder);
            mCameraDevice.createCaptureSession(
                    Arrays.asList(previewSurface, mFrameReader.getSurface(), mPictureReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull final CameraCaptureSession session) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onSessionConfigured(session);
                                }
                            });
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onCameraFailed(ERROR_PREVIEW_FAILED);
                                }
                            });
                        }
                    }, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(TAG, "Failed to create capture session", e);
            onCameraFailed(ERROR_PREVIEW_FAILED);
        }
    }

    private void onSessionConfigured(@NonNull CameraCaptureSession session) {
        if (mCameraDevice == null) {
            session.close();
            return;
        }
        mSession = session;
        if (!mIsPaused) {
            startRepeating();
        }
        mIsCameraReady = true;
        mCallbacks.onCameraReady();
    }

    private void startRepeating() {
        if (mSession == null || mPreviewRequestBuilder == null) {
            return;
        }
        try {
            mSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mIsFocusing ? mAfCallback : null, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(TAG, "Failed to start preview", e);
            mCallbacks.onCameraError(ERROR_PREVIEW_FAILED);
        }
    }

    private void onCameraFailed(int error) {
        mIsCameraReady = false;
        release();
        mCallbacks.onCameraError(error);
    }

    private void applyFlashlight(@NonNull CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        builder.set(CaptureRequest.FLASH_MODE, mIsFlashlightEnabled
                ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
    }

    @Nullable
    private MeteringRectangle[] toRegions(@NonNull CameraFeaturesCompat.Area area,
                                          @NonNull CameraCharacteristics.Key<Integer> maxRegionsKey) {
        Integer maxRegions = mCharacteristics.get(maxRegionsKey);
        Rect sensorSize = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer sensorOrientation = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (maxRegions == null || maxRegions < 1 || sensorSize == null) {
            return null;
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return new MeteringRectangle[]{
                AreaKt.meteringRectangle(sensorSize, area,
                        sensorOrientation == null ? 0 : sensorOrientation, windowManager)
        };
    }

    @Override
    public void focus(@NonNull CameraFeaturesCompat.Area area) {
        if (mSession == null || mPreviewRequestBuilder == null) {
            return;
        }
        MeteringRectangle[] regions = toRegions(area, CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        try {
            if (regions != null) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
            }
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            mSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            mIsFocusing = true;
            mMainHandler.postDelayed(mAutoFocusTimeout, AUTO_FOCUS_TIMEOUT);
            CameraCaptureSession.CaptureCallback afCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null) {
                        return;
                    }
                    final boolean success = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
                    if (success || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFocusFinished(success);
                            }
                        });
                    }
                }
            };
            mAfCallback = afCallback;
            mSession.capture(mPreviewRequestBuilder.build(), afCallback, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            mSession.setRepeatingRequest(mPreviewRequestBuilder.build(), afCallback, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(TAG, "Failed to auto focus", e);
            onFocusFinished(false);
        }
    }

    private void onFocusFinished(boolean success) {
        if (!mIsFocusing) {
            return;
        }
        mIsFocusing = false;
        mMainHandler.removeCallbacks(mAutoFocusTimeout);
        if (mFocusCallback != null) {
            mFocusCallback.onAutoFocus(success);
        }
    }

    @Override
    public void setMeteringArea(@Nullable CameraFeaturesCompat.Area area) {
        if (mSession == null || mPreviewRequestBuilder == null || area == null) {
            return;
        }
        MeteringRectangle[] regions = toRegions(area, CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        if (regions == null) {
            return;
        }
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
        if (!mIsPaused) {
            startRepeating();
        }
    }

    @Override
    public void takePicture() {
        if (mSession == null || mCameraDevice == null) {
            mCallbacks.onCameraError(ERROR_CAPTURE_FAILED);
            return;
        }
        mIsTakingPicture = true;
        try {
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mPictureReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyFlashlight(builder);
            mSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(@NonNull CameraCaptureSession session,
                                             @NonNull CaptureRequest request, long timestamp, long frameNumber) {
                    if (mShutterCallback != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mShutterCallback.onShutter();
                            }
                        });
                    }
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(TAG, "Failed to take picture", e);
            mIsTakingPicture = false;
            mCallbacks.onCameraError(ERROR_CAPTURE_FAILED);
        }
    }

    @Override
    public void onCaptureFinished(@Nullable PhotoCaptureResult result) {
        mIsTakingPicture = false;
        if (result == null) {
            mCallbacks.onCameraError(ERROR_CAPTURE_FAILED);
        } else if (mPicturesTakenCallback != null) {
            mPicturesTakenCallback.onPicturesTaken(result);
        }
    }

    @Override
    public boolean isTakingPicture() {
        return mIsTakingPicture;
    }

    @Override
    public void pause() {
        mIsPaused = true;
        if (mSession != null) {
            try {
                mSession.stopRepeating();
            } catch (CameraAccessException | IllegalStateException e) {
                Logger.w(TAG, "Failed to pause preview", e);
            }
        }
    }

    @Override
    public void resume() {
        mIsPaused = false;
        startRepeating();
    }

    @Override
    public void release() {
        mIsCameraReady = false;
        mIsTakingPicture = false;
        mIsFocusing = false;
        mMainHandler.removeCallbacks(mAutoFocusTimeout);
        mTextureView.setSurfaceTextureListener(null);
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mFrameReader != null) {
            mFrameReader.close();
            mFrameReader = null;
        }
        if (mPictureReader != null) {
            mPictureReader.close();
            mPictureReader = null;
        }
        mPreviewRequestBuilder = null;
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public boolean hasCamera() {
        return mCameraId != null;
    }

    @Override
    public boolean isCameraReady() {
        return mIsCameraReady;
    }

    @Override
    public boolean hasFlashlight() {
        if (mCharacteristics == null) {
            return false;
        }
        Boolean available = mCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return available != null && available;
    }

    @Override
    public boolean isFlashlightEnabled() {
        return mIsFlashlightEnabled;
    }

    @Override
    public void setFlashlightEnabled(boolean enabled) {
        mIsFlashlightEnabled = enabled;
        if (mPreviewRequestBuilder != null) {
            applyFlashlight(mPreviewRequestBuilder);
            if (!mIsPaused) {
                startRepeating();
            }
        }
    }

    @NonNull
    @Override
    public CameraRawDataProxy getRawDataProxy() {
        if (mCameraDevice == null) {
            throw new IllegalStateException("Camera is not ready");
        }
        return mRawDataProxy;
    }

    @NonNull
    @Override
    public CameraPreviewInfo getCameraPreviewInfo() {
        if (mCameraDevice == null) {
            throw new IllegalStateException("Camera is not ready");
        }
        return mCameraPreviewInfo;
    }

    @Override
    public void setPicturesTakenCallback(@NonNull CameraPicturesTakenCallback callback) {
        mPicturesTakenCallback = callback;
    }

    @Override
    public void removePicturesTakenCallback() {
        mPicturesTakenCallback = null;
    }

    @Override
    public void setFocusCallback(@Nullable CameraFocusCallback callback) {
        mFocusCallback = callback;
    }
}
