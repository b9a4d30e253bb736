package com.drabelio.zeta.util2;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenUtils2 {

    /** system screen brightness 0..255, -1 if unknown */
    public static int getBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
    }

    /** brightness of the activity's window, 0..255 */
    public static void setScreenLight(Activity activity, int light) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(1, Math.min(255, light)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
