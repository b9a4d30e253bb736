package cn.midelor.bocbill.model.login.view;

import android.Manifest;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.entity.CheckStartCodeEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.LogUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.presenter2.StartCodePresenter;

import contract.QrScanPresenter;
import contract.QrScanView;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans the QR code of the activation letter with the camera (or takes the code typed in), checks the activation
 * code (login/checkActiveCode) and goes on to the OTP sent to the mobile number the code belongs to.
 */
public class QrScanActivity extends BaseCompatActivity<QrScanPresenter> implements QrScanView, SurfaceHolder.Callback {

    private static final String TAG = "QrScanActivity";
    private static final int REQUEST_CAMERA = 301;

    private SurfaceHolder surfaceHolder;
    private EditText etCode;

    private Camera camera;
    private boolean surfaceReady;
    private boolean cameraAllowed;
    /** true while a scanned or typed code is being checked */
    private boolean checking;

    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private ExecutorService decoder;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_login_qr_scan;
    }

    @Override
    public QrScanPresenter getPresenter() {
        return new StartCodePresenter();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(R.string.login_qr_scan_title);
        showBackButton(true);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        decoder = Executors.newSingleThreadExecutor();

        SurfaceView surfaceView = findViewById(R.id.login_qr_surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        etCode = findViewById(R.id.login_qr_et_code);
        findViewById(R.id.login_qr_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                String code = etCode.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    hideKeyboard();
                    checkCode(code);
                }
            }
        });
        requestAppPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean isAllGranted, String[] deniedPermissions) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        cameraAllowed = isAllGranted;
        if (isAllGranted) {
            openCamera();
        } else {
            // the code can still be typed in
            showError(getString(R.string.login_qr_camera_denied));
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

    @Override
    protected void onDestroy() {
        releaseCamera();
        if (decoder != null) {
            decoder.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null || !surfaceReady || !cameraAllowed || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                showError(getString(R.string.login_qr_camera_unavailable));
                return;
            }
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            LogUtils.e(TAG, "camera: " + e);
            releaseCamera();
            showError(getString(R.string.login_qr_camera_unavailable));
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

    /**
     * Asks the camera for one preview frame; it is decoded off the main thread, then the next one is asked for.
     */
    private void requestFrame() {
        if (camera == null || checking) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                if (data == null || cam == null || decoder == null || decoder.isShutdown()) {
                    return;
                }
                final Camera.Size size = cam.getParameters().getPreviewSize();
                decoder.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String text = decode(data, size.width, size.height);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                if (TextUtils.isEmpty(text)) {
                                    requestFrame();
                                } else {
                                    checkCode(text);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads a QR code from an NV21 preview frame; null when none is found.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void checkCode(String code) {
        if (checking) {
            return;
        }
        checking = true;
        presenter.checkActiveCode(code.trim());
    }

    @Override
    public void showCheckSuccess(CheckStartCodeEntity entity) {
        checking = false;
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("DATA_PHONE_NUMBER", entity == null ? "" : entity.getMobile());
        ActivitySkipUtil.startAnotherActivity(this, StartCodeOTPActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    @Override
    public void showCheckError(String errorCode, String errorMsg) {
        showErrorDialog(errorMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                checking = false;
                requestFrame();
            }
        });
    }
}
