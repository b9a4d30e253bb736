/*
 * Fluent entry point for permission requests. with() finds or attaches the shared
 * PermissionFragment, permissions() keeps only the names not yet granted, and request() either
 * hands them to the fragment or reports success at once. permissions() must run before request(),
 * because request() reads the list it builds.
 */
package permission.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionRequester {

    private PermissionFragment fragment;
    /**
     * A fixed tag lets every requester on the same activity reuse one fragment instead of adding
     * another.
     */
    private String fragmentTag = "com/forms/livelib/permission/AbyPermissionFragment";
    private ArrayList<String> deniedPermissions;


    public PermissionRequester(Activity activity) {
        fragment = getOrAddFragment(activity);
    }


    private PermissionFragment findFragment(Activity activity) {
        return (PermissionFragment) activity.getFragmentManager().findFragmentByTag(fragmentTag);
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }


    private PermissionFragment getOrAddFragment(Activity activity) {
        PermissionFragment fragment = findFragment(activity);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionFragment();
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
            // Running the add at once attaches the fragment before isGranted calls getActivity();
            // commitAllowingStateLoss lets the add go through even after state was saved.
            manager.executePendingTransactions();
        }
        return fragment;
    }


    public PermissionRequester permissions(String... permissions) {
        deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                deniedPermissions.add(permission);
            }
        }

        return this;
    }

    public void request(PermissionCallback callback) {
        // Below API 23, or when nothing is missing, onGranted runs at once on the caller's thread.
        if(isMarshmallowOrLater() && !deniedPermissions.isEmpty()){
            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), callback);
        }else{
            callback.onGranted();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissions(String[] permissions, PermissionCallback callback) {
        fragment.request(permissions, callback);
    }


    boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    boolean isGranted(String permission) {
        // Before API 23, permissions are granted at install time; the short-circuit also keeps
        // checkSelfPermission, an API 23 method, from running there.
        return !isMarshmallowOrLater() || fragment.isPermissionGranted(permission);
    }

    boolean isRevoked(String permission) {
        return isMarshmallowOrLater() && fragment.isPermissionRevoked(permission);
    }
}
