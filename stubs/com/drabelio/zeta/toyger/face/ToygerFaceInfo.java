// Stand-in for the Toyger face engine's collected face (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.face;

import com.drabelio.zeta.toyger.algorithm.TGFrame;

public class ToygerFaceInfo {
    public TGFrame frame;
    public ToygerFaceAttr attr;
}
