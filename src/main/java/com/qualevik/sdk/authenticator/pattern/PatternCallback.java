package com.qualevik.sdk.authenticator.pattern;

/**
 * Used to interact with user during pattern input.
 */
public interface PatternCallback {
    
    /**
     * Displays text to the user while a pattern is being drawn.
     */
    void showMessage(String message);
    
    /**
     * Callback to notify host that a valid pattern has been drawn by the user. Host can then check that the
     * pattern is allowed.
     *
     * @param code The numeric code associated with drawn pattern.
     * @return True if code allowed, false otherwise.
     */
    boolean validate(String code);
}
