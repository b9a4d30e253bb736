/*
 * Returns the stored key together with its registration date and last view date. When both dates
 * are blank locally, it fetches registration info in an AsyncTask, stores the registration date as
 * both values, and then returns the result. Otherwise it returns the cached values at once. Every
 * path ends in sendResult with RESULT_OK or in onError with the Error's code.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FioApiClient;
import com.telletro.boc.sotp.model.SoftTokenRegistrationInfoResponse;

public class GetFioKeyActivity extends AppCompatActivity implements IOperationErrorCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes sure FidoSdkManager has a context before AppPreferences is used.
        if (FidoSdkManager.getAppContext() == null){
            FidoSdkManager.setAppContext(this);
        }
        final String fioKey = AppPreferences.getFioKey();
        if (AppPreferences.isBlank(fioKey)) {
            onError(Error.USER_NOT_YET_REGISTER);
            return;
        }

        final String registrationDate = AppPreferences.getRegistrationDate(fioKey);
        // Both dates are stored per key, so each registration keeps its own values.
        final String lastViewDate = AppPreferences.getLastViewDate(fioKey);
        // Nothing cached yet: fetch the registration date from the server and store it
        if (AppPreferences.isBlank(registrationDate) && AppPreferences.isBlank(lastViewDate)) {
            // Reached only when both dates are blank; if just one is stored, the other is returned
            // blank without a fetch.
            new AsyncTask<Void, Void, SoftTokenRegistrationInfoResponse>() {
                @Override
                protected SoftTokenRegistrationInfoResponse doInBackground(Void... voids) {
                    try {
                        return new FioApiClient(GetFioKeyActivity.this).getSoftTokenRegistrationInfo(new fidoid(fioKey));

                    } catch (CommunicationsException e) {
                        e.printStackTrace();
                    } catch (ServerError e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(SoftTokenRegistrationInfoResponse response) {
                    // Starts from the cached values, which are blank here, so a failed fetch still
                    // finishes with RESULT_OK and blank dates.
                    String newRegistrationDate = registrationDate;
                    String newLastViewDate = lastViewDate;
                    if (null != response) {
                        newRegistrationDate = response.getRegistrationDate();
                        // setRegistrationDate takes the date first and the key second, while
                        // setLastViewDate takes the key first.
                        AppPreferences.setRegistrationDate(newRegistrationDate, fioKey);
                        // Seeding the last view date means later launches find both dates stored
                        // and skip the fetch.
                        AppPreferences.setLastViewDate(fioKey, newRegistrationDate);
                        newLastViewDate = newRegistrationDate;
                    }
                    sendResult(fioKey, newRegistrationDate, newLastViewDate);
                }
            }.execute(new Void[]{});
            // The result is sent from onPostExecute, so returning here keeps the sendResult below
            // from also running.
            return;
        }

        sendResult(fioKey, registrationDate, lastViewDate);
    }

    private void sendResult(String fioKey, String registrationDate, String lastViewDate) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("response", fioKey);
        resultIntent.putExtra("registrationDate", registrationDate);
        resultIntent.putExtra("lastViewDate", lastViewDate);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onError(Error error) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("error", error);

        setResult(error.getCode(), resultIntent);
        finish();
    }
}
