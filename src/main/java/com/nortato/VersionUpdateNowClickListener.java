/*
 * Standard-dialog "update now" handler for the update prompt; it opens the download page and,
 * unlike the later button, does not start the blacklist check.
 */
package com.nortato;

import android.content.DialogInterface;

class VersionUpdateNowClickListener implements DialogInterface.OnClickListener {

    private final VersionCheckCallback2 callback;

    VersionUpdateNowClickListener(VersionCheckCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        callback.flow.openDownloadPage(callback.hostActivity);
    }
}
