/*
 * Standard-dialog "update later" handler for the optional update prompt; ignoring the dialog and
 * button index, it skips updating and continues with the blacklist check.
 */
package com.nortato;

import android.content.DialogInterface;

class VersionUpdateLaterClickListener implements DialogInterface.OnClickListener {

    private final VersionCheckCallback2 callback;

    VersionUpdateLaterClickListener(VersionCheckCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        callback.flow.checkBlackList(callback.hostActivity);
    }
}
