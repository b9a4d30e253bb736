/*
 * Standard-dialog confirm handler for the blacklist warning; on click it ignores the button index
 * and resumes the flow by downloading certificates for the callback's host activity.
 */
package com.nortato;

import android.content.DialogInterface;

class BlacklistOkClickListener implements DialogInterface.OnClickListener {

    private final BlacklistCheckCallback callback;

    BlacklistOkClickListener(BlacklistCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        callback.flow.downloadCerts(callback.hostActivity);
    }
}
