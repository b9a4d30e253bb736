/*
 * Custom-dialog "update later" handler for the optional update prompt; its click skips updating
 * and continues the flow with the blacklist check.
 */
package com.nortato;

import com.nortato.utils.BOCLFDialogUtils;

class VersionUpdateLaterCustomListener implements BOCLFDialogUtils.OnClickListener {

    private final VersionCheckCallback2 callback;

    VersionUpdateLaterCustomListener(VersionCheckCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        callback.flow.checkBlackList(callback.hostActivity);
    }
}
