// Stand-in for the ZOLOZ "Zeta" document SDK (com.drabelio.zeta.api, vendor library not in any registry):
// receives the outcome of ZetaFacade.start on the main thread.
package com.drabelio.zeta.api;

public interface ZetaCallback {
    void onResult(ZetaResponse response);
}
