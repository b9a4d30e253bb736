/*
 * Mutable per-frame holder with a UI state code defaulting to zero, a face attribute object, a
 * face state that starts as a new TGFaceState instead of null, and an untyped map for extra
 * values; toString leaves out faceState.
 */
package com.drabelio.zeta.face.state;

import com.drabelio.zeta.toyger.algorithm.TGFaceState;
import com.drabelio.zeta.toyger.face.ToygerFaceAttr;

import java.util.HashMap;
import java.util.Map;

public class FrameStateData {

    public int uiDesState = 0;
    public ToygerFaceAttr attr;
    public TGFaceState faceState = new TGFaceState();

    public Map extMap = new HashMap();

    @Override
    public String toString() {
        return "FrameStateData{uiDesState=" + (uiDesState) + ", attr=" + attr + ", extMap=" + extMap + "}";
    }
}
