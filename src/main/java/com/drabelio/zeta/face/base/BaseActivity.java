package com.drabelio.zeta.face.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.face.result.ResultHolder;
import com.drabelio.zeta.face.result.ResultListener;

/**
 * Base of the face scan page: camera permission and the result handed back to the caller.
 */
public abstract class BaseActivity extends Activity {
    public static final String EXTRA_RESULT = "zetaResultHolder";
    private static final int REQUEST_CAMERA = 0x2a01;
    /** gets the result of the running scan once (set by the SDK's facade when it starts the page) */
    public static ResultListener resultListener;

    private boolean capturing;

    /** true once the capture has ended and the page is being left */
    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    public boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** shows the camera when the permission is held, else asks the user */
    public void requestCameraPermission() {
        if (hasCameraPermission()) {
            showCameraView();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCameraView();
        } else {
            onCameraPermissionDenied();
        }
    }

    public abstract void showCameraView();

    public void onCameraPermissionDenied() {
        finishWithCode(ResultCode.CancelForNoPermission.errorCode);
    }

    public void showError(int code) {
        finishWithCode(code);
    }

    public void finishWithCode(int code) {
        ResultHolder holder = new ResultHolder();
        holder.setStatus(code);
        finishWithResult(holder);
    }

    /** hands the result to the caller (extra EXTRA_RESULT) and closes the page */
    public void finishWithResult(ResultHolder holder) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, holder);
        setResult(holder.getStatus() == ResultCode.Success.errorCode ? RESULT_OK : RESULT_CANCELED, data);
        if (!isFinishing()) {
            finish();
        }
        ResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(holder);
        }
    }
}
