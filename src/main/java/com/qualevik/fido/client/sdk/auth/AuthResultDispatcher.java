package com.qualevik.fido.client.sdk.auth;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;

public class AuthResultDispatcher {

    private static AuthResultDispatcher instance = new AuthResultDispatcher();
    private Handler handler;

    private AuthResultDispatcher() {
    }


    public static AuthResultDispatcher getInstance() {
        return instance;
    }


    public void sendError(Error error) {
        if (handler != null) {
            Message m = handler.obtainMessage(1, error);
            m.sendToTarget();
        }
    }

    public void sendMessage(String message) {
        if (handler != null) {
            Message m = handler.obtainMessage(0, message);
            m.sendToTarget();
        }
    }

}
