/*
 * Fragment acting as a PermissionHost. Rationale checks go to ActivityCompat against the hosting
 * activity. Framework callbacks for permission results and activity results are passed on to
 * stored listeners when those listeners are set.
 */
package permission2;

import android.app.Fragment;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.callbacks.ActivityResultCallback;
import app.callbacks.PermissionResultCallback;
import permission.PermissionHost;

public class PermissionFragment extends Fragment implements PermissionHost {

    @Override
    public boolean shouldShowPermissionRationale(String permission) {
        // Relies on getActivity(), so call it while the fragment is attached to an activity.
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
    }

    /**
     * Set through setCallback. Each call replaces the previous one, so only the latest callback
     * receives permission results.
     */
    private PermissionResultCallback callback;

    @Override
    public void setCallback(PermissionResultCallback callback) {
        this.callback = callback;
    }

    // Not assigned within this class.
    private ActivityResultCallback resultListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when a listener is present; otherwise the result ends at the base Fragment
        // handling above.
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no callback set, the permission result is handled only by the base Fragment and
        // goes nowhere else.
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
