/*
 * A platform DialogInterface listener that ignores the dialog and button index and opens the
 * download page for the stored VersionCheckCallback2's hostActivity.
 */
package com.nortato;

import android.content.DialogInterface;

class VersionCheckCallback2$SystemDialogListener implements DialogInterface.OnClickListener {

    final VersionCheckCallback2 outer;

    VersionCheckCallback2$SystemDialogListener(VersionCheckCallback2 versionCheckCallback2) {
        super();
        outer = versionCheckCallback2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.flow.openDownloadPage(outer.hostActivity);
    }
}
