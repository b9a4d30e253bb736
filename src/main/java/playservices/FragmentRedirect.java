/*
 * Dialog redirect bound to a LifecycleFragment. On resolution it asks the fragment to start the
 * stored intent for a result under the stored request code, and it skips a null intent.
 */
package playservices;

import android.content.Intent;

final class FragmentRedirect extends RedirectDialogListener{
    private final Intent intent;
    private final com.google.android.gms.common.api.internal.LifecycleFragment fragment;
    private final int requestCode;
    FragmentRedirect(Intent intent, com.google.android.gms.common.api.internal.LifecycleFragment  fragment, int requestCode) {
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }
    @Override
    public final void startResolution() {
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
