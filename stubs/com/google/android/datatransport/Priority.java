// Stand-in for com.google.android.datatransport.Priority (com.google.android.datatransport:transport-api): the
// artifact is not on the build's classpath; drop this file if the lead adds transport-api.
package com.google.android.datatransport;

/** Delivery priority of an event. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
