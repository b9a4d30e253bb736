/*
 * Lazily creates one shared holder for a spinning progress HUD. initialize must be called with a
 * Context before dismiss has any effect.
 */
package network;

import android.content.Context;

import com.dalsabex.libproject.progressHUD.CwProgressHUD;

public class ActivityManager {
    public static ActivityManager instance;
    private CwProgressHUD hud;


    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public void dismiss() {
        if (hud != null) {
            hud.e();
        }
    }

    /**
     * Each call builds a new HUD for the given context and replaces the previous one.
     */
    public void initialize(Context context) {
        hud = CwProgressHUD.c(context).d(CwProgressHUD.Style.SPIN_INDETERMINATE).h(false).b(2).g(0.5f).k();
    }

}
