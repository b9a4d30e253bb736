/*
 * WebView-dialog confirm handler for the blacklist warning; its click continues the flow by
 * calling downloadCerts with the callback's host activity.
 */
package com.nortato;

import com.nortato.utils.BOCLFDialogUtils;

class BlacklistOkWebViewListener implements BOCLFDialogUtils.OnClickListener {

    private final BlacklistCheckCallback callback;

    BlacklistOkWebViewListener(BlacklistCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        callback.flow.downloadCerts(callback.hostActivity);
    }
}
