package app.net;

import android.content.Context;

import com.alrodor.sdklibrary.view.IDVLoadingProgress;
import com.alrodor.sdklibrary.view.IDVProgressStyle;

/**
 * Singleton manager class to handle loading progress dialogs across the app.
 */
public class LoadingDialogManager {

    private IDVLoadingProgress progressView;
    public static LoadingDialogManager sInstance;

    private LoadingDialogManager() {}

    /**
     * Returns a thread-safe singleton instance.
     */
    public static LoadingDialogManager getInstance() {
        if (sInstance == null) {
            synchronized (LoadingDialogManager.class) {
                if (sInstance == null) {
                    sInstance = new LoadingDialogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Dismisses the current loading dialog if it exists.
     */
    public void dismiss() {
        // Does nothing if show was never called.
        if (progressView != null) {
            progressView.e();
        }
    }

    /**
     * Shows a loading spinner.
     *
     * @param context Context used to build the dialog.
     */
    public void show(Context context) {
        // Each call replaces the stored view. dismiss then reaches only the view from the most
        // recent show, and an earlier one is no longer held here.
        progressView = IDVLoadingProgress.c(context)
                .d(IDVProgressStyle.SPIN_INDETERMINATE)
                .h(false)
                .b(2)
                .g(0.5f)
                .k();
    }
}
