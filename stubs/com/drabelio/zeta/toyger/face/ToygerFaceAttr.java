// Stand-in for the Toyger face engine's face attributes (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.face;

public class ToygerFaceAttr {
    /** kind of image: "mainFaceImage", "photinus_<color>", ... */
    public String type;
    public float quality;
}
