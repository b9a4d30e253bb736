/*
 * Like the button listener, it routes a custom-dialog click to openDownloadPage for the stored
 * VersionCheckCallback2's hostActivity.
 */
package com.nortato;

import com.nortato.utils.BOCLFDialogUtils;

class VersionCheckCallback2$DownloadClickListener implements BOCLFDialogUtils.OnClickListener {

    final VersionCheckCallback2 outer;

    VersionCheckCallback2$DownloadClickListener(VersionCheckCallback2 versionCheckCallback2) {
        super();
        outer = versionCheckCallback2;
    }

    @Override
    public void onClick() {
        outer.flow.openDownloadPage(outer.hostActivity);
    }
}
