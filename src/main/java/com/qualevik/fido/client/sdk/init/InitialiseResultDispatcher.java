/*
 * Process-wide singleton that forwards initialisation results to one IUafInitialiseCallback on the
 * thread where setCallback was called. setCallback builds a Handler bound to that thread's looper.
 * The notify methods post code 0 or 1 to it, and InitialiseMessageCallback turns those codes into
 * the callback's complete or failed calls. Notifications sent before any setCallback are dropped.
 */
package com.qualevik.fido.client.sdk.init;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;

public class InitialiseResultDispatcher {
    private static InitialiseResultDispatcher instance = new InitialiseResultDispatcher();

    private Handler handler;

    private InitialiseResultDispatcher() {
    }

    public static InitialiseResultDispatcher getInstance() {
        return instance;
    }

    public void notifyInitialiseComplete() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    public void notifyInitialiseFailed(Error error) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.obtainMessage(1, error).sendToTarget();
        }
    }

    public void setCallback(IUafInitialiseCallback callback) {
        // Each call replaces the handler, so only the latest callback receives results. The
        // calling thread must have a looper for this Handler constructor to succeed.
        handler = new Handler(new InitialiseMessageCallback(callback));
    }

    class InitialiseMessageCallback implements Handler.Callback {
        IUafInitialiseCallback callback;

        public InitialiseMessageCallback(IUafInitialiseCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message message) {
            boolean result = true;

            switch (message.what) {
                case 0: {
                    callback.onUafInitialiseComplete();
                    break;
                }
                case 1: {
                    // The Error is reduced to its code and message for the callback.
                    callback.onUafInitialiseFailed(((Error) message.obj).getCode(), ((Error) message.obj).getMessage());
                    break;
                }
                default: {
                    result = false;
                    break;
                }
            }

            return result;
        }
    }
}
