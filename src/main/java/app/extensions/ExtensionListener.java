/*
 * Reports an asynchronous generator's result: a Bundle of extensions or an exception.
 */
package app.extensions;

import android.os.Bundle;

public interface ExtensionListener {
    public void onError(Exception exception);
    public void onSuccess(Bundle extensions);
}
