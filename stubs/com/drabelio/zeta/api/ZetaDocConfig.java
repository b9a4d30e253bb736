// Stand-in for the ZOLOZ "Zeta" document SDK (com.drabelio.zeta.api, vendor library not in any registry):
// settings of one document scan (fluent setters as the vendor's).
package com.drabelio.zeta.api;

public class ZetaDocConfig extends ZetaConfig {

    public String uiConfigPath;
    public int captureMode = CaptureModeEnum.SCAN_IN_FRAME.getCaptureModeNum();
    public String uiType;
    /** vertical position of the card frame on the screen, 0..1 */
    public float frameLocation = 0.4f;
    // page (1 front, 2 back) and timeOutSeconds (result 63000) come from ZetaConfig

    public ZetaDocConfig(String license) {
        this.license = license;
    }

    public ZetaDocConfig bizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public ZetaDocConfig locale(String locale) {
        this.locale = locale;
        return this;
    }

    public ZetaDocConfig uiConfigPath(String uiConfigPath) {
        this.uiConfigPath = uiConfigPath;
        return this;
    }

    public ZetaDocConfig isLogEnabled(boolean isLogEnabled) {
        this.isLogEnabled = isLogEnabled;
        return this;
    }

    public ZetaDocConfig needShowBrand(boolean needShowBrand) {
        this.needShowBrand = needShowBrand;
        return this;
    }

    public ZetaDocConfig captureMode(CaptureModeEnum captureMode) {
        this.captureMode = captureMode.getCaptureModeNum();
        return this;
    }

    public ZetaDocConfig uiType(String uiType) {
        this.uiType = uiType;
        return this;
    }

    public ZetaDocConfig page(int page) {
        this.page = page;
        return this;
    }
}
