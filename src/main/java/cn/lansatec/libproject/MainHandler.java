package cn.lansatec.libproject;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread with a message callback.
 */
public class MainHandler extends Handler {

    public MainHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
