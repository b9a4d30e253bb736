/*
 * Abstraction over where expiry warnings come from; UafNotifyOperation defaults to
 * ExpiryWarningParser.
 */
package uaf.notify;

import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;

public interface ExpiryWarningSource {
    INotifyUafResultCallback.ExpiryWarning[] getExpiryWarnings() throws UafProcessingException;
}
