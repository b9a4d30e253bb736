/*
 * A contract for checking a set of permissions against a Context, given either as varargs or as a
 * list.
 */
package permission;

import android.content.Context;

import java.util.List;

public interface PermissionChecker {
  boolean checkPermissions(Context context, String... permissions);
  boolean checkPermissions(Context context, List<String> permissionList);

}
