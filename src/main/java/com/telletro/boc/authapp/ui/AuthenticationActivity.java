/*
 * Runs one authentication attempt as a screen that reports its outcome to the caller through
 * setResult. onCreate starts FIDO SDK initialisation with this activity as the callback.
 * onUafInitialiseComplete checks the stored key and the fingerprint state; if both pass, it builds
 * a TransactionDisplayer and runs CreateTransactionRequestTask, whose post-execute handler calls
 * back into onSuccess or onError. The result code is either RESULT_OK or the numeric code of an
 * Error, and each outcome path ends in finish.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.task.CreateTransactionRequestTask;
import com.telletro.boc.authapp.task.DefaultCreateAuthenticationResponsePostExecute;
import com.telletro.boc.authapp.task.DefaultCreateTransactionRequestPostExecute;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FingerprintChecks;
import com.telletro.boc.sotp.fragment.CustomAuthFingerprintFragment;

public class AuthenticationActivity extends AppCompatActivity implements DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess, IOperationErrorCallback, IUafInitialiseCallback {
    /**
     * Intent extra key read in onUafInitialiseComplete; its value is passed on to the post-execute
     * handler.
     */
    public static final String EXTRA_IN_DEVICE_TOKEN = "deviceToken";
    /**
     * Stays null until onUafInitialiseComplete or onError assigns it, so a result reaching
     * onActivityResult before then would hit a null reference.
     */
    private TransactionDisplayer transactionDisplayer;
    private JsonStringUtils jsonStringUtils = new JsonStringUtils();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the displayer, the same instance that was handed to the
        // post-execute handler.
        transactionDisplayer.processActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this screen's class in a static field of the fragment, and does so before SDK
        // initialisation starts.
        CustomAuthFingerprintFragment.activityClass = getClass();

        // The flow continues only in onUafInitialiseComplete or onUafInitialiseFailed.
        FidoSdkManager.initialise(this, this);
    }

    /**
     * Back presses are ignored, so the screen closes only through the finish calls in the result
     * callbacks.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onError(Error error) {
        Intent resultIntent = new Intent();
        // hasTransaction is false only for an error whose code equals NO_TRANSACTION's code; every
        // other error reports true.
        resultIntent.putExtra("hasTransaction", error == null || error.getCode() != Error.NO_TRANSACTION.getCode());
        resultIntent.putExtra("error", error);
        // The Error's numeric code becomes the activity result code, so the caller tells failure
        // kinds apart by resultCode.
        setResult(error.getCode(), resultIntent);

        transactionDisplayer = new TransactionDisplayer(this, 10);
        finish();
    }

    @Override
    public void onSuccess(FioAuthenticationResponseResponse fioAuthenticationResponse) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("hasTransaction", fioAuthenticationResponse != null);
        // The response is sent as a plain JSON string built by toJson3.
        resultIntent.putExtra("response", jsonStringUtils.toJson3(fioAuthenticationResponse));

        if (fioAuthenticationResponse == null) {
            onError(Error.NO_TRANSACTION);
        }

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        // A blank stored key means there is no registration, and this is reported before any
        // fingerprint check or network task.
        if (AppPreferences.isBlank(AppPreferences.getFioKey())) {
            onError(Error.USER_NOT_YET_REGISTER);
            return;
        } else if (FingerprintChecks.isFingerPrintChanged(this)) {
            onError(Error.FINGERPRINT_CHANGED);
            return;
        }

        // Requires the launching intent to carry extras; a missing deviceToken is passed on as
        // null.
        String deviceToken = getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN, null);
        transactionDisplayer = new TransactionDisplayer(this, 10);
        CreateTransactionRequestTask createTransactionRequestTask = new CreateTransactionRequestTask();
        DefaultCreateTransactionRequestPostExecute defaultCreateTransactionRequestPostExecute = new DefaultCreateTransactionRequestPostExecute();
        defaultCreateTransactionRequestPostExecute.setOnError(this);
        defaultCreateTransactionRequestPostExecute.setOnSuccess(this);
        defaultCreateTransactionRequestPostExecute.setmTransactionDisplayer(transactionDisplayer);
        defaultCreateTransactionRequestPostExecute.setDeviceToken(deviceToken);

        createTransactionRequestTask.setOnPostExecute(defaultCreateTransactionRequestPostExecute);
        // Runs with no input; the outcome arrives through the handler's onSuccess or onError
        // callbacks set above.
        createTransactionRequestTask.execute((Void) null);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String error) {
        // Every SDK initialisation failure, whatever its errorCode, is reported as
        // SDK_NOT_INITIALIZE.
        onError(Error.SDK_NOT_INITIALIZE);
    }
}
