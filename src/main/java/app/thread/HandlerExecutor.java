/*
 * Runs each submitted Runnable by posting it to a Handler built on the given Looper, so the work
 * runs on that looper's thread.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import com.google.android.gms.internal.common.zze;

public class HandlerExecutor implements Executor {
    private final Handler handler;
    public HandlerExecutor(Looper looper) {
        handler = new zze(looper);
    }

    @Override
    public void execute(@NonNull  Runnable runnable) {
        handler.post(runnable);
    }
}
