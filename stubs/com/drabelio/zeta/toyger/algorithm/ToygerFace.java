// Stand-in for the Toyger face engine (vendor native engine, not in any registry): the result data is sealed with
// the key carried by the vendor licence, which a stand-in does not have, so sealing always fails.
package com.drabelio.zeta.toyger.algorithm;

public class ToygerFace {
    /** the engine's code for "no licence key loaded" */
    public static final int CIPHER_NO_LICENSE_KEY = 50004;

    public static TGCipherResult toygerCipher(String content, int type) {
        return new TGCipherResult(CIPHER_NO_LICENSE_KEY, null);
    }
}
