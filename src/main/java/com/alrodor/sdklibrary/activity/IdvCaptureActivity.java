package com.alrodor.sdklibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import java.io.IOException;

import action.ActionHost;
import app.event.EventReporter;
import listener.SafeClickListener;
import util.AppConfig;
import util.ConfigFlags;
import util.SessionTimer;
import util.TncDialogs;

/**
 * Camera capture of the identity card (camera path of the IDV flow, started by {@link IdvIndexActivity} with request
 * code 263). The user holds the card inside the frame and takes the picture; the current preview frame becomes the
 * picture. Per side two pictures go to {@link AppConfig#imageList}: the full picture and the part inside the frame.
 * Then {@link IdvPreViewActivity} shows it: 532 takes the front again, 533 goes on to the back (or takes the back
 * again); "finish" there uploads both sides and ends the flow.
 */
public class IdvCaptureActivity extends IdvBaseActivity implements ActionHost.ActionListener, SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final int REQUEST_PREVIEW = 264;
    /** width of the card frame relative to the preview, and the card's height/width (ID-1 card) */
    private static final float FRAME_WIDTH = 0.85f;
    private static final float CARD_RATIO = 0.6306075f;

    private SurfaceView surfaceView;
    private TextView tipText;
    private TextView shutterButton;
    private RelativeLayout closeLayout;

    private IdvRequestData requestData;
    private EventReporter tracker;

    private Camera camera;
    private int cameraOrientation;
    private boolean surfaceReady;
    private int previewWidth;
    private int previewHeight;
    /** last preview frame (NV21) */
    private byte[] lastFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idv_activity_capture);
    }

    @Override
    public void bindViews() {
        surfaceView = (SurfaceView) findViewById(R.id.idv_capture_surface);
        tipText = (TextView) findViewById(R.id.idv_capture_tip);
        shutterButton = (TextView) findViewById(R.id.idv_capture_shutter);
        closeLayout = (RelativeLayout) findViewById(R.id.rltClose);
    }

    @Override
    public void initData() {
        requestData = (IdvRequestData) getIntent().getSerializableExtra("PARAMS");
        tracker = new EventReporter(requestData);
        startStep();
    }

    @Override
    public void setListeners() {
        surfaceView.getHolder().addCallback(this);
        shutterButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                capture();
            }
        });
        closeLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                SessionTimer.getInstance().suspend();
                TncDialogs.showCloseDialog(IdvCaptureActivity.this, IdvCaptureActivity.this);
            }
        });
    }

    private boolean isBackSide() {
        return AppConfig.imageList.size() >= 2;
    }

    private void startStep() {
        lastFrame = null;
        if (isBackSide()) {
            AppConfig.currentStep = 2;
            tipText.setText(R.string.idv_capture_tip_back);
            tracker.track("2401", "0100", "DJ000", false);
            SessionTimer.getInstance().play(this, "4.mp3");
        } else {
            AppConfig.currentStep = 0;
            tipText.setText(R.string.idv_capture_tip_front);
            tracker.track("2201", "0100", "DJ000", false);
            SessionTimer.getInstance().play(this, "2.mp3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int backId = -1;
        int frontId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backId < 0) {
                backId = i;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontId < 0) {
                frontId = i;
            }
        }
        int id = backId >= 0 ? backId : frontId;
        if (id < 0) {
            cameraFailed("no camera");
            return;
        }
        try {
            camera = Camera.open(id);
            Camera.getCameraInfo(id, info);
            ConfigFlags.frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            cameraOrientation = displayOrientation(info);
            camera.setDisplayOrientation(cameraOrientation);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            if (surfaceReady) {
                startPreview(surfaceView.getHolder());
            }
        } catch (RuntimeException e) {
            cameraFailed(e.getMessage());
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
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
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            cameraFailed(e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void cameraFailed(String reason) {
        releaseCamera();
        tracker.track(isBackSide() ? "2405" : "2205", isBackSide() ? "2408" : "2208", "DJ006", true);
        openIndexResult("DJ006", "SDK：Camera Unavailable " + reason, requestData.getIdvJnlNo(),
                requestData.getTransactionUniqueID(), false);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (data != null && previewWidth > 0 && data.length >= previewWidth * previewHeight * 3 / 2) {
            lastFrame = data.clone();
        }
    }

    /** the current preview frame becomes the picture of this side */
    private void capture() {
        byte[] frame = lastFrame;
        if (frame == null) {
            Toast.makeText(this, R.string.idv_capture_no_frame, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap full = rotate(nv21ToBitmap(frame, previewWidth, previewHeight),
                ConfigFlags.frontCamera ? (360 - cameraOrientation) % 360 : cameraOrientation);
        int cropWidth = (int) (full.getWidth() * FRAME_WIDTH);
        int cropHeight = Math.min(full.getHeight(), (int) (cropWidth * CARD_RATIO));
        Bitmap card = Bitmap.createBitmap(full, (full.getWidth() - cropWidth) / 2, (full.getHeight() - cropHeight) / 2,
                cropWidth, cropHeight);
        AppConfig.imageList.add(full);
        AppConfig.imageList.add(card);
        SessionTimer.getInstance().pause();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAMS", requestData);
        Intent intent = new Intent(this, IdvPreViewActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && (resultCode == 532 || resultCode == 533)) {
            // 532: front again (the preview emptied the list), 533: on to the back, or the back again
            startStep();
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** NV21 (Y plane, then interleaved V/U at half resolution) to an ARGB picture */
    static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onCancel() {
        tracker.track(isBackSide() ? "2405" : "2205", isBackSide() ? "2408" : "2208", "DJ001", true);
        openIndexResult("DJ001", "SDK：Action Cancel", requestData.getIdvJnlNo(), requestData.getTransactionUniqueID(),
                false);
    }

    @Override
    public void cancel() {
        SessionTimer.getInstance().resume();
    }

    @Override
    public void onBackPressed() {
        TncDialogs.showCloseDialog(this, this);
    }
}
