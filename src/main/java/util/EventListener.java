package util;

import android.os.Bundle;

/** Receives the events sent through {@link LocalEventBus}. */
public interface EventListener {
    void onEvent(String eventName, Bundle data);
}
