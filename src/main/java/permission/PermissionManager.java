package permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import permission.ui.PermissionRequester;

/**
 * Run-time permissions of the FRP library: {@code from(activity).permission(p).request(callback)}; asks only for
 * what is not granted yet (over permission.ui.PermissionRequester, which also leads to the settings when the camera
 * was denied for good).
 */
public class PermissionManager {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager from(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager permission(String... wanted) {
        for (String p : wanted) {
            permissions.add(p);
        }
        return this;
    }

    public void request(final PermissionCallback callback) {
        PermissionRequester.with(activity)
                .permissions(permissions.toArray(new String[0]))
                .request(new permission.ui.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        callback.onDenied();
                    }
                });
    }
}
