package help;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * JavaScript bridge of the help page (registered as "VoteInfo"): the page asks the app to show the FAQ dialog.
 * Bridge calls arrive on a WebView thread; the dialog is shown on the main thread.
 */
public class VoiceInfoJsInterface {
    private final WeakReference<HelpView> viewRef;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VoiceInfoJsInterface(HelpView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @JavascriptInterface
    public void showFaqDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HelpView view = viewRef.get();
                if (view == null || (view instanceof Activity && ((Activity) view).isFinishing())) {
                    return;
                }
                view.showFaqDialog();
            }
        });
    }
}
