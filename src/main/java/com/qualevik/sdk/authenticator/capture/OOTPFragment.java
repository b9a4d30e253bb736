/*
 * Captures an OTP credential, either silently (enrolment, or verification without the transaction
 * UI) or by scanning a QR code with the back camera and passing its raw text to OtpDataProvider.
 * On the scan path, onCreateView builds the view, barcode detector and camera source, and
 * onActivated asks for camera permission with request code 44. The camera starts only when the
 * surface exists and permission is granted; whichever of those arrives last calls startCamera. The
 * detector hands the first QR value to performAuthentication through handler, which merges the
 * provider's Bundle into the result bundle and then triggers verification. Flash toggling reaches
 * the underlying Camera by reflection.
 */
package com.qualevik.sdk.authenticator.capture;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qualevik.sdk.authenticator.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.lang.reflect.Field;

import otp.OtpDataProvider;

public class OOTPFragment extends CaptureFragment {

    /**
     * permissionGranted and surfaceReady are the two conditions startCamera waits on; each
     * callback sets its own flag before calling startCamera, so the order in which they arrive
     * does not matter.
     */
    protected boolean permissionGranted;
    private boolean surfaceReady;
    /**
     * Set only after a successful start and cleared when the surface is destroyed, so a second
     * startCamera call cannot start the source twice.
     */
    private boolean cameraStarted;
    /**
     * Set on the first detection and never reset in this class, so later frames that contain a QR
     * code are ignored.
     */
    private boolean qrCodeRead;
    protected boolean flashOn;
    protected BarcodeDetector detector;
    protected CameraSource cameraSource;
    protected SurfaceView cameraView;
    protected ImageButton flashButton;
    private Delay delay = Delay.DEFAULT;
    /**
     * Stays null until onRequestPermissionsResult sees code 44; onActivated treats null as "not
     * asked yet".
     */
    private ExplicitPermission permission = null;

    // Reads the private Camera field of the CameraSource by reflection
    protected static Camera getCamera(CameraSource src) {
        Class<?> c = CameraSource.class;

        // Only the first field whose type is Camera is read; null comes back if no such field
        // exists, if reading it fails, or if the source has not opened its camera yet.
        for (Field field : c.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                Camera camera = null;
                try {
                    camera = (Camera) field.get(src);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
                if (camera != null) {
                    return camera;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * An empty result array counts as not granted, so an interrupted request fails rather than
     * starting the camera.
     */
    private boolean allGranted(int[] grantResults){
        if (grantResults.length < 1) {
            return false;
        }
        for (int result: grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enrolment ignores qrcode (onActivated passes null); verification forwards it. A provider
     * exception reports 2002 for enrolment or 2001 for verification and returns before any
     * verification step runs.
     */
    protected void performAuthentication(String qrcode) {
        OtpDataProvider otpDataProvider = new OtpDataProvider();
        try {
            Bundle results = isRegistration() ? otpDataProvider.createEnrollmentResult(getContext(), getExtraId(), getExtensions()) : otpDataProvider.createVerificationResult(getContext(), getExtraId(), getExtensions(), qrcode);
            getResultBundle().putAll(results);
        } catch (Exception e) {
            if(isRegistration()) {
                handleError(e, R.string.ootp_enroll_failed, 2002);
            }else {
                handleError(e, R.string.ootp_verify_failed, 2001);
            }
            return;
        }
        // With the transaction UI the user waits getDelay() before verification; otherwise it
        // proceeds with a 0 ms delay.
        if(getBooleanExtension("otpTransactionUI", false)) {
            verifyAfter(getDelay());
        }else {
            verifyWithDelayMs(0);
        }
    }

    /**
     * Camera failures are only logged; the icon and flashOn change either way.
     */
    protected void turnFlashOff() {
        try {
            Camera camera = getCamera(cameraSource);
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } catch (Exception ex) {
            Log.e("DAON", ex.getMessage());
            ex.printStackTrace();
        }
        flashButton.setImageResource(R.drawable.flashlight_off);
        flashOn = false;
    }

    protected void turnFlashOn() {
        try {
            Camera camera = getCamera(cameraSource);
            Camera.Parameters params = camera.getParameters();
            // TORCH keeps the light on for the whole preview rather than firing once.
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
        } catch (Exception ex) {
            Log.e("DAON", ex.getMessage());
            ex.printStackTrace();
        }
        flashButton.setImageResource(R.drawable.flashlight_on);
        flashOn = true;
    }

    public Delay getDelay() {
        return delay;
    }

    /**
     * Nothing here starts the camera; it only wires the surface callback, the detector processor
     * and the flash button, and startCamera later binds cameraSource to cameraView's holder.
     */
    protected View createScanView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daon_ootp_qr_scan, container, false);

        // Hide flash bar if no flash
        if (!getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            LinearLayout layout = view.findViewById(R.id.flash_bar);
            layout.setVisibility(View.GONE);
        }

        // Set up the camera surface view
        cameraView = view.findViewById(R.id.camera_view);
        cameraView.setZOrderMediaOverlay(true);

        // Set up the Vision detector
        detector = new BarcodeDetector.Builder(getContext())
            .setBarcodeFormats(Barcode.QR_CODE).build();

        // Without a working detector there is nothing to scan, so a toast is shown and no view is
        // returned.
        if (!detector.isOperational()) {
            Toast.makeText(this.getActivity().getApplicationContext(),
                    "Sorry, the detector could not be set up!", Toast.LENGTH_LONG).show();
            return null;
        }

        // Set up the camera source
        cameraSource = new CameraSource.Builder(getContext(), detector)
                                       .setFacing(CameraSource.CAMERA_FACING_BACK)
                                       .setRequestedFps(24.0f)
                                       .setAutoFocusEnabled(true)
                                       .setRequestedPreviewSize(1920, 1024)
                                       .build();

        // Control the camera
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If permission is not granted yet, the permission result will start the camera
                // instead.
                surfaceReady = true;
                if (permissionGranted) {
                    startCamera();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing cameraStarted lets startCamera run again when a new surface is created.
                cameraSource.stop();
                cameraStarted = false;
            }
        });

        // Look for a QR code; the first one read is authenticated, on the main thread
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> qrCodes = detections.getDetectedItems();

                // Only the first item of the detected array is used when several codes are in
                // view, and the flag is set before posting so later frames cannot queue a second
                // authentication.
                if (qrCodes.size() != 0 && !qrCodeRead) {
                    qrCodeRead = true;
                    final Barcode thisCode = qrCodes.valueAt(0);
                    // Authentication is posted through handler instead of running inside the
                    // detector callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            performAuthentication(thisCode.rawValue);
                        }
                    });
                }
            }
        });

        flashButton = view.findViewById(R.id.flash_button);
        flashButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              if(flashOn) {
                  turnFlashOff();
              } else {
                  flashButton.setImageResource(R.drawable.flashlight_on);
                  turnFlashOn();
              }
          }
        });
        return view;
    }

    /**
     * Shows the message, then fails the capture with the given code and the exception's localized
     * text after 500 ms.
     */
    protected void handleError(Exception ex, int errorMsg, int errorCode) {
        showExceptionMessage(ex, errorMsg);
        failCapture(errorCode, ex.getLocalizedMessage(), 500L);
    }

    protected void startCamera() {
        // Calls made before the surface exists or after the camera is running do nothing, so every
        // trigger can call this freely.
        if (!cameraStarted && surfaceReady) {
            try {
                cameraSource.start(cameraView.getHolder());
                cameraStarted = true;
            } catch (IOException ex) {
                String error = getString(R.string.qr_camera_start_failure);
                Log.e("DAON", error, ex);
                // A start failure ends the capture with code 1 and the localized camera-start
                // message after getDelay().
                reportFailureWithDelay(1, error, getDelay());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View parent;

        // The scan view is only for verification with otpTransactionUI; managed flows get the
        // silent layout, and any other case gets no view.
        if (!isRegistration() && getBooleanExtension("otpTransactionUI", false)) {
            parent = createScanView(inflater, container, savedInstanceState);
        } else if (isManaged()) {
            // Make silent
            parent = inflater.inflate(R.layout.daon_silent, container, false);
        } else {
            parent = null;
        }
        return parent;
    }


    @Override
    public void onPause() {
        // The torch is switched off when paused so it is not left on while the fragment is hidden.
        if (this.flashOn) {
            turnFlashOff();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
           @NonNull String permissions[],
           @NonNull int[] grantResults) {
        // 44 matches the request code used in onActivated; other codes go to the superclass.
        if (requestCode == 44) {
            if (allGranted(grantResults)) {
                permission = ExplicitPermission.GRANTED;
                permissionGranted = true;
                startCamera();
            } else {
                permission = ExplicitPermission.DENIED;
                reportFailureWithDelay(1,
                        getString(R.string.qr_camera_permission_denied), getDelay());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivated() {
        // The same condition as in onCreateView, negated: the cases that show no scanner
        // authenticate at once with no QR value.
        if (isRegistration() || !getBooleanExtension("otpTransactionUI", false)) {
            performAuthentication(null);
        } else if (permission == null) {
            // A true return is treated as already granted and starts the camera now; otherwise
            // onRequestPermissionsResult continues the flow.
            if (requestPermission(Manifest.permission.CAMERA, 44)) {
                permissionGranted = true;
                startCamera();
            }

        } else if (permission != ExplicitPermission.GRANTED) {
            // A recorded DENIED ends each later activation with code 1 without asking again.
            reportFailureWithDelay(1,
                    getString(R.string.qr_camera_permission_denied), getDelay());
        }
    }
}
