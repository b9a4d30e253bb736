/*
 * A permission request reports here once, either granted or denied.
 */
package permission.ui;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
