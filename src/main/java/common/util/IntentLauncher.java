package common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import host.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Simply start an activity. But implicitly wrap ActivityNotFoundException like it never exists.
 * Also provide a chance to cope with ActivityNotFoundException.
 */
public class IntentLauncher {

    /**
     * Fills in a blank Intent for one launch attempt.
     */
    public interface IntentConfigurer {
        void configure(Context context, Intent i);
    }

    private ActivityResultCallback host;
    private int requestCode;
    private List<IntentConfigurer> options = new ArrayList<>();

    private IntentLauncher(ActivityResultCallback host, int requestCode) {
        this.host = host;
        this.requestCode = requestCode;
    }

    public static IntentLauncher create (ActivityResultCallback host, int requestCode) {
        return new IntentLauncher(host, requestCode);
    }

    private boolean canResolve(Intent it) {
        return host.getContext().getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Options are tried in the order they were added. A configurer already present (by equals) is
     * not added again.
     */
    public IntentLauncher addOption(IntentConfigurer ic) {
        if (!options.contains(ic)) {
            options.add(ic);
        }
        return this;
    }

    /**
     * try to start activities in order.
     * @return will be true if it is launched  properly. false otherwise.
     */
    public boolean launch() {
        Context context = host.getContext();
        for (IntentConfigurer ic : options) {
            try {
                Intent it = new Intent();
                ic.configure(context, it);
                // Skips intents that no activity resolves to, so startActivityForResult is only
                // called for resolvable ones.
                if (!canResolve(it))
                    continue;
                host.startActivityForResult(it, requestCode);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned when there are no options or none could be started.
        return false;
    }

}
