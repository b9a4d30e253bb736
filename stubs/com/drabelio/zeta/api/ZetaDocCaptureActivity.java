// Stand-in for the ZOLOZ "Zeta" document SDK (com.drabelio.zeta.api, vendor library not in any registry):
// the scan screen. Camera preview with the card frame; the user takes the picture (the current preview frame,
// NV21 → JPEG); cancel, back or the time-out end it without a picture. Reports to ZetaFacade.
package com.drabelio.zeta.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabelio.zeta.util2.BitmapHelper;

import java.io.IOException;

public class ZetaDocCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    static final String EXTRA_PAGE = "zeta_page";
    static final String EXTRA_TIMEOUT = "zeta_timeout";
    static final String EXTRA_LOCALE = "zeta_locale";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceView surfaceView;
    private TextView tipView;
    private Camera camera;
    private int orientation;
    private int previewWidth;
    private int previewHeight;
    private boolean surfaceReady;
    private byte[] lastFrame;
    private boolean reported;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            report(ZetaFacade.CODE_TIMEOUT, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int page = getIntent().getIntExtra(EXTRA_PAGE, 1);
        boolean chinese = String.valueOf(getIntent().getStringExtra(EXTRA_LOCALE)).startsWith("zh");
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));

        View frame = new View(this);
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) (2 * density), Color.WHITE);
        border.setCornerRadius(8 * density);
        frame.setBackground(border);
        int frameWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        root.addView(frame, new FrameLayout.LayoutParams(frameWidth, (int) (frameWidth * 0.63f), Gravity.CENTER));

        tipView = new TextView(this);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(page == 1
                ? (chinese ? "請將身份證正面放入框內" : "Place the front of your identity card in the frame")
                : (chinese ? "請將身份證背面放入框內" : "Place the back of your identity card in the frame"));
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        tipParams.topMargin = (int) (48 * density);
        root.addView(tipView, tipParams);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText(chinese ? "取消" : "Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(ZetaFacade.CODE_CANCELLED, null);
            }
        });
        Button shoot = new Button(this);
        shoot.setText(chinese ? "拍攝" : "Capture");
        shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        buttons.addView(cancel);
        buttons.addView(shoot);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        buttonParams.bottomMargin = (int) (32 * density);
        root.addView(buttons, buttonParams);

        setContentView(root);
        surfaceView.getHolder().addCallback(this);
        int seconds = getIntent().getIntExtra(EXTRA_TIMEOUT, 60);
        handler.postDelayed(timeout, Math.max(1, seconds) * 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null && !reported) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        report(ZetaFacade.CODE_CANCELLED, null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        report(ZetaFacade.CODE_CANCELLED, null);
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK || id < 0) {
                id = i;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
            }
        }
        if (id < 0) {
            report(ZetaFacade.CODE_CAMERA_FAILED, null);
            return;
        }
        try {
            camera = Camera.open(id);
            Camera.getCameraInfo(id, info);
            int degrees = 90 * rotationIndex(getWindowManager().getDefaultDisplay().getRotation());
            orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(orientation);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            if (surfaceReady) {
                startPreview();
            }
        } catch (RuntimeException e) {
            report(ZetaFacade.CODE_CAMERA_FAILED, null);
        }
    }

    private static int rotationIndex(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 3;
            default:
                return 0;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            report(ZetaFacade.CODE_CAMERA_FAILED, null);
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

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (data != null && previewWidth > 0 && data.length >= previewWidth * previewHeight * 3 / 2) {
            lastFrame = data.clone();
        }
    }

    private void capture() {
        byte[] frame = lastFrame;
        if (frame == null) {
            tipView.setText("…");
            return;
        }
        Bitmap bitmap = BitmapHelper.rotate(BitmapHelper.yuvToBitmap(frame, previewWidth, previewHeight), orientation);
        report(ZetaFacade.CODE_SUCCESS, BitmapHelper.compressToBytes(bitmap, 0.9f));
    }

    private void report(int code, byte[] jpeg) {
        if (reported) {
            return;
        }
        reported = true;
        handler.removeCallbacks(timeout);
        releaseCamera();
        ZetaFacade.getInstance().finish(code, jpeg);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
