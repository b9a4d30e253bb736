// Stand-in for the Toyger document engine (vendor native engine, not in any registry): no licence key, so the
// result data cannot be sealed; frame analysis has no detector and finds no document.
package com.drabelio.zeta.toyger.algorithm;

import com.drabelio.zeta.toyger.doc.ToygerDocState;

public class ToygerDoc {
    public static TGCipherResult toygerCipher(String content, int type) {
        return new TGCipherResult(ToygerFace.CIPHER_NO_LICENSE_KEY, null);
    }

    /** analyses one frame: always "no document in view" */
    public static ToygerDocState processImage(TGFrame frame) {
        ToygerDocState state = new ToygerDocState();
        state.hasDoc = false;
        state.messageCode = ToygerDocState.TG_MESSAGE_NO_CARD;
        return state;
    }
}
