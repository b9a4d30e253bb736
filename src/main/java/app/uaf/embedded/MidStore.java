/*
 * Contract for saving and looking up a MID string by AAID.
 */
package app.uaf.embedded;

public interface MidStore {
    void putMid(String aaid, String mid);
    String getMid(String aaid);
}
