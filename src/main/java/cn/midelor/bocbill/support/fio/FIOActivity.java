package cn.midelor.bocbill.support.fio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host of {@link FIOFragment} (no view of its own) for the biometric (FIO) registration: the fragment asks the bank
 * for the AS key of terminal EXTRA_TID with the push token EXTRA_FC_TOKEN and runs the soft-token pre-registration and
 * registration; its result ("reg pio", "fio action msg") goes back to the starter, which hands it to
 * {@code FIODispatcher} (request code 33).
 */
public class FIOActivity extends AppCompatActivity {

    public static final String EXTRA_TID = "tid";
    public static final String EXTRA_FC_TOKEN = "fcToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FIOFragment fragment = new FIOFragment();
            getSupportFragmentManager().beginTransaction().add(fragment, FIOFragment.TAG).commitNow();
            fragment.startFioRegistration(getIntent().getStringExtra(EXTRA_TID), getIntent().getStringExtra(EXTRA_FC_TOKEN));
        }
    }
}
