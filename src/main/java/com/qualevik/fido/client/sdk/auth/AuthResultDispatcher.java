/*
 * Passes the result of an external UAF client or ASM back to the operation waiting for it, through
 * one process-wide instance. register builds an Android Handler whose callback maps message code 0
 * to completion with a String and any other code to failure with an Error. sendMessage and
 * sendError post those codes and do nothing until register has been called.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;

public class AuthResultDispatcher {

    private static AuthResultDispatcher instance = new AuthResultDispatcher();
    private Handler handler;

    private AuthResultDispatcher() {
    }


    public static AuthResultDispatcher getInstance() {
        return instance;
    }


    /** The operation waiting for the result of an external UAF client or ASM, answered on the thread that registers. */
    public void register(final IExternalUafAuthenticationCallback callback) {
        // The Handler(Callback) constructor binds to the calling thread's Looper; each register
        // replaces the previous handler, so only the latest callback receives results.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    callback.onUafAuthenticationComplete((String) msg.obj);
                } else {
                    callback.onUafAuthenticationFailed((Error) msg.obj);
                }
                return true;
            }
        });
    }

    public void sendError(Error error) {
        if (handler != null) {
            // Code 1 routes to onUafAuthenticationFailed; the Error travels as the message object.
            Message m = handler.obtainMessage(1, error);
            m.sendToTarget();
        }
    }

    public void sendMessage(String message) {
        if (handler != null) {
            // Code 0 routes to onUafAuthenticationComplete, which casts the message object back to
            // String.
            Message m = handler.obtainMessage(0, message);
            m.sendToTarget();
        }
    }

}
