// Stand-in for the Toyger document engine's state (vendor native engine, not in any registry).
package com.drabelio.zeta.toyger.doc;

public class ToygerDocState {
    public static final int TG_MESSAGE_NONE = 0;
    public static final int TG_MESSAGE_NO_CARD = 1;
    public static final int TG_MESSAGE_WRONG_CARD = 2;
    public static final int TG_MESSAGE_BLUR = 3;
    public static final int TG_MESSAGE_INTEGRITY = 4;
    public static final int TG_MESSAGE_OCCLUSION = 5;
    public static final int TG_MESSAGE_REFLECTION = 6;
    public static final int TG_MESSAGE_SHADOW = 7;
    public static final int TG_MESSAGE_TILTING = 8;
    public static final int TG_MESSAGE_TOO_CLOSE = 9;
    public static final int TG_MESSAGE_TOO_FAR = 10;
    public static final int TG_MESSAGE_STACK_TIME = 11;

    public boolean hasDoc;
    /** corners of the document in the image: left-top, right-top, right-bottom, left-bottom (x, y) */
    public float[] points;
    public int messageCode = TG_MESSAGE_NO_CARD;
}
