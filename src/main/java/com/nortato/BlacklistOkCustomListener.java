/*
 * Custom main-dialog confirm handler for the blacklist warning; its click continues the flow with
 * certificate download for the callback's host activity.
 */
package com.nortato;

import com.nortato.utils.BOCLFDialogUtils;

class BlacklistOkCustomListener implements BOCLFDialogUtils.OnClickListener {

    private final BlacklistCheckCallback callback;

    BlacklistOkCustomListener(BlacklistCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        callback.flow.downloadCerts(callback.hostActivity);
    }
}
