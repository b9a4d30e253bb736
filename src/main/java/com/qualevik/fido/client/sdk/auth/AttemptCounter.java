package com.qualevik.fido.client.sdk.auth;

/**
 * Tracks a running count of attempts, read with getCount and raised by increment.
 */
public interface AttemptCounter {

    /**
     * @return the current number of attempts
     */
    int getCount();

    /**
     * Increments the current attempt count.
     */
    void increment();

}
