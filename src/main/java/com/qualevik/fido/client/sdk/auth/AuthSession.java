package com.qualevik.fido.client.sdk.auth;

import app.extensions.SdkHolder;

/**
 * Attempts made by the user during one UAF operation. The number of attempts the server still
 * allows comes from the server's extensions (setting "com.qualevik.sdk.remainingAttempts"); without
 * it the server sets no limit.
 */
public class AuthSession implements AttemptCounter {

    static final String SETTING_REMAINING_ATTEMPTS = "com.qualevik.sdk.remainingAttempts";

    private int count;
    private final int allowedAttempts;

    public AuthSession() {
        this.allowedAttempts = readAllowedAttempts();
    }

    private static int readAllowedAttempts() {
        String value = SdkHolder.getStore().getString(SETTING_REMAINING_ATTEMPTS, null);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public synchronized int getCount() {
        return count;
    }

    @Override
    public synchronized void increment() {
        count++;
    }

    /** @return the attempts left in this session, or -1 if the server sets no limit. */
    public synchronized int getRemainingAttempts() {
        if (allowedAttempts < 0) {
            return -1;
        }
        return Math.max(0, allowedAttempts - count);
    }
}
