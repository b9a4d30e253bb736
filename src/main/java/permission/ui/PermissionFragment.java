/*
 * Headless, retained fragment that makes runtime permission requests for its activity and reports
 * them to one PermissionCallback. request stores the callback, then either sends the user to app
 * settings for a camera permission flagged earlier or asks the system for every given permission.
 * Results arrive in onRequestPermissionsResult, or in onActivityResult after a return from
 * settings. Every check uses getActivity(), so the fragment must be attached.
 */
package permission.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alrodor.sdklibrary.eum.Permissions;

import java.util.ArrayList;
import java.util.List;

import util.CacheStore;

public class PermissionFragment extends Fragment {

    /**
     * The two request codes tell a system permission result apart from a return from the settings
     * screen.
     */
    private static final int REQUEST_RUNTIME_PERMISSION = 0x1001;
    private static final int REQUEST_SPECIAL_PERMISSION = 0x1002;

    private PermissionCallback listener;

    /**
     * A target that is neither an Activity nor a Fragment starts nothing.
     */
    public static void startActivityCompat(Object t, Intent intent, int requestCode) {
        if (t instanceof Activity) {
            ((Activity) t).startActivityForResult(intent, requestCode);
        } else if (t instanceof android.app.Fragment || t instanceof Fragment) {
            ((Fragment) t).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Checks the current grant state of each name, not a result array; an empty input gives an
     * empty list.
     */
    public ArrayList<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                deniedPermissions.add(permission);
            }
        }

        return new ArrayList<>(deniedPermissions);
    }

    public void showGoToSettingsDialog(final Object target, String message, final int requestCode) {
        final AlertDialog dialog = PermissionDialog.create(getActivity(), message, new PermissionDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Opens this app's details page in system settings; the result comes back to the
                // target's onActivityResult with requestCode.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityCompat(target, intent, requestCode);
            }
        });
        dialog.show();
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void request(@NonNull String[] permissions, PermissionCallback callback) {
        this.listener = callback;
        for (String permission : permissions) {
            // A camera permission that was permanently denied earlier can only be granted in the app settings
            Boolean isDeniedPermissionBefore = CacheStore.get(permission, Boolean.class);
            // A flagged permission that is granted now is skipped. If the flagged, ungranted
            // camera permission is found, the loop shows the settings dialog and returns, and no
            // system request is made for any name.
            if(isDeniedPermissionBefore && isPermissionGranted(permission)){
                continue;
            }
            if(isDeniedPermissionBefore && permission.equals(Permissions.CAMERA.getPermission())){
                showGoToSettingsDialog(this,"请开启您的相机权限，否则该功能将无法使用。", REQUEST_SPECIAL_PERMISSION);
                return;
            }
        }
        // Passes the full array, including names that are already granted or were skipped above.
        super.requestPermissions(permissions, REQUEST_RUNTIME_PERMISSION);
    }


    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionGranted(String permission) {
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, only the camera permission is checked again; while it is still
        // denied the dialog reappears, and its cancel button ends the cycle without calling the
        // listener.
        if(requestCode == REQUEST_SPECIAL_PERMISSION){
            if(!isPermissionGranted(Permissions.CAMERA.getPermission())){
                showGoToSettingsDialog(this,"请开启您的相机权限，否则该功能将无法使用。", REQUEST_SPECIAL_PERMISSION);
            }else{
                listener.onGranted();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps listener across configuration changes, so a result that
        // arrives after rotation still reaches the callback.
        this.setRetainInstance(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_RUNTIME_PERMISSION: {
                // Decides from a fresh system check rather than from grantResults.
                if (getDeniedPermissions(permissions).isEmpty()) {
                    listener.onGranted();
                } else {

                    // Remember permissions denied with "don't ask again"
                    for (String permission : getDeniedPermissions(permissions)) {
                        // After a denial, false here means the system will not prompt again; the
                        // stored true sends the camera permission down the settings path on the
                        // next request.
                        if(!shouldShowRequestPermissionRationale(permission)){
                            CacheStore.put(permission,true);
                        }
                    }

                    listener.onDenied();
                }
            }


        }
    }
}
