/*
 * Custom-dialog "update now" handler; its click opens the download page for the callback's host
 * activity and does not continue to the blacklist check.
 */
package com.nortato;

import com.nortato.utils.BOCLFDialogUtils;

class VersionUpdateNowCustomListener implements BOCLFDialogUtils.OnClickListener {

    private final VersionCheckCallback2 callback;

    VersionUpdateNowCustomListener(VersionCheckCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        callback.flow.openDownloadPage(callback.hostActivity);
    }
}
