/*
 * Optionally grabs the camera preview from its SurfaceView with PixelCopy, compresses it, and adds
 * it to the collected image map as screenCaptureImage. The calling thread waits on a latch for at
 * most 800 ms. A skipped capture releases the latch at once, while a copy that finishes after the
 * wait still writes into the map. Begin and end events, plus success or failure with elapsed time,
 * are reported through the presenter.
 */
package com.drabelio.zeta.a4.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.PixelCopy;
import android.view.SurfaceView;

import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.util2.BitmapHelper;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.hardware.CameraSurfaceView;
import com.drabelio.zeta.toyger.face.ToygerFaceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ScreenCaptureTask extends AbstractTask {
	public static final String NEED_SCREEN_CAPTURE_KEY = "needScreenCapture";

	public ScreenCaptureTask(FaceGroupPresenter session) {
		super(session);
	}

	private void reportScreenCaptureEnd(long startTime) {
		long endTime = System.currentTimeMillis();
		HashMap<String, String> reportData4S = new HashMap<>();
		reportData4S.put("timeCost", (endTime - startTime) + "ms");
		session.reportWithMap("endCollectScreenImgTask", reportData4S);
	}

	@SuppressLint("NewApi")
	@Override
	public void execute(final List<ToygerFaceInfo> facePairs, final Map<String, Object> resultData) {
		final CountDownLatch captureDoneSignal = new CountDownLatch(1);
		// screenshot

		boolean needScreenCapture = (boolean) resultData.get(NEED_SCREEN_CAPTURE_KEY);
		// Capture requires the flag, a CameraSurfaceView camera, and API 24 (N) or higher, which
		// is where PixelCopy for a SurfaceView is available.
		boolean canScreenCapture = needScreenCapture && this.session.camera instanceof CameraSurfaceView
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

		HashMap<String, String> reportData = new HashMap<>();
		reportData.put("isNeedScreenCapture", String.valueOf(needScreenCapture));
		reportData.put("isSupprort", String.valueOf(canScreenCapture));

		final long startTime = System.currentTimeMillis();
		this.session.reportWithMap("beginCollectScreenImgTask", reportData);

		if (canScreenCapture) {
			Bitmap bitmap = Bitmap.createBitmap(this.session.cameraInterface.getPreviewWidth(), this.session.cameraInterface.getPreviewHeight(), Bitmap.Config.RGB_565);

			SurfaceView surfaceView = (CameraSurfaceView) this.session.camera;
			// The listener is posted to the surface view's handler; it expects collectImgMap to
			// already be in the result map, so CollectToygerDataTask must run first.
			PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
				@Override
				public void onPixelCopyFinished(int copyResult) {
					final long endTime = System.currentTimeMillis();
					HashMap<String, String> reportData4S = new HashMap<>();
					reportData4S.put("timeCost", (endTime - startTime) + "ms");
					if (copyResult == PixelCopy.SUCCESS) {
						byte[] bytes;
						// Quality comes from the client config's imageCompressRate.
						bytes = BitmapHelper.compressToBytes(bitmap, ClientConfigManager.getInstance().getClientConfig().imageCompressRate);
						((ConcurrentHashMap<String, byte[]>) resultData.get(CollectToygerDataTask.COLLECT_IMG_MAP_KEY))
								.put("screenCaptureImage", bytes);
						session.reportWithMap("screenCaptureImageSuccess", reportData4S);
					} else {
						session.reportWithMap("screenCaptureImageFailure", reportData4S);
					}
					// Released for both success and failure, so the waiting thread returns as soon
					// as the copy ends.
					captureDoneSignal.countDown();
				}
			}, surfaceView.getHandler());
		} else {
			// There is nothing to wait for, so the latch opens and the await below returns at
			// once.
			captureDoneSignal.countDown();
		}
		// The end report times only the wait, not the setup before it.
		final long beginTime = System.currentTimeMillis();
		try {
			// Returns when the copy finishes or after 800 ms, whichever comes first.
			captureDoneSignal.await(800, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			ZetaLog.logThrowable(e);
		}
		reportScreenCaptureEnd(beginTime);
	}
}
