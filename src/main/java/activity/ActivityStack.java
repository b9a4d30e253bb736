package activity;

import android.app.Activity;

import cn.midelor.bocbill.support.utils.ActivityLifeManager;

/**
 * The app's stack of open screens (kept by {@link ActivityLifeManager}) under the name some screens use.
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the screen off the stack, so that closing all screens no longer reaches it.
     */
    public void removeActivity(Activity activity) {
        ActivityLifeManager.getInstance().remove(activity);
    }
}
