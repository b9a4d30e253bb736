/*
 * Routes activity results for request codes 32 to 36 to one of two FioIntentResultView callbacks:
 * onIntentResult when the result counts as a success, onIntentReturned otherwise. Success needs
 * RESULT_OK plus boolean extras that are true for that code. Missing extras default to false, so
 * they route to onIntentReturned. Other request codes are ignored.
 */
package cn.midelor.bocbill.support.utils;

import android.app.Activity;
import android.content.Intent;

import app.fio.view.FioIntentResultView;

public class FIODispatcher {


    public static void requestCallBack(FioIntentResultView context, int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Needs all three extras true. A result other than RESULT_OK calls neither callback,
            // unlike codes 33, 34 and 36.
            case 32: {
                if (resultCode == Activity.RESULT_OK) {
                    boolean checkPolicy = data.getBooleanExtra("CheckPolicy", false);
                    boolean check_fingerprint_enrolled = data.getBooleanExtra("hasFingerprintEnrolled", false);
                    boolean has_fingerprint = data.getBooleanExtra("hasFingerprint", false);
                    if (checkPolicy && check_fingerprint_enrolled && has_fingerprint)
                        context.onIntentResult(requestCode, resultCode, data);
                    else context.onIntentReturned(requestCode, resultCode, data);
                }
                break;
            }
            case 33: {
                if (resultCode == Activity.RESULT_OK) {
                    // Example: RESULT_OK with the reg pio extra true calls onIntentResult;
                    // RESULT_CANCELED calls onIntentReturned without reading data.
                    boolean isReg = data.getBooleanExtra("reg pio", false);
                    if (isReg)
                        context.onIntentResult(requestCode, resultCode, data);
                    else context.onIntentReturned(requestCode, resultCode, data);
                } else
                    context.onIntentReturned(requestCode, resultCode, data);

                break;
            }
            case 34: {
                if (resultCode == Activity.RESULT_OK) {
                    boolean isAuth = data.getBooleanExtra("auth pio", false);
                    if (isAuth)
                        context.onIntentResult(requestCode, resultCode, data);
                    else context.onIntentReturned(requestCode, resultCode, data);
                } else
                    context.onIntentReturned(requestCode, resultCode, data);

                break;
            }
            case 35: {
                // Forwarded as a success without reading data or checking the result code.
                context.onIntentResult(requestCode, resultCode, data);
                break;
            }
            case 36: {
                if (resultCode == Activity.RESULT_OK) {
                    // Same pattern as codes 33 and 34, keyed on the check fio valid extra.
                    boolean valid = data.getBooleanExtra("check fio valid", false);
                    if (valid)
                        context.onIntentResult(requestCode, resultCode, data);
                    else context.onIntentReturned(requestCode, resultCode, data);
                } else
                    context.onIntentReturned(requestCode, resultCode, data);

                break;
            }
        }
    }
}
