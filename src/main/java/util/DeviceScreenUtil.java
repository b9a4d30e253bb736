package util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen facts and view helpers of the IDV screens.
 */
public class DeviceScreenUtil {

    private DeviceScreenUtil() {
    }

    /** "width*height" in pixels */
    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** hides the given views (the screen is being left for a capture) */
    public static void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** hides and disables the given views while the document scanner starts, so it cannot be started twice */
    public static void prepareCapture(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(false);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
