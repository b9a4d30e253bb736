package permission;

/**
 * Outcome of a permission request of the FRP library; a denial needs no handling by default (the screen stays).
 */
public interface PermissionCallback {

    void onGranted();

    default void onDenied() {
    }
}
