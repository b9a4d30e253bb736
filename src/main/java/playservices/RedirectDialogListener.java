package playservices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * A dialog click listener to redirect the user to try to fix the Google Play services error.
 */
public abstract class RedirectDialogListener implements DialogInterface.OnClickListener {

    /**
     * Gets a dialog redirect listener for an Activity.
     */
    public static RedirectDialogListener forActivity(Activity activity, Intent intent, int requestCode) {
        // The argument order differs from the constructor's, which takes the intent first.
        return new ActivityRedirect(intent, activity, requestCode);
    }

    /**
     * Gets a dialog redirect listener for a Fragment.
     */
    public static RedirectDialogListener forFragment(
            @NonNull com.google.android.gms.common.api.internal.LifecycleFragment fragment, Intent intent, int requestCode) {
        return new FragmentRedirect(intent, fragment, requestCode);
    }

    /**
     * Called by implementing classes when the user acknowledges the dialog, starts the resolution
     * attempt.
     */
    protected abstract void startResolution();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The finally block dismisses the dialog whether or not the resolution started.
            startResolution();
        } catch (ActivityNotFoundException e) {
            Log.e("DialogRedirect", "Failed to start resolution intent", e);
        } finally {
            dialog.dismiss();
        }
    }
}
