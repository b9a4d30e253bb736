/*
 * Lets a caller veto a frequent-contacts refresh: ContactManager returns early when isAvailable is
 * false.
 */
package app.ui.contact;

public interface RoamingCallback {

    boolean isAvailable();
}
