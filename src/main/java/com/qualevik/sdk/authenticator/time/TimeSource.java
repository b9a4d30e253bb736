package com.qualevik.sdk.authenticator.time;

/**
 * Time source supported for date and time.
 */
public enum TimeSource {
    /**
     * Only these two sources exist, so a switch over this enum needs a branch for each.
     */
    SYSTEM,
    NTP
}
