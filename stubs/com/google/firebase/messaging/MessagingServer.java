// Stand-in for Firebase Cloud Messaging's servers: the send API (HTTP v1 projects/*/messages:send) that an app's own
// server calls with a device's registration token and a data payload, and the link Play services keeps to that device.
// A device registers its token when FirebaseInstanceId hands it out; send() passes the data to the device, where
// ServiceStarter starts the app's messaging service. Plain Java, so the bank stand-in can call it without Android.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class MessagingServer {

    /** The device end of a registration token: receives the data payload of each message sent to the token. */
    public interface Device {
        void deliver(Map<String, String> data);
    }

    private static final Map<String, Device> DEVICES = new HashMap<>();

    private MessagingServer() {
    }

    /** The device that holds this token (a later registration of the same token replaces the earlier one). */
    public static synchronized void register(String token, Device device) {
        DEVICES.put(token, device);
    }

    /** Sends a data message; false, like the API's UNREGISTERED error, when no device holds the token. */
    public static boolean send(String token, Map<String, String> data) {
        Device device;
        synchronized (MessagingServer.class) {
            device = token == null ? null : DEVICES.get(token);
        }
        if (device == null) {
            return false;
        }
        device.deliver(new HashMap<>(data));
        return true;
    }
}
