// Stand-in for the ZOLOZ "Zeta" SDK (com.drabelio.zeta.api, vendor library not in any registry):
// settings shared by the document and the face scans.
package com.drabelio.zeta.api;

import java.util.HashMap;
import java.util.Map;

public class ZetaConfig {
    /** licence (app id) issued for this client by the IDV server */
    public String license;
    public String bizId;
    public String locale;
    public boolean isLogEnabled;
    public boolean needShowBrand = true;
    /** JPEG quality of the collected images, 0..1 */
    public float imageCompressRate = 0.8f;
    /** page of the document: 1 front, 2 back (document scans) */
    public int page = 1;
    /** the scan gives up after this many seconds */
    public int timeOutSeconds = 60;
    public Map<String, Object> extInfo = new HashMap<>();
}
