// Stand-in for the Toyger engine's cipher types (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.algorithm;

public enum TGCipherType {
    /** the result data sealed with the key of the licence for the server */
    TGCipherTypeEncryptRedData(1);

    private final int type;

    TGCipherType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
