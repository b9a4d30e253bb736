// Stand-in for the ZOLOZ "Zeta" document SDK (com.drabelio.zeta.api, vendor library not in any registry):
// the capture modes of a document scan.
package com.drabelio.zeta.api;

public enum CaptureModeEnum {
    /** the document is found inside a frame drawn on the preview */
    SCAN_IN_FRAME(1),
    /** the document is found anywhere in the preview */
    SCAN_NO_FRAME(2),
    /** the user takes the picture */
    TAKE_PICTURE(3);

    private final int captureModeNum;

    CaptureModeEnum(int captureModeNum) {
        this.captureModeNum = captureModeNum;
    }

    public int getCaptureModeNum() {
        return captureModeNum;
    }
}
