/*
 * Shows a live preview from the legacy android.hardware.Camera on a SurfaceView and forwards each
 * preview frame, with its size and two rotation flags, to a CwCameraView.CallbackBridge. start,
 * stop and every frame call that bridge. start opens a camera for the requested facing, fills
 * sizeMap with the supported preview sizes and starts the preview. startCameraPreview picks a
 * size, configures the camera and records the size actually in use. While the camera is open,
 * changes to facing, aspect ratio or resolution are applied by a full stop and start; surface
 * callbacks restart or stop only the preview, not the camera.
 */
package cn.lansatec.libproject.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.lansatec.util.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 原生Camera的相机预览View
 */
public class CwSurfaceCamera extends SurfaceView implements ICameraView,
        Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * 用于预览帧的回调
     */
    private CwCameraView.CallbackBridge callbackBridge;
    /**
     * Supported preview sizes grouped by aspect ratio, filled by start and read by chooseSize;
     * nothing in this class clears it, and SizeMap.add rejects duplicates.
     */
    private final SizeMap sizeMap = new SizeMap();
    /**
     * 横纵比
     */
    private AspectRatio aspectRatio;
    /**
     * 预览分辨率大小
     */
    private Size resolutionSize;
    /**
     * 摄像头旋转标识
     */
    private int cameraRotation;
    /**
     * 显示方向
     */
    private int displayOrientation;
    /**
     * 预览帧旋转标识，由相机旋转角度换算
     */
    private int frameRotation;
    /**
     * applyFocusMode resets this to false whenever the camera or its parameters are unavailable,
     * so a value set before the camera opens is not kept.
     */
    private boolean autoFocus;
    
    private CameraConfigurationManager configurationManager;
    private Camera mCamera;
    /**
     * Parameters read back from the camera in startCameraPreview and null until then;
     * applyFocusMode edits this copy, and callers write it back with setParameters.
     */
    private Camera.Parameters parameters;
    private boolean previewStarted;
    
    /**
     * Makes sure only one capture is pending: capturePicture sets it on entry, and it is cleared
     * when the picture arrives or takePicture throws.
     */
    private final AtomicBoolean takingPicture = new AtomicBoolean(false);
    /**
     * Prevents overlapping autoFocus calls from foucs; the focus callback clears it.
     */
    private final AtomicBoolean focusing = new AtomicBoolean(false);
    /**
     * Compared with Camera.CameraInfo.facing, where 1 is the front camera and 0 the back; start
     * replaces it with a facing that exists on the device.
     */
    private int facing = 1;
    
    public CwSurfaceCamera(Context context) {
        super(context);
    }
    
    public CwSurfaceCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CwSurfaceCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Maps the rotation in degrees returned by the configuration manager to a frame flag: 90 gives
     * 3, 180 gives 2, 270 gives 1, and any other value, including 0, gives 0.
     */
    private void setFrameRotation(int rotation) {
        switch (rotation) {
            case 90:
                frameRotation = 3;
                break;
            case 180:
                frameRotation = 2;
                break;
            case 270:
                frameRotation = 1;
                break;
            default:
                frameRotation = 0;
                break;
        }
    }
    
    /**
     * 配置自动对焦
     */
    private boolean applyFocusMode(boolean autoFocus) {
        // Without an open camera and read-back parameters there is nothing to configure, so the
        // flag falls back to false and callers skip setParameters.
        if (isCameraOpened() && parameters != null) {
            List<String> modes = parameters.getSupportedFocusModes();
            // When focusing is requested, the modes are tried in the order continuous-picture,
            // fixed, infinity; if none is supported, or focusing is off, the first supported mode
            // is used.
            if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                parameters.setFocusMode(modes.get(0));
            }
            // The requested value is stored even when the first-mode fallback was taken.
            this.autoFocus = autoFocus;
            return true;
        }
        this.autoFocus = false;
        return false;
    }
    
    /**
     * 选择预览帧尺寸，空则可用默认尺寸
     */
    private Size chooseSize() {
        // Without an aspect ratio, an explicitly set resolution wins, or 640x480 if none was set.
        if (aspectRatio == null) {
            return resolutionSize == null ? new Size(640, 480) : resolutionSize;
        }
        
        SortedSet<Size> sizes = sizeMap.getSizes(aspectRatio);
        if (sizes != null) {
            return sizes.last(); // 返回该横纵比下最大的尺寸
        }
        
        // 如果无此尺寸的则离所需尺寸近的size
        Set<AspectRatio> ratios = sizeMap.getRatios();
        // Only ratios whose largest size reaches 640x480 in area are candidates, because getRatios
        // filters out the rest.
        ArrayList<AspectRatio> aspectRatios = new ArrayList<>(ratios);
        // Linear scan for the ratio nearest the requested one; pos moves only when the current
        // best is strictly farther away, so ties keep the earlier ratio. Example: wanting 16:9
        // (about 1.778) with 4:3 (1.333) and 5:3 (1.667) available picks 5:3, at a distance of
        // about 0.111.
        int pos = 0;
        for (int i = 1; i < aspectRatios.size(); i++) {
            int flag = Float.compare(Math.abs(aspectRatios.get(pos).toFloat() - aspectRatio.toFloat()),
                    Math.abs(aspectRatios.get(i).toFloat() - aspectRatio.toFloat()));
            if (flag == 1) {
                pos = i;
            }
        }
        sizes = sizeMap.getSizes(aspectRatios.get(pos));
        return sizes.last();
    }
    
    /**
     * Sets cameraRotation from the camera count, the device model and the facing: 0 on two
     * specific single-camera models, 1 for facing 1, and for any other facing 1 when
     * displayOrientation is non-zero or 2 when it is 0.
     */
    private void updateCameraRotation(int displayOrientation) {
        // 单摄像头的指定机型使用固定的旋转标识
        if (Camera.getNumberOfCameras() == 1 && ("ATH-AL00".equals(DeviceUtil.getSystemModel())
                || "ATH-TL00H".equals(DeviceUtil.getSystemModel()))) {
            cameraRotation = 0;
        } else {
            if (getFacing() == 1) {
                cameraRotation = 1;
            } else {
                if (displayOrientation != 0) {
                    cameraRotation = 1;
                    return;
                }
                cameraRotation = 2;
            }
        }
    }
    
    /**
     * The preview pixel format handed to the configuration manager; subclasses override it, as the
     * video recorder does with YV12.
     */
    protected int getPireviewFormat() {
        return ImageFormat.NV21;
    }
    
    /**
     * 查找摄像头朝向，找不到时使用第一个摄像头的朝向
     */
    private int findCameraFacing(int auto) {
        // Returns -1 when the device has no camera. Otherwise it returns the requested facing if
        // any camera has it, else the facing of camera 0.
        if (Camera.getNumberOfCameras() == 0) {
            return -1;
        }
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == auto) {
                return camInfo.facing;
            }
        }
        Camera.getCameraInfo(0, camInfo);
        return camInfo.facing;
    }
    
    /**
     * Index of the first camera with this facing, or 0 when none matches, which pairs with the
     * fallback in findCameraFacing.
     */
    private int findCameraId(int facing) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == facing) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * 拍摄照片
     */
    void capturePicture() {
        // getAndSet checks and claims the flag in one atomic step, so a second request made while
        // one is pending is dropped.
        if (takingPicture.getAndSet(true)) {
            return;
        }
        try {
            mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The preview has stopped after the JPEG callback, so the frame callback is
                    // reattached and the preview restarted; the flag is cleared first so a new
                    // capture can be requested.
                    takingPicture.set(false);
                    callbackBridge.onPictureTaken(data);
                    camera.cancelAutoFocus();
                    mCamera.setPreviewCallback(CwSurfaceCamera.this);
                    camera.startPreview();
                }
            });
        } catch (RuntimeException e) {
            // Releases the claim before rethrowing, so a failed call does not block later
            // captures.
            takingPicture.set(false);
            throw e;
        }
    }
    
    @Override
    public void foucs() {
        if (!isCameraOpened()) {
            return;
        }
        if (!getAutoFocus()) {
            return;
        }
        // Only one autoFocus runs at a time; the callback releases the flag and cancels the focus.
        if (!focusing.getAndSet(true)) {
            try {
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        focusing.set(false);
                        mCamera.cancelAutoFocus();
                    }
                });
            } catch (Exception e) {
                // 忽略对焦异常
            }
        }
    }
    
    @Override
    public boolean getAutoFocus() {
        return autoFocus;
    }
    
    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }
    
    @Override
    public int getFacing() {
        return facing;
    }
    
    @Override
    public Size getResolutionSize() {
        return resolutionSize;
    }
    
    @Override
    public boolean isCameraOpened() {
        return mCamera != null;
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // resolutionSize is the preview size read back from the camera in startCameraPreview, so
        // width and height describe what the camera was set to deliver.
        callbackBridge.onPreviewFrame(data, resolutionSize.getWidth(), resolutionSize.getHeight(),
                5, frameRotation, cameraRotation);
    }
    
    @Override
    public boolean setAspectRatio(AspectRatio ratio) {
        if (ratio == null) {
            return false;
        }
        // Repeating the current ratio returns true without restarting the camera.
        if (aspectRatio != null && aspectRatio.equals(ratio)) {
            return true;
        }
        aspectRatio = ratio;
        // A new ratio only affects chooseSize, which runs when the preview starts, so an open
        // camera is closed and reopened.
        if (isCameraOpened()) {
            stop();
            start();
        }
        return true;
    }
    
    @Override
    public void setAutoFocus(boolean autoFocus) {
        if (this.autoFocus == autoFocus) {
            return;
        }
        // setParameters is called only when applyFocusMode actually changed the parameters of an
        // open camera.
        if (applyFocusMode(autoFocus)) {
            mCamera.setParameters(parameters);
        }
    }
    
    @Override
    public void setCallbackBridge(CwCameraView.CallbackBridge callbackBridge) {
        this.callbackBridge = callbackBridge;
    }
    
    @Override
    public void setDisplayOrientation(int displayOrientation) {
        if (this.displayOrientation == displayOrientation) {
            return;
        }
        // The value is only stored; it takes effect at the next startCameraPreview through
        // updateCameraRotation.
        this.displayOrientation = displayOrientation;
    }
    
    @Override
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // Before the camera opens, the new facing is simply remembered for start.
        if (mCamera == null) {
            return;
        }
        stop();
        start();
    }
    
    @Override
    public boolean setResolutionSize(Size size) {
        // The first size is stored without a restart.
        if (resolutionSize == null) {
            this.resolutionSize = size;
            return true;
        }
        // compareTo compares areas, so 720x1280 counts as equal to 1280x720 and causes no restart.
        if (this.resolutionSize.compareTo(size) == 0) {
            return true;
        }
        this.resolutionSize = size;
        if (isCameraOpened()) {
            stop();
            start();
        }
        return true;
    }
    
    @Override
    public synchronized boolean start() {
        // A second start on an open camera returns false and changes nothing.
        if (mCamera != null) {
            return false;
        }
        // Any exception while opening or configuring, including one thrown by the bridge callback,
        // makes start return false.
        try {
            // Facing is corrected first, so findCameraId and later getFacing calls see a facing
            // that exists.
            facing = findCameraFacing(facing);
            mCamera = Camera.open(findCameraId(facing));
            configurationManager = new CameraConfigurationManager(CwSurfaceCamera.this.getContext());
            SurfaceHolder holder = getHolder();
            // Registering for surface events lets a surface change restart the preview and a
            // destroyed surface stop it.
            holder.addCallback(CwSurfaceCamera.this);
            List<Camera.Size> cameraSizes = mCamera.getParameters().getSupportedPreviewSizes();
            for (Camera.Size aCameraSize : cameraSizes) {
                Size size = new Size(aCameraSize.width, aCameraSize.height);
                sizeMap.add(size);
            }
            if (previewStarted) {
                requestLayout();
            } else {
                startCameraPreview();
            }
            callbackBridge.onCameraOpened();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public synchronized void startCameraPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            previewStarted = true;
            mCamera.setPreviewDisplay(getHolder());
            // chooseSize relies on sizeMap having been filled by start; its pick is only a request
            // and is replaced below by the size the camera reports.
            resolutionSize = chooseSize();
            // The manager's return value is treated as a rotation in degrees and mapped to a flag
            // by setFrameRotation.
            int flag = configurationManager.setCameraParametersForPreviewCallBack(mCamera, facing,
                    resolutionSize.getWidth(), resolutionSize.getHeight(), getPireviewFormat());
            setFrameRotation(flag);
            updateCameraRotation(displayOrientation);
            
            // Parameters are read back after configuration, so focus changes build on the settings
            // the manager applied.
            parameters = mCamera.getParameters();
            Camera.Size ss = parameters.getPreviewSize();
            if (applyFocusMode(autoFocus)) {
                mCamera.setParameters(parameters);
            }
            // resolutionSize becomes the preview size the camera reports, in case it differs from
            // what chooseSize picked; onPreviewFrame reports this size.
            resolutionSize = new Size(ss.width, ss.height);
            // 开始预览
            mCamera.startPreview();
            // The frame callback is attached after startPreview; stopCameraPreview removes it
            // again before stopping.
            mCamera.setPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public synchronized void stop() {
        if (mCamera == null) {
            return;
        }
        // The preview is stopped and its callback removed before release, and mCamera is set to
        // null so isCameraOpened and later start calls see a closed camera.
        stopCameraPreview();
        mCamera.release();
        mCamera = null;
        callbackBridge.onCameraClosed();
    }
    
    public synchronized void stopCameraPreview() {
        if (mCamera == null) {
            return;
        }
        // Clears previewStarted and cancels any pending focus before stopping; the camera itself
        // stays open for a later startCameraPreview.
        previewStarted = false;
        mCamera.cancelAutoFocus();
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
    }
    
    /**
     * Each surface change stops and restarts the preview, which reruns size choice and rotation
     * setup; a surface that is not yet valid is ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 需要先判断Surface是否创建成功
        if (holder.getSurface() == null) {
            return;
        }
        
        // 停止预览
        stopCameraPreview();
        // 开始预览
        startCameraPreview();
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }
    
    /**
     * Only the preview stops when the surface goes away; the camera stays open until stop.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCameraPreview();
    }
    
    /**
     * With focusing enabled, any running focus is cancelled and a new autoFocus captures when it
     * completes, whether or not it succeeded; otherwise the capture is immediate. Exceptions from
     * either path are ignored.
     */
    @Override
    public void takePicture() {
        if (!isCameraOpened()) {
            return;
        }
        try {
            if (getAutoFocus()) {
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        capturePicture();
                    }
                });
            } else {
                capturePicture();
            }
        } catch (Exception e) {
            // 忽略对焦或拍照异常
        }
    }
}
