/*
 * Sends a click on the custom or WebView dialog's button to openDownloadPage, using the flow and
 * hostActivity of the VersionCheckCallback2 it was built with.
 */
package com.nortato;

import com.nortato.utils.BOCLFDialogUtils;

class VersionCheckCallback2$DownloadButtonListener implements BOCLFDialogUtils.OnClickListener {

    final VersionCheckCallback2 outer;

    VersionCheckCallback2$DownloadButtonListener(VersionCheckCallback2 versionCheckCallback2) {
        super();
        outer = versionCheckCallback2;
    }

    @Override
    public void onClick() {
        outer.flow.openDownloadPage(outer.hostActivity);
    }
}
