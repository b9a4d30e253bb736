package com.alrodor.sdklibrary.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Base of the camera (Jumio path) screens of the IDV SDK.
 */
public abstract class IdvBaseActivity extends BaseActivity {

    /** finishes the capture and preview screens above the tutorial screen */
    public void closeCaptureActivities() {
        for (Activity screen : new ArrayList<>(OPEN_SCREENS)) {
            if (screen != this && (screen instanceof IdvCaptureActivity || screen instanceof IdvPreViewActivity)) {
                screen.finish();
            }
        }
    }

    /**
     * Ends a camera flow: brings the tutorial screen back to the front, which returns the outcome to the host
     * (success: result 261, failure: 262 with the error code and message).
     */
    public void openIndexResult(String errorCode, String errorMsg, String idvJnlNo, String transactionUniqueID,
                                boolean success) {
        Intent intent = new Intent(this, IdvIndexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("idvResult", success);
        intent.putExtra("idvErrorCode", errorCode);
        intent.putExtra("idvErrorMsg", errorMsg);
        intent.putExtra("idvJnlNo", idvJnlNo);
        intent.putExtra("transactionUniqueID", transactionUniqueID);
        startActivity(intent);
        if (!(this instanceof IdvIndexActivity)) {
            closeCaptureActivities();
            finish();
        }
    }
}
