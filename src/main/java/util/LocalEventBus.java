package util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process event bus between the authenticators and their capture screens. Events are delivered on
 * the main thread.
 */
public class LocalEventBus {

    private static LocalEventBus instance;

    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocalEventBus() {
    }

    public static synchronized LocalEventBus getInstance(Context context) {
        if (instance == null) {
            instance = new LocalEventBus();
        }
        return instance;
    }

    public synchronized void register(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(final String eventName, final Bundle data) {
        final List<EventListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    listener.onEvent(eventName, data);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            handler.post(delivery);
        }
    }
}
