/*
 * Dialog redirect bound to an Activity. On resolution it starts the stored intent for a result
 * under the stored request code, and it does nothing when the intent is null.
 */
package playservices;

import android.app.Activity;
import android.content.Intent;

final class ActivityRedirect extends RedirectDialogListener{
    private final Intent intent;
    private final Activity activity;
    private final int requestCode;
    ActivityRedirect(Intent intent, Activity activity, int  requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }
    @Override
    public final void startResolution() {
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
