package manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of the FRP flow (its own screens and the live-detection screen it opens), so the flow can close the
 * ones it no longer needs. Tracking starts with the first FRP screen ({@link #track(Activity)}).
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> screens = new ArrayList<>();
    private Application application;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /** an FRP screen was created: from now on every screen of the app is followed */
    public synchronized void track(Activity activity) {
        if (application == null) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(this);
        }
        if (!screens.contains(activity)) {
            screens.add(activity);
        }
    }

    /** closes every followed screen but {@code keep} */
    public void finishExcept(Activity keep) {
        for (Activity screen : snapshot()) {
            if (screen != keep && !screen.isFinishing()) {
                screen.finish();
            }
        }
    }

    /** forgets the screens that are closing; network.ActivityManager's loading indicator is dismissed */
    public synchronized void clear() {
        for (Activity screen : new ArrayList<>(screens)) {
            if (screen.isFinishing()) {
                screens.remove(screen);
            }
        }
        network.ActivityManager.getInstance().dismiss();
    }

    /** the flow ended: stops following screens */
    public synchronized void release() {
        screens.clear();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(screens);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!screens.contains(activity)) {
            screens.add(activity);
        }
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        screens.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
