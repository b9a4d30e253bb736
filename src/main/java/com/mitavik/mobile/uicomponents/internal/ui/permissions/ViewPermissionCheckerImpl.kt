/*
 * Checks and requests runtime permissions for a View by finding the Activity behind its context
 * and attaching a headless permission fragment there under one fixed tag. A FragmentActivity host
 * goes through its support fragment manager, and any other Activity goes through the platform
 * fragment manager. Both share one generic routine that reuses an existing fragment, hands it this
 * checker, and then dispatches the request. When no Activity can be found, every permission is
 * reported as denied at once. Results go to the listener that setListener stored weakly; with no
 * listener, they are dropped.
 */
package com.mitavik.mobile.uicomponents.internal.ui.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mitavik.mobile.uicomponents.internal.ui.tryGetActivityFromViewContext
import java.lang.ref.WeakReference

internal class ViewPermissionCheckerImpl(private val view: View) : PermissionChecker {
    companion object {
        private const val PERMISSION_FRAGMENT_TAG = "VIEW_PERMISSION_CHECKER_FRAGMENT_TAG"
    }

    /**
     * Held weakly, so this checker does not keep the listener reachable; once it is cleared or
     * null, results are discarded.
     */
    private var listenerWeakRef: WeakReference<PermissionChecker.PermissionListener>? = null
    /**
     * Resolved on each access rather than cached, and throws IllegalStateException when the view
     * has no context.
     */
    private val context: Context
        get() = view.context ?: throw IllegalStateException("View is not attached to context")


    private fun requestPermissionForDeprecatedActivity(
        permissions: Array<String>,
        requestCode: Int,
        activity: Activity
    ) {
        // Path for activities that are not FragmentActivity; committing with state loss allowed
        // means adding the fragment does not throw after the activity has saved its state.
        requestPermissionFromAnyActivity(permissions, requestCode, { tag ->
            activity.fragmentManager.findFragmentByTag(tag) as? DeprecatedPermissionFragment
        }, {
            DeprecatedPermissionFragment()
        }, { fragment, tag ->
            @Suppress("DEPRECATION")
            (activity.fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss())
        }
        )
    }

    private fun <FragmentType : PermissionFragment> requestPermissionFromAnyActivity(
        permissions: Array<String>,
        requestCode: Int,
        findFragmentByTag: (tag: String) -> FragmentType?,
        createFragment: () -> (FragmentType),
        addFragmentToActivityAllowingStateLoss: (fragment: FragmentType, tag: String) -> Unit
    ) {
        val tag = PERMISSION_FRAGMENT_TAG
        // The cast yields null for a fragment of another type under the same tag, so a new
        // fragment is created and added only then or when none exists; otherwise one fragment per
        // activity is reused across requests.
        val fragment = findFragmentByTag(tag) ?: run {
            createFragment().apply {
                addFragmentToActivityAllowingStateLoss(this, tag)
            }
        }
        // Set on every call, reused fragments included, and before dispatching, so the fragment
        // always holds the current checker when the request goes out.
        fragment.setPermissionChecker(this)
        fragment.dispatchRequestPermissionsWhenFragmentReady(permissions, requestCode)
    }

    private fun requestPermissionsForSupportFragmentActivity(
        permissions: Array<String>,
        requestCode: Int,
        activity: FragmentActivity
    ) {
        val fragmentManager = activity.supportFragmentManager
        requestPermissionFromAnyActivity(permissions, requestCode, { tag ->
            fragmentManager.findFragmentByTag(tag) as? SupportPermissionFragment
        }, {
            SupportPermissionFragment()
        }, { fragment, tag ->
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
        }
        )
    }

    private fun sendDeniedRequestResult(permissions: Array<String>, requestCode: Int) {
        // One DENIED entry per permission, e.g. two permissions give [DENIED, DENIED], keeping the
        // arrays aligned as the listener expects.
        val grantResults = IntArray(permissions.size) { PackageManager.PERMISSION_DENIED }
        onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun checkPermission(permission: String): Int {
        return ContextCompat.checkSelfPermission(context, permission)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        // Returns false when no listener was set or it has been collected.
        val listener = listenerWeakRef?.get() ?: return false
        return listener.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        // With no reachable Activity, the denial is delivered synchronously, before
        // requestPermissions returns.
        val activity = view.context.tryGetActivityFromViewContext() ?: run {
            sendDeniedRequestResult(permissions, requestCode)
            return
        }

        // FragmentActivity is tested first because it is also an Activity and would otherwise take
        // the platform-manager path.
        when (activity) {
            is FragmentActivity -> requestPermissionsForSupportFragmentActivity(
                permissions,
                requestCode,
                activity
            )

            else -> requestPermissionForDeprecatedActivity(permissions, requestCode, activity)
        }
    }

    override fun setListener(listenerWeakRef: WeakReference<PermissionChecker.PermissionListener>?) {
        this.listenerWeakRef = listenerWeakRef
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        val context = view.context
        val activity = context.tryGetActivityFromViewContext()
        // Without an Activity, no rationale can be shown, so false is returned.
        return if (activity == null) {
            false
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
    }
}
