// Stand-in for the Toyger face engine's per-frame state (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.face;

import com.drabelio.zeta.toyger.algorithm.TGFaceState;

public class ToygerFaceState extends TGFaceState {
    /** tip for the user, a ZetaFaceMessage code */
    private final int messageCode;

    public ToygerFaceState(int messageCode) {
        this.messageCode = messageCode;
    }

    public int getMessageCode() {
        return messageCode;
    }
}
