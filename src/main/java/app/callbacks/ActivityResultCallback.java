/*
 * Callback contract receiving an activity's request code, result code and returned Intent.
 */
package app.callbacks;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
