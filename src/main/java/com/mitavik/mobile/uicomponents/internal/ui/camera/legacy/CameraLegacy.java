/*
 * Drives the first back-facing camera through the android.hardware.Camera API and shows its
 * preview on an AutoFitTextureView. open() opens the device, and the result is posted to the main
 * looper through Dispatcher. There onCameraOpened applies flashlight, focus and picture size, and,
 * once the texture surface exists, sets the preview size, orientation and aspect ratio and starts
 * the preview. Captures go through CaptureSessionLegacy: makePicture focuses, with a 1.5 s
 * timeout, or waits for a preview frame, then takes a JPEG that is handed to the session, and
 * results arrive in onCaptureFinished. mState and the boolean flags are shared by all these
 * callbacks, and release() resets them.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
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

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraLegacy implements
        CameraCompat,
        CaptureSessionLegacy.Callback {

    private final static String TAG = "CameraLegacy";

    /**
     * Device lifecycle: NONE after construction or release(), OPENING while open() runs, OPENED
     * once onCameraOpened starts, ERROR when opening or setup failed. Several camera calls here
     * check for OPENED before touching mCamera.
     */
    private final static int STATE_ERROR = -1;
    private final static int STATE_NONE = 0;
    private final static int STATE_OPENING = 1;
    private final static int STATE_OPENED = 2;

    /**
     * Longest wait for an auto-focus result during a capture; if no result arrives in time,
     * mAutoFocusTimeoutCallback reports a failed focus so the picture is still taken.
     */
    private final static long AUTO_FOCUS_TIMEOUT = 1500; // 1.5 sec ~ 1500 ms
    private final Dispatcher mDispatcher;
    private final CaptureSessionLegacy mCaptureSession;
    private final Resolution mPreferredResolution;
    @NonNull
    private final Context mContext;
    @NonNull
    private final CameraCompatCallbacks mCallbacks;
    @Nullable
    private final ShutterCallbackCompat mShutterCallback;
    @NonNull
    private final AutoFitTextureView mTextureView;
    /**
     * Flashlight preference kept across opens: set by the constructor and by setFlashlightEnabled
     * while opened, and reapplied in onCameraOpened.
     */
    private boolean mIsFlashlightEnabled;
    private FlashlightLegacy mFlashlight;
    private AutoFocusLegacy mAutoFocus;
    private int mState = STATE_NONE;
    private boolean mIsCameraReady;
    /**
     * Set by the first texture frame after each startPreview() and cleared by startPreview() and
     * release(); a capture can only start focusing once it is set.
     */
    private boolean mPreviewAvailable;
    /**
     * A capture deferred until the next preview frame; onPreviewUpdated consumes it.
     */
    private boolean mTakePictureOnPreview;
    /**
     * True from takePictureInternal until the device accepts takePicture(); while set, focus
     * results lead to the shot instead of going to mFocusCallback.
     */
    private boolean mTakePictureRequested;
    /**
     * Set by takePicture() and cleared when the capture finishes, when the shot fails to start, or
     * on release().
     */
    private boolean mIsTakingPicture;
    @Nullable
    private CameraFocusCallback mFocusCallback;
    private CameraRawDataProxy mCameraRawDataProxy;
    private Camera mCamera;
    /**
     * Index of the first back-facing camera, or -1 when there is none; fixed at construction.
     */
    private int mCameraId;
    /**
     * Replaced through copy() rather than changed: setupOptimalPreviewSize sets width and height,
     * configureTransform sets orientation, and focus and metering areas are placed with it.
     */
    private CameraPreviewInfo mCameraPreviewInfo = new CameraPreviewInfo();
    private CameraPicturesTakenCallback cameraPicturesTakenCallback = null;
    /**
     * Called by the device, or by the timeout with success false. The timeout is removed first so
     * that it cannot report a second result for the same focus run.
     */
    private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Logger.i(TAG, "Auto focus: " + success);
            mDispatcher.removeCallbacks(mAutoFocusTimeoutCallback);
            // A pending capture takes priority, so the focus listener gets no result for focus
            // runs that a capture started.
            if (mTakePictureRequested) {
                onReadyToTakePicture();
            } else if (mFocusCallback != null) {
                mFocusCallback.onAutoFocus(success);
            }
        }
    };
    private final Runnable mAutoFocusTimeoutCallback = new Runnable() {
        @Override
        public void run() {
            Logger.w(TAG, "Auto focus timeout.");
            // After release() the state is NONE and mCamera may be null, so a late timeout does
            // nothing.
            if (mState == STATE_OPENED) {
                //Notify autofocus timeout as failed attempt.
                mAutoFocusCallback.onAutoFocus(false, mCamera);
            }
        }
    };
    private final Camera.ShutterCallback mCameraShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            if (mShutterCallback != null) {
                mShutterCallback.onShutter();
            }
        }
    };
    private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Taking a picture stops the preview, so it is restarted here while the camera is
            // still open; the JPEG bytes then go to the capture session.
            if (mState == STATE_OPENED) {
                startPreview();
            }
            mCaptureSession.onPictureTaken(data);
        }
    };
    /**
     * Installed in onCameraOpened after any direct setup for an already available texture. Every
     * frame feeds onPreviewUpdated; returning true from onSurfaceTextureDestroyed lets the view
     * release the texture itself.
     */
    private final TextureView.SurfaceTextureListener mSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            onPreviewSurfaceAvailable(surface, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Ignore
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            onPreviewUpdated();
        }
    };

    /**
     * Only looks up the camera index and builds the helpers; the device opens in open(), and
     * flashlightEnabled is applied once it has opened.
     */
    public CameraLegacy(@NonNull Context context,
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
        mCameraId = getCameraId();
        mFlashlight = new FlashlightLegacy(context);
        mAutoFocus = new AutoFocusLegacy(context);
        mDispatcher = new Dispatcher();
        mCaptureSession = new CaptureSessionLegacy(this);
        mPreferredResolution = preferredResolution;
    }

    /**
     * Copies each Camera.Size into an android.util.Size, in the same order, for
     * CameraResolutionResolver; an empty list gives an empty array.
     */
    private Size[] convertSizes(List<Camera.Size> sizes) {
        Size[] res = new Size[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            res[i] = new Size(sizes.get(i).width, sizes.get(i).height);
        }
        return res;
    }

    /**
     * Scans cameras in index order and returns the first one reporting CAMERA_FACING_BACK; -1
     * tells hasCamera() and open() that there is none.
     */
    private int getCameraId() {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1; //No back-facing camera was found in device
    }

    /**
     * Places the focus area and starts one focus run, whose result goes to mAutoFocusCallback.
     * When called from takePictureInternal, a failure here leaves the posted timeout in place, so
     * about 1.5 s later it reports a failed focus and the picture is taken anyway.
     */
    private void safeAutoFocus(@NonNull CameraFeaturesCompat.Area area) {
        Logger.i(TAG, "Safe auto focus camera");
        try {
            mAutoFocus.setFocusArea(mCamera, area, mCameraPreviewInfo);
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (RuntimeException e) {
            Logger.e(TAG, "Failed to auto focus", e);
            // Outside a capture, the timeout is dropped and the capture flag is set for the next
            // preview frame; onPreviewUpdated only retries if mTakePictureRequested is set.
            if (!mTakePictureRequested) {
                mDispatcher.removeCallbacks(mAutoFocusTimeoutCallback);
                scheduleTakePicture();
            }
        }
    }

    /**
     * Any RuntimeException is dropped, since callers use this only as a reset before a new focus
     * run or once the first preview frame shows.
     */
    private void safeCancelAutoFocus() {
        Logger.i(TAG, "Safe cancel auto focus camera");
        try {
            mCamera.cancelAutoFocus();
        } catch (RuntimeException e) {
            // Ignore
        }
    }

    /**
     * Defers a capture to the next preview frame, where onPreviewUpdated retries
     * takePictureInternal.
     */
    private void scheduleTakePicture() {
        Logger.i(TAG, "Schedule take picture");
        mTakePictureOnPreview = true;
    }

    /**
     * Lets CameraResolutionResolver choose among the supported preview sizes for
     * mPreferredResolution, stores the choice in mCameraPreviewInfo and applies it;
     * configureTransform later reads it back from the parameters. Does nothing unless opened, or
     * when the device lists no preview sizes.
     */
    private void setupOptimalPreviewSize() {
        if (mState != STATE_OPENED) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        if (previewSizes.isEmpty()) {
            Logger.w(TAG, "No suitable preview sizes available");
            return;
        }
        Size preferredSize = new Size(mPreferredResolution.getWidth(),
                mPreferredResolution.getHeight());
        Size selectedPreviewSize = CameraResolutionResolver
                .getOptimalPreviewSize(preferredSize,
                        convertSizes(previewSizes));
        Logger.i(TAG, "Set preview size to "
                + selectedPreviewSize.getWidth() + "x" + selectedPreviewSize.getHeight());
        mCameraPreviewInfo = mCameraPreviewInfo.copy(selectedPreviewSize.getWidth(),
                selectedPreviewSize.getHeight(),
                mCameraPreviewInfo.getOrientation());

        params.setPreviewSize(selectedPreviewSize.getWidth(), selectedPreviewSize.getHeight());
        mCamera.setParameters(params);
    }

    /**
     * Chooses the JPEG size from the supported picture sizes with the same resolver and preferred
     * resolution as the preview, and applies it.
     */
    private void setupOutputPictureSize() {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        Size preferredSize = new Size(mPreferredResolution.getWidth(),
                mPreferredResolution.getHeight());
        Size optimalSize = CameraResolutionResolver
                .getOptimalPreviewSize(preferredSize,
                        convertSizes(pictureSizes));
        params.setPictureSize(optimalSize.getWidth(), optimalSize.getHeight());
        Logger.i(TAG, "Set camera output to [w=" + optimalSize.getWidth() +
                "; h=" + optimalSize.getHeight() + "]");
        mCamera.setParameters(params);
    }

    /**
     * Marks a capture as requested, then takes one of three paths. With a live preview and
     * auto-focus, it posts the timeout before starting focus so a missing callback cannot stall
     * the shot. With a live preview and no auto-focus, it shoots at once. With no frame yet, it
     * waits for onPreviewUpdated to call it again.
     */
    private void takePictureInternal() {
        Logger.i(TAG, "Take picture internal");
        mTakePictureRequested = true;
        if (mPreviewAvailable) {
            if (mAutoFocus.hasAutoFocus(mCamera)) {
                mDispatcher.postDelayed(mAutoFocusTimeoutCallback, AUTO_FOCUS_TIMEOUT);
                safeAutoFocus(CameraFeaturesCompat.Area.FULL_AREA);
            } else {
                onReadyToTakePicture();
            }
        } else {
            scheduleTakePicture();
        }
    }

    /**
     * Sizes the texture buffer to the view, works out the display orientation from the sensor
     * orientation and screen rotation, shares it with mCameraPreviewInfo and the capture session,
     * and sets the view aspect ratio from the current preview size. Needs an open camera whose
     * preview size is already set.
     */
    void configureTransform(int displayWidth, int displayHeight) {
        SurfaceTexture surface = mTextureView.getSurfaceTexture();
        surface.setDefaultBufferSize(displayWidth, displayHeight);

        Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, camInfo);

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        int degrees = RotationLegacy.getDegrees(rotation);
        // Adding 360 keeps the result in 0..359 when the screen angle exceeds the sensor angle:
        // sensor 90 with 270 degrees gives (90 - 270 + 360) % 360 = 180, and with 0 degrees it
        // gives 90.
        int viewRotation = ((camInfo.orientation - degrees) + 360) % 360;
        mCameraPreviewInfo = mCameraPreviewInfo.copy(mCameraPreviewInfo.getWidth(),
                mCameraPreviewInfo.getHeight(), viewRotation);
        mCaptureSession.setOrientation(viewRotation);
        Camera.Parameters params = mCamera.getParameters();

        mCamera.setDisplayOrientation(viewRotation);

        Camera.Size size = params.getPreviewSize();
        int previewWidth = size.width;
        int previewHeight = size.height;
        boolean isDisplayLandscape = displayWidth > displayHeight;
        // Swaps the preview sides so that their orientation matches the view: a 1920x1080 preview
        // in a 1080x1920 portrait view becomes 1080x1920, so the view gets a 9:16 ratio.
        if ((isDisplayLandscape && previewWidth < previewHeight)
                || (!isDisplayLandscape && previewWidth > previewHeight)) {
            int temp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = temp;
        }

        Logger.i(TAG, "View width=" + displayWidth + "; view height=" + displayHeight);
        Logger.i(TAG, "Preview width=" + previewWidth + "; preview height=" + previewHeight);
        mTextureView.setAspectRatio((int) (previewWidth + 0.5F), (int) (previewHeight + 0.5F));
    }

    /**
     * Releases the device first, then tears down the capture session.
     */
    @Override
    public void destroy() {
        release();
        mCaptureSession.destroy();
    }

    @Override
    public void focus(@NonNull CameraFeaturesCompat.Area focusArea) {
        mAutoFocus.auto(mCamera);
        safeCancelAutoFocus();
        safeAutoFocus(focusArea);
    }

    @Override
    @NonNull
    public CameraPreviewInfo getCameraPreviewInfo() throws IllegalStateException {
        if (mCamera == null || mCameraPreviewInfo == null) {
            throw new IllegalStateException("Camera is not ready");
        }
        return mCameraPreviewInfo;
    }

    @Override
    @NonNull
    public CameraRawDataProxy getRawDataProxy() throws IllegalStateException {
        if (mCamera == null) {
            throw new IllegalStateException("Camera is not ready");
        }

        if (mCameraRawDataProxy == null) {
            mCameraRawDataProxy = new CameraRawDataProxyLegacy(mCamera);
        }

        return mCameraRawDataProxy;
    }

    /**
     * Opens the device on the calling thread and posts the outcome to the main looper, so
     * onCameraOpened or onCameraNotOpened runs in a later message, after open() has returned.
     */
    void handleOpenCameraAsync() {
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Logger.e(TAG, e.getMessage(), e);
            mCamera = null;
        } catch (Exception e) {
            Logger.e(TAG, "Camera is not available.", e);
            mCamera = null;
        }
        if (mCamera != null) {
            mDispatcher.dispatchCameraOpened();
        } else {
            mDispatcher.dispatchCameraNotOpened();
        }
    }

    @Override
    public boolean hasCamera() {
        return mCameraId >= 0;
    }

    @Override
    public boolean hasFlashlight() {
        // Reports false until opened, because the check needs the device.
        return mState == STATE_OPENED && mFlashlight.isAvailable(mCamera);
    }

    @Override
    public boolean isCameraReady() {
        return mIsCameraReady;
    }

    @Override
    public boolean isFlashlightEnabled() {
        // Reads the state from mFlashlight rather than from mIsFlashlightEnabled.
        return mFlashlight.isFlashlightEnabled();
    }

    @Override
    public boolean isTakingPicture() {
        return mIsTakingPicture;
    }

    @Override
    public void makePicture() {
        if (mState == STATE_OPENED) {
            takePictureInternal();
        }
    }

    @MainThread
    void onCameraNotOpened() {
        mState = STATE_ERROR;
        mIsCameraReady = false;
        mCallbacks.onCameraError(-1);
    }

    @MainThread
    void onCameraOpened() {
        Logger.i(TAG, "Camera opened");
        try {
            // The state becomes OPENED first because setFlashlightEnabled and
            // setupOptimalPreviewSize return early otherwise.
            mState = STATE_OPENED;
            setFlashlightEnabled(mIsFlashlightEnabled);
            mAutoFocus.continuous(mCamera);
            setupOutputPictureSize();
            // The listener does not report a texture that already exists, so in that case the
            // preview is set up directly; the listener installed next handles later surfaces and
            // frames.
            if (mTextureView.isAvailable()) {
                onPreviewSurfaceAvailable(mTextureView.getSurfaceTexture(), mTextureView.getMeasuredWidth(), mTextureView.getMeasuredHeight());
            }
            mTextureView.setSurfaceTextureListener(mSurfaceListener);
            mCaptureSession.alive();
        } catch (RuntimeException e) {
            Logger.e(TAG, "Camera initialization error", e);
            onCameraNotOpened();
        }
    }

    @Override
    public void onCaptureFinished(@Nullable PhotoCaptureResult captureResult) {
        if (captureResult == null) {
            mCallbacks.onCameraError(-100);
        } else if (cameraPicturesTakenCallback != null) {
            cameraPicturesTakenCallback.onPicturesTaken(captureResult);
        }
        mIsTakingPicture = false;
    }

    /**
     * The order matters: attach the texture, set the preview size, let configureTransform read
     * that size, and only then start the preview. Ready is reported after startPreview; an
     * IOException reports error -2 instead.
     */
    void onPreviewSurfaceAvailable(@NonNull SurfaceTexture surface, int viewWidth, int viewHeight) {
        try {
            mCamera.setPreviewTexture(surface);
            setupOptimalPreviewSize();
            configureTransform(viewWidth, viewHeight);
            startPreview();
            mIsCameraReady = true;
            mCallbacks.onCameraReady();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to set preview surface.", e);
            mIsCameraReady = false;
            mCallbacks.onCameraError(-2);

        }
    }

    /**
     * Runs for every texture frame. The first frame after startPreview marks the preview live and,
     * if no capture is waiting, cancels any focus run; a waiting capture is then retried if it is
     * still requested.
     */
    void onPreviewUpdated() {
        if (!mPreviewAvailable) {
            Logger.i(TAG, "Preview is available");
            if (!mTakePictureOnPreview) {
                safeCancelAutoFocus();
            }
        }
        mPreviewAvailable = true;

        if (mTakePictureOnPreview) {
            Logger.i(TAG, "Postponed take picture");
            mTakePictureOnPreview = false;

            if (mTakePictureRequested) {
                takePictureInternal();
            }
        }
    }

    /**
     * Shoots with only a shutter callback and a JPEG callback. The request flag clears only once
     * the device accepts the call; a RuntimeException ends the capture with error -100.
     */
    void onReadyToTakePicture() {
        try {
            mCamera.takePicture(mCameraShutterCallback, null, null, mJpegCallback);
            mTakePictureRequested = false;
        } catch (RuntimeException e) {
            mIsTakingPicture = false;
            mCallbacks.onCameraError(-100);
        }
    }

    @Override
    public void open() {
        if (mCameraId < 0) {
            Logger.w(TAG, "Device haven't back-facing camera.");
            mIsCameraReady = false;
            mCallbacks.onBackFacingCameraNotFound();
            return;
        }
        if (mState == STATE_OPENING || mState == STATE_OPENED) {
            return;
        }
        Logger.i(TAG, "Open camera device");
        mState = STATE_OPENING;
        mDispatcher.openCameraAsync();
    }

    @Override
    public void pause() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void release() {
        mState = STATE_NONE;
        mDispatcher.removeCallbacks(mAutoFocusTimeoutCallback);
        mTextureView.setSurfaceTextureListener(null);
        if (mCamera != null) {
            Logger.i(TAG, "Release camera device");
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mCameraRawDataProxy = null;
        mPreviewAvailable = false;
        mIsTakingPicture = false;
    }

    @Override
    public void removePicturesTakenCallback() {
        this.cameraPicturesTakenCallback = null;
    }

    @Override
    public void resume() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    @Override
    public void setFlashlightEnabled(boolean enabled) {
        if (mState != STATE_OPENED) {
            return;
        }
        mIsFlashlightEnabled = enabled;
        if (enabled) {
            mFlashlight.turnOn(mCamera);
        } else {
            mFlashlight.turnOff(mCamera);
        }
    }

    @Override
    public void setFocusCallback(@Nullable CameraFocusCallback focusCallback) {
        mFocusCallback = focusCallback;
    }

    @Override
    public void setMeteringArea(@Nullable CameraFeaturesCompat.Area meteringArea) {
        MeteringLegacy.setMeteringArea(mCamera, meteringArea, mCameraPreviewInfo);
    }

    @Override
    public void setPicturesTakenCallback(@NonNull CameraPicturesTakenCallback callback) {
        this.cameraPicturesTakenCallback = callback;
    }

    void startPreview() {
        // Clears mPreviewAvailable so that a capture waits for the first frame of the restarted
        // preview.
        mPreviewAvailable = false;
        mCamera.startPreview();
    }

    @Override
    public void takePicture() {
        mIsTakingPicture = true;
        mCaptureSession.takePicture();
    }

    /**
     * Moves open results onto the main looper; the auto-focus timeout is posted on the same
     * handler.
     */
    private class Dispatcher implements Handler.Callback {

        /**
         * handleMessage ignores both codes once release() has set the state to NONE, and returns
         * false for any other code.
         */
        private static final int MSG_CAMERA_NOT_OPENED = -10000;
        private static final int MSG_CAMERA_OPENED = 20000;

        private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper(), this);

        @Override
        @MainThread
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMERA_NOT_OPENED: {
                    if (mState != STATE_NONE) {
                        onCameraNotOpened();
                    }
                    return true;
                }
                case MSG_CAMERA_OPENED: {
                    if (mState != STATE_NONE) {
                        onCameraOpened();
                    }
                    return true;
                }
            }
            return false;
        }

        @AnyThread
        public void dispatchCameraNotOpened() {
            mMainThreadHandler.sendEmptyMessage(MSG_CAMERA_NOT_OPENED);
        }

        @AnyThread
        public void dispatchCameraOpened() {
            mMainThreadHandler.sendEmptyMessage(MSG_CAMERA_OPENED);
        }

        @MainThread
        public void openCameraAsync() {
            handleOpenCameraAsync();
        }

        public void postDelayed(@NonNull Runnable task, long delayMillis) {
            mMainThreadHandler.postDelayed(task, delayMillis);
        }

        public void removeCallbacks(@NonNull Runnable task) {
            mMainThreadHandler.removeCallbacks(task);
        }
    }
}
