// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): finds the card
// inside the capture area of a frame.
package cn.lansatec;

public interface CardDetector {

    void setCallback(DetectCallback callback);

    /**
     * @return an Integer capture status while no card is captured, a {@link CardResult} when one is, null on error
     */
    Object detect(long handle, byte[] nv21, int width, int height, int fireStatus,
                  int left, int top, int right, int bottom, int cardType);
}
