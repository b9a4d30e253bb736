// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): the card
// detector. There is no detection engine: without an engine handle the call fails (null), otherwise no card is ever
// found in the frame.
package cn.lansatec;

public class AuthenticationFlowBase implements CardDetector {

    /** capture status: no card in the capture area */
    public static final int STATUS_NO_CARD = 1;

    private DetectCallback callback;

    @Override
    public void setCallback(DetectCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object detect(long handle, byte[] nv21, int width, int height, int fireStatus,
                         int left, int top, int right, int bottom, int cardType) {
        if (handle == 0 || nv21 == null) {
            return null;
        }
        return STATUS_NO_CARD;
    }
}
