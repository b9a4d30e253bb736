/*
 * A headless support-library Fragment that answers rationale queries through ActivityCompat and
 * passes the platform's permission-result and activity-result callbacks on to listeners held in
 * its fields.
 */
package cn.dalrenix.android.permission.impl.fragment;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.callbacks.ActivityResultCallback;
import app.callbacks.PermissionResultCallback;

import handler.PermissionHandler;

public class SupportV4PermissionHandler extends Fragment implements PermissionHandler
{

    private PermissionResultCallback permissionListener;
    /**
     * Both listeners are optional, and each callback is skipped while its listener is null.
     */
    private ActivityResultCallback   activityResultListener;

    @Override
    public boolean shouldShowRationale(String permission)
    {
        // getActivity() returns null while the fragment is not attached, so this query needs an
        // attached fragment.
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
    }

    @Override
    public void setPermissionListener(PermissionResultCallback permissionListener)
    {
        this.permissionListener = permissionListener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.activityResultListener != null)
        {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The base Fragment handling runs first, then the raw arrays go unchanged to the listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null)
        {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
