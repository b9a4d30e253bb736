/*
 * Keeps one process-wide registry of activities in two independent lists, a main list and a
 * "front" list, plus a weak reference to a current activity. Callers add and remove entries
 * themselves. Top lookup, class checks and bulk finish all work on the main list only; the front
 * list is only stored and returned.
 */
package cn.midelor.bocbill.support.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifeManager {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way in.
     */
    private static ActivityLifeManager sInstance = new ActivityLifeManager();
    private ArrayList<Activity> activities;
    private ArrayList<Activity> activitiesFront;
    /**
     * Weak, so recording the current activity does not stop it being garbage collected; it is set
     * apart from both lists.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    private ActivityLifeManager() {
        activities = new ArrayList<Activity>();
        activitiesFront = new ArrayList<Activity>();
    }

    public static ActivityLifeManager getInstance() {
        return sInstance;
    }

    public void add(Activity act) {
        activities.add(act);
    }

    public void addFront(Activity act) {
        activitiesFront.add(act);
    }

    /**
     * @param isKillProcess  true 表示不仅退出activity，还销毁进程；反之只销毁activity，进程并不销毁。
     */
    public void exit(boolean isKillProcess) {
        // Activities are finished before the process is killed, so each tracked one gets finish
        // called first.
        finish();
        if (isKillProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public void finish() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();

            }
        }
        // Cleared after finishing; the front list is left as it is.
        activities.clear();
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    /**
     * Description: 当前一个activity
     */
    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    public ArrayList<Activity> getFrontActivities() {
        return activitiesFront;

    }

    /**
     * Description: 最顶部的那个activity
     */
    public Activity getTopActivity() {
        if (activities.size() > 0) {
            // The last one added counts as top: add A then B, and B is returned.
            final Activity activity = activities.get(activities.size() - 1);
            return activity;
        } else {
            return null;// 无界面
        }

    }

    /**
     * 判断列表中一个界面是否存在
     */
    public boolean isExitInActivityList(Class<? extends Activity> cls){
        for (Activity activity : activities) {
            if(activity!=null){
                if(cls!=null){
                    // Matches by exact class name, so a subclass of cls does not match; a null cls
                    // gives false.
                    String className = activity.getClass().getName();
                    if(className.equals(cls.getName()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public synchronized void remove(Activity act) {
        activities.remove(act);
    }

    public void removeFront(Activity act) {
        activitiesFront.remove(act);
    }

    public void setCurrentActivity(Activity activity) {
        // A null activity makes getCurrentActivity return null.
        sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }
}
