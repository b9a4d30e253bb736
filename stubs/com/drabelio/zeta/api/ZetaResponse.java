// Stand-in for the ZOLOZ "Zeta" document SDK (com.drabelio.zeta.api, vendor library not in any registry):
// outcome of a document scan.
package com.drabelio.zeta.api;

public class ZetaResponse {

    /** status "SUCCESS" / "FAIL" / "CANCEL" and the code: 10000 success, 3xxxx engine start failed,
     * 4xxxx out of memory, 5xxxx licence or security configuration refused, 6xxxx cancelled (63000 timeout) */
    public Result result;
    /** the scanned page (JSON: bizId, page, image = Base64 JPEG); null unless SUCCESS */
    public String secureData;

    public static class Result {
        public String resultStatus;
        public int resultCode;

        public Result(String resultStatus, int resultCode) {
            this.resultStatus = resultStatus;
            this.resultCode = resultCode;
        }
    }

    public ZetaResponse(Result result, String secureData) {
        this.result = result;
        this.secureData = secureData;
    }
}
