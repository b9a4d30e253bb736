// Stand-in for the Toyger engine's cipher result (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.algorithm;

public class TGCipherResult {
    /** 0 on success, else the engine's error code */
    public int cipherCode;
    public String cipherContent;

    public TGCipherResult(int cipherCode, String cipherContent) {
        this.cipherCode = cipherCode;
        this.cipherContent = cipherContent;
    }
}
