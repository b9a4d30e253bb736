package cn.midelor.bocbill.support.fio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.sotp.ActivityLauncher;
import cn.midelor.bocbill.support.entity.GetTnxIdEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import network.fio.DeregisterFioRequest;

/**
 * Host of {@link FIOFragment} (no view of its own) for the biometric (FIO) registration: the fragment asks the bank
 * for the AS key of terminal EXTRA_TID with the push token EXTRA_FC_TOKEN and runs the soft-token pre-registration and
 * registration; its result ("reg pio", "fio action msg") goes back to the starter, which hands it to
 * {@code FIODispatcher} (request code 33). With EXTRA_DEREGISTER it turns biometric log-in off: the soft token's
 * deregistration (request code 31) returns the fio id, which the bank unbinds (fio/deregister); then the fragment
 * reports "de reg pio" (request code 35 of the starter).
 */
public class FIOActivity extends AppCompatActivity {

    public static final String EXTRA_TID = "tid";
    public static final String EXTRA_FC_TOKEN = "fcToken";
    public static final String EXTRA_DEREGISTER = "deregister";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FIOFragment fragment = new FIOFragment();
            getSupportFragmentManager().beginTransaction().add(fragment, FIOFragment.TAG).commitNow();
            if (getIntent().getBooleanExtra(EXTRA_DEREGISTER, false)) {
                ActivityLauncher.startDeregistration(this);
            } else {
                fragment.startFioRegistration(getIntent().getStringExtra(EXTRA_TID), getIntent().getStringExtra(EXTRA_FC_TOKEN));
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 31) {
            return;
        }
        final FIOFragment fragment = (FIOFragment) getSupportFragmentManager().findFragmentByTag(FIOFragment.TAG);
        String fioId = data == null ? null : data.getStringExtra("response");
        if (resultCode != RESULT_OK || fioId == null) {
            fragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        new DeregisterFioRequest(fioId, new RequestCallback<GetTnxIdEntity>() {
            @Override
            public void onSuccess(GetTnxIdEntity bean) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onFailure(String code, String message) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }).execute();
    }
}
