/*
 * Shows the Android camera preview on a GL surface. The camera writes frames into a SurfaceTexture
 * backed by an external OES texture, and each new frame triggers a render that draws the texture
 * through OesFilter with an orientation matrix. start opens the camera, records its preview sizes
 * and starts the preview, and onSurfaceChanged restarts the preview so it targets the texture made
 * in onSurfaceCreated. Raw preview frames go to the callback bridge, and requestCapture makes the
 * next drawn frame be read back and converted on a background thread. Atomic flags keep still
 * pictures, focusing and readbacks to one request at a time.
 */
package cn.lansatec.libproject.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import cn.lansatec.libproject.camera.gl.OesFilter;
import cn.lansatec.util.DeviceUtil;
import cn.lansatec.util.LoggerUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as its own renderer and preview callback, so GL-thread methods and camera callbacks run
 * on threads other than the control methods; start, stop and the preview methods are synchronized
 * on this view.
 */
public class CwGLSurfaceCamera extends GLSurfaceView implements ICameraView, GLSurfaceView.Renderer, Camera.PreviewCallback {
	/** 相机句柄 */
	private android.hardware.Camera camera;

	/**
	 * Only stored by setDisplayOrientation; read when the preview starts, where for the back
	 * camera 0 selects image rotation 1.
	 */
	private int displayOrientation;

	/**
	 * Holds the outcome of the last applyFocusMode call; it is cleared when no camera or
	 * parameters exist.
	 */
	private boolean autoFocus;

	/**
	 * When null, chooseOptimalSize keeps resolutionSize or falls back to 640x480.
	 */
	private AspectRatio aspectRatio;

	/**
	 * Code 0 to 3 from setRotationFromDegrees; it is sent with every preview frame and picks the
	 * matrix group in updateTextureMatrix.
	 */
	protected int rotation;

	/**
	 * 0 means no flip, 1 a horizontal flip and 2 a vertical flip, as updateTextureMatrix reads it;
	 * it is also sent with each preview frame.
	 */
	protected int cameraRotation;

	/** 采集尺寸 */
	protected Size resolutionSize;

	/** 分辨率配置管理 */
	private CameraConfigurationManager configManager;

	/** 可用相机相关信息 */
	private Camera.Parameters cameraParameters;

	/** OpenGLES 变换矩阵 */
	private float[] textureMatrix = IDENTITY_MATRIX;

	/**
	 * Sixteen values for OesFilter.setCoordMatrix; in every table here only entries 0, 1, 4 and 5
	 * differ, so each one only negates or swaps the two texture axes.
	 */
	static float[] IDENTITY_MATRIX = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] FLIP_HORIZONTAL_MATRIX = {-1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] ROTATE_180_MATRIX = {-1f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] ROTATE_90_MATRIX = {0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] ROTATE_90_FLIP_MATRIX = {0f, -1f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] TRANSPOSE_MATRIX = {0f, 1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] FLIP_BOTH_MATRIX = {-1f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] FLIP_VERTICAL_MATRIX = {1f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] FLIP_VERTICAL_ALT_MATRIX = {1f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] ROTATE_270_MATRIX = {0f, 1f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] TRANSPOSE_ALT_MATRIX = {0f, 1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	static float[] ROTATE_90_FLIP_ALT_MATRIX = {0f, -1f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

	/** 所支持的所有尺寸集合 */
	private final SizeMap sizeMap = new SizeMap();

	/**
	 * True from startCameraPreview until stopCameraPreview; start checks it to decide between
	 * requestLayout and starting the preview itself.
	 */
	private boolean previewing;

	/**
	 * Must be set before start, because start, stop and the frame and picture callbacks call it
	 * directly; only captureFrame checks it for null.
	 */
	private CwCameraView.CallbackBridge callbackBridge;

	/** 拍照进行中标记 */
	private final AtomicBoolean takingPicture = new AtomicBoolean(false);

	/**
	 * Set by requestCapture on any thread and consumed by getAndSet(false) on the GL thread, so
	 * each request yields one readback.
	 */
	private final AtomicBoolean captureRequested = new AtomicBoolean(false);

	/**
	 * Blocks a second autoFocus call until the pending callback clears it.
	 */
	private final AtomicBoolean focusing = new AtomicBoolean(false);

	/**
	 * One worker thread shared by all instances, so frame conversions run one at a time in
	 * submission order.
	 */
	private final static ScheduledExecutorService CAPTURE_EXECUTOR = new ScheduledThreadPoolExecutor(1);

	private SurfaceTexture surfaceTexture;

	private final OesFilter oesFilter;

	/**
	 * start replaces this with the facing of the camera it actually opened.
	 */
	private int facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;

	/**
	 * Set by onSurfaceChanged; together with the height it gives the region that captureFrame
	 * reads.
	 */
	private int surfaceWidth;

	private int surfaceHeight;

	public CwGLSurfaceCamera(Context context) {
		this(context, null);
	}

	public CwGLSurfaceCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The client version has to be set before setRenderer for a GLES 2 context to be created.
		setEGLContextClientVersion(2);
		setRenderer(this);
		// Drawing happens only when requestRender is called, which the frame-available listener
		// does for each camera frame.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		oesFilter = new OesFilter();
	}

	/**
	 * Maps the degrees returned by the configuration manager to a code counting the other way: 90
	 * gives 3, 270 gives 1, and any other value, 0 included, gives 0.
	 */
	private void setRotationFromDegrees(int degrees) {
		switch (degrees) {
		case 90:
			rotation = 3;
			break;
		case 180:
			rotation = 2;
			break;
		case 270:
			rotation = 1;
			break;
		default:
			rotation = 0;
			break;
		}
	}

	/**
	 * On the two listed models with a single camera, the rotation is forced to 1 and
	 * setCameraRotation has left cameraRotation at 0, which gives ROTATE_90_MATRIX. The back
	 * camera ignores both flags. A front camera always has flag 1, so a reported 270 degrees
	 * (rotation 1) gives ROTATE_90_FLIP_MATRIX. A rotation outside 0 to 3 leaves the matrix
	 * unchanged.
	 */
	private void updateTextureMatrix(int imageRotation, int cameraRotation) {
		boolean flipHorizontal = (cameraRotation == 1);
		boolean flipVertical = (cameraRotation == 2);
		if (android.hardware.Camera.getNumberOfCameras() == 1
				&& ("ATH-AL00".equals(DeviceUtil.getSystemModel()) || "ATH-TL00H".equals(DeviceUtil.getSystemModel()))) {
			imageRotation = 1;
		} else if (getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
			imageRotation = (getDisplayOrientation() == 0) ? 1 : 0;
			flipHorizontal = false;
			flipVertical = false;
		}

		switch (imageRotation) {
		case 0:
			if (flipHorizontal) {
				textureMatrix = FLIP_HORIZONTAL_MATRIX;
			} else if (flipVertical) {
				textureMatrix = ROTATE_180_MATRIX;
			} else {
				textureMatrix = IDENTITY_MATRIX;
			}
			break;
		case 1:
			if (flipHorizontal) {
				textureMatrix = ROTATE_90_FLIP_MATRIX;
			} else if (flipVertical) {
				textureMatrix = TRANSPOSE_MATRIX;
			} else {
				textureMatrix = ROTATE_90_MATRIX;
			}
			break;
		case 2:
			if (flipHorizontal) {
				textureMatrix = FLIP_VERTICAL_MATRIX;
			} else if (flipVertical) {
				textureMatrix = FLIP_VERTICAL_ALT_MATRIX;
			} else {
				textureMatrix = FLIP_BOTH_MATRIX;
			}
			break;
		case 3:
			if (flipHorizontal) {
				textureMatrix = TRANSPOSE_ALT_MATRIX;
			} else if (flipVertical) {
				textureMatrix = ROTATE_90_FLIP_ALT_MATRIX;
			} else {
				textureMatrix = ROTATE_270_MATRIX;
			}
			break;
		}
	}

	/**
	 * glReadPixels must run here on the GL thread, which holds the context; it fills a direct
	 * buffer with 4 bytes per pixel, and the slower conversion is handed to CAPTURE_EXECUTOR.
	 */
	private void captureFrame(final int width, final int height, GL10 gl) {
		final int pixelCount = width * height;
		final ByteBuffer buffer = ByteBuffer.allocateDirect(pixelCount * 4);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

		CAPTURE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int pixelsBuffer[] = new int[pixelCount];
				byte resultBuffer[] = new byte[width * height * 3];
				buffer.asIntBuffer().get(pixelsBuffer);
				for (int i = 0; i < pixelCount; i++) {
					// 上下翻转，RGBA 转 RGB
					int tempIndex = (i % width + (height - i / width - 1) * width);
					int pixel = pixelsBuffer[i];
					// When native order is little-endian, each int holds R in its low byte and A
					// in its high byte, so the three bytes written are blue, green, red in that
					// order.
					resultBuffer[3 * tempIndex] = (byte) (pixel >> 16);
					resultBuffer[3 * tempIndex + 1] = (byte) (pixel >> 8);
					resultBuffer[3 * tempIndex + 2] = (byte) pixel;
				}

				if (callbackBridge != null) {
					// pixelsBuffer is passed as read, with its rows still bottom-up, unlike
					// resultBuffer.
					callbackBridge.onCameraCapture(resultBuffer, pixelsBuffer, width, height);
				}
			}
		});
	}

	/**
	 * 应用对焦模式
	 * 
	 */
	private boolean applyFocusMode(boolean autoFocus) {
		if (!isCameraOpened() || cameraParameters == null) {
			this.autoFocus = false;
			LoggerUtil.e("设置自动聚焦失败");
			return false;
		}

		List<String> modes = cameraParameters.getSupportedFocusModes();
		if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			this.autoFocus = true;
			LoggerUtil.e("设置自动聚焦成功");
			return true;
		} else if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
			cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			this.autoFocus = true;
			LoggerUtil.e("设置自动聚焦成功");
			return true;
		} else if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
			cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			this.autoFocus = true;
			LoggerUtil.e("设置自动聚焦成功");
			return true;
		} else {
			cameraParameters.setFocusMode(modes.get(0));
			this.autoFocus = autoFocus;
			LoggerUtil.e("设置自动聚焦成功");
			return true;
		}
	}

	/**
	 * 选择采集尺寸，尽量与目标比例一致
	 * 
	 */
	private Size chooseOptimalSize() {
		if (aspectRatio == null) {
			return resolutionSize == null ? new Size(640, 480) : resolutionSize;
		}

		SortedSet<Size> sizes = this.sizeMap.getSizes(aspectRatio);
		if (sizes != null) {
			return sizes.last();
		}

		Set<AspectRatio> ratioSet = sizeMap.getRatios();
		List<AspectRatio> ratioList = new ArrayList<>(ratioSet);
		int cloestIndex = 0;
		for (int i = 1; i < ratioList.size(); i++) {
			int cloest = Float.compare(Math.abs(ratioList.get(cloestIndex).toFloat() - aspectRatio.toFloat()),
					Math.abs(ratioList.get(i).toFloat() - aspectRatio.toFloat()));
			if (cloest == 1) {
				cloestIndex = i;
			}
		}
		sizes = sizeMap.getSizes(ratioList.get(cloestIndex));
		return sizes.last();
	}

	/**
	 * For the back camera updateTextureMatrix ignores these flags, so there the value reaches only
	 * the preview callback.
	 */
	private void setCameraRotation(int orientation) {
		if (android.hardware.Camera.getNumberOfCameras() == 1
				&& ("ATH-AL00".equals(DeviceUtil.getSystemModel()) || "ATH-TL00H".equals(DeviceUtil.getSystemModel()))) {
			cameraRotation = 0;
			return;
		}
		if (getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			cameraRotation = 1;
		} else if (orientation != 0) {
			cameraRotation = 1;
		} else {
			cameraRotation = 2;
		}
	}

	/**
	 * getAndSet lets only one takePicture run at a time. The flag is cleared in the JPEG callback,
	 * or before a RuntimeException from takePicture is rethrown.
	 */
	void captureStillPicture() {
		if (!takingPicture.getAndSet(true)) {
			try {
				camera.takePicture(null, null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						takingPicture.set(false);
						callbackBridge.onPictureTaken(data);
						camera.cancelAutoFocus();
						// Taking a picture stops the preview, so the preview callback is
						// registered again and the preview restarted.
						CwGLSurfaceCamera.this.camera.setPreviewCallback(CwGLSurfaceCamera.this);
						camera.startPreview();
					}
				});
			} catch (RuntimeException e) {
				takingPicture.set(false);
				throw e;
			}
		}
	}

	/**
	 * SurfaceTexture needs an external OES texture. This runs on the GL thread with a current
	 * context, which onSurfaceCreated provides.
	 */
	private int createOesTexture() {
		int[] textureCObjects = new int[1];
		GLES20.glGenTextures(1, textureCObjects, 0);
		int textureId = textureCObjects[0];
		int textureType = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
		GLES20.glBindTexture(textureType, textureId);
		GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return textureId;
	}

	/**
	 * Returns the first camera with the requested facing, 0 if none matches, or -1 when the device
	 * has no camera.
	 */
	private int findCameraId(int facing) {
		int cameraCount = Camera.getNumberOfCameras();
		if (cameraCount == 0) {
			return -1;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		// 没有对应方向的相机，就打开默认的cameraId
		return 0;
	}

	/**
	 * onPreviewFrame reports format code 5 only for NV21 and -1 for any other format.
	 */
	protected int getPireviewFormat() {
		return ImageFormat.NV21;
	}

	@Override
	public void foucs() {
		if (!isCameraOpened()) {
			LoggerUtil.e("CwCamera.foucs：相机未打开，聚焦失败");
			return;
		}

		if (!getAutoFocus()) {
			LoggerUtil.e("CwCamera.foucs：不支持或未开启自动聚焦，聚焦失败");
			return;
		}

		// The callback clears the flag and cancels autofocus, so a later call can focus again.
		if (!focusing.getAndSet(true)) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						focusing.set(false);
						CwGLSurfaceCamera.this.camera.cancelAutoFocus();
						LoggerUtil.i("CwCamera.foucs：聚焦成功");
					}
				});
			} catch (Exception e) {
				LoggerUtil.i("CwCamera.foucs：聚焦异常：", e.getMessage());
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
		return camera != null;
	}

	/**
	 * updateTexImage pulls the newest camera frame into the texture and must run on the GL thread.
	 * The capture runs after the draw, so the readback contains this frame at surface size, not
	 * camera size.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (surfaceTexture != null) {
			surfaceTexture.updateTexImage();
			oesFilter.setCoordMatrix(textureMatrix);
			oesFilter.draw();
		}

		boolean doCapture = captureRequested.getAndSet(false);
		if (doCapture) {
			captureFrame(surfaceWidth, surfaceHeight, gl);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// resolutionSize here is the preview size the camera accepted, set in startCameraPreview.
		callbackBridge.onPreviewFrame(data, resolutionSize.getWidth(), resolutionSize.getHeight(),
				getPireviewFormat() == ImageFormat.NV21 ? 5 : -1, rotation, cameraRotation);

		if (getPireviewFormat() == ImageFormat.YV12) {
			System.currentTimeMillis();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		GLES20.glViewport(0, 0, width, height);
		// Restarting makes the preview target the current SurfaceTexture and recomputes the
		// matrix; both calls do nothing before the camera is open.
		stopCameraPreview();
		startCameraPreview();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Each new GL context gets a new texture and SurfaceTexture, because textures from an
		// earlier context are not valid in it.
		int texture = createOesTexture();
		surfaceTexture = new SurfaceTexture(texture);
		oesFilter.create();
		oesFilter.setTextureId(texture);

		surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
				requestRender();
			}
		});
	}

	/**
	 * Takes effect on the next drawn frame; if no camera frames arrive, nothing is captured.
	 */
	public void requestCapture() {
		captureRequested.set(true);
	}

	/**
	 * 设置采集尺寸比例
	 * 
	 */
	@Override
	public boolean setAspectRatio(AspectRatio ratio) {
		// A null ratio is refused, and the same ratio changes nothing; a new ratio reopens an open
		// camera so chooseOptimalSize runs again.
		if (ratio == null) {
			return false;
		}

		if (aspectRatio != null && aspectRatio.equals(ratio)) {
			return true;
		}

		aspectRatio = ratio;
		if (isCameraOpened()) {
			stop();
			start();
		}
		return true;
	}

	/**
	 * 设置是否自动聚焦
	 */
	@Override
	public void setAutoFocus(boolean enable) {
		// autoFocus holds the last applied result, so a request the camera could not meet may be
		// tried again.
		if (autoFocus == enable) {
			return;
		}

		if (applyFocusMode(enable)) {
			this.camera.setParameters(cameraParameters);
		}
	}

	@Override
	public void setCallbackBridge(CwCameraView.CallbackBridge callback) {
		this.callbackBridge = callback;
	}

	@Override
	public void setDisplayOrientation(int orientation) {
		if (displayOrientation == orientation) {
			return;
		}
		// Not applied until the next startCameraPreview.
		displayOrientation = orientation;
	}

	@Override
	public void setFacing(int facing) {
		if (this.facing == facing) {
			return;
		}
		// An open camera is reopened so findCameraId picks the new facing.
		this.facing = facing;
		if (camera == null) {
			return;
		} else {
			stop();
			start();
		}
	}

	/**
	 * 设置预览尺寸
	 * 
	 */
	@Override
	public boolean setResolutionSize(Size size) {
		// The first call only stores the size. While an aspect ratio is set, chooseOptimalSize
		// overrides it, and the preview later replaces it with the size the camera accepted.
		if (resolutionSize == null) {
			resolutionSize = size;
			return true;
		}

		if (resolutionSize.compareTo(size) == 0) {
			return true;
		}

		resolutionSize = size;
		if (isCameraOpened()) {
			stop();
			start();
		}
		return true;
	}

	@Override
	public synchronized boolean start() {
		if (camera == null) {
			try {
				int cameraId = findCameraId(facing);
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, cameraInfo);
				facing = cameraInfo.facing;
				camera = android.hardware.Camera.open(cameraId);
				configManager = new CameraConfigurationManager(getContext());
				this.getHolder().addCallback(this);

				for (android.hardware.Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
					Size tempSize = new Size(size.width, size.height);
					sizeMap.add(tempSize);
				}

				if (previewing) {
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
		return false;
	}

	
	/**
	 * Order matters: the texture is set before the preview starts. The chosen size goes to the
	 * configuration manager, whose returned degrees become rotation. Parameters are re-read after
	 * it has applied them so the focus change builds on them. resolutionSize becomes the size the
	 * camera accepted. Only IOException is caught here; runtime errors reach the caller.
	 */
	public synchronized void startCameraPreview(){
		if (camera == null) {
			return;
		}
		try {
			previewing = true;
			camera.setPreviewTexture(surfaceTexture);
			resolutionSize = chooseOptimalSize();
			setRotationFromDegrees(configManager.setCameraParametersForPreviewCallBack(camera, facing,
					resolutionSize.getWidth(), resolutionSize.getHeight(), getPireviewFormat()));
			setCameraRotation(displayOrientation);
			updateTextureMatrix(rotation, cameraRotation);
			cameraParameters = camera.getParameters();
			Camera.Size realPreviewSize = cameraParameters.getPreviewSize();
			if (applyFocusMode(autoFocus)) {
				camera.setParameters(cameraParameters);
			}
			resolutionSize = new Size(realPreviewSize.width, realPreviewSize.height);
			camera.startPreview();
			camera.setPreviewCallback(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void stop() {
		if (camera == null) {
			return;
		}

		// The preview is stopped before release so no more callbacks reach the bridge; the bridge
		// is told only after camera is null.
		stopCameraPreview();
		camera.release();
		camera = null;
		callbackBridge.onCameraClosed();
	}

	public synchronized void stopCameraPreview() {
		if (camera == null) {
			return;
		}
		previewing = false;
		try {
			// Errors from cancelAutoFocus are ignored so the preview still stops.
			camera.cancelAutoFocus();
		} catch (Exception e) {

		}
		camera.setPreviewCallback(null);
		camera.stopPreview();
	}

	@Override
	public void takePicture() {
		if (!isCameraOpened()) {
			return;
		}

		try {
			if (getAutoFocus()) {
				camera.cancelAutoFocus();
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						captureStillPicture();
					}
				});
			} else {
				captureStillPicture();
			}
		} catch (Exception e) {
		}

	}

}
