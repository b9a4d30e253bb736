// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): the card
// detector. It finds the light, card-shaped area inside the capture area of the NV21 frame (CardImageReader) and hands
// back the card cut out of the frame; otherwise the status "no card". The engine handle is not read: the stand-in has
// no native engine, and its licence check (OcrEngineBase.init) refuses, so no handle is ever made.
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
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int[] area = {Math.max(0, left), Math.max(0, top), Math.min(width, right), Math.min(height, bottom)};
        int[] card = area[2] > area[0] && area[3] > area[1] ? CardImageReader.findCard(nv21, width, height, area) : null;
        if (card == null) {
            return STATUS_NO_CARD;
        }
        if (callback != null) {
            callback.onQuality((float) (card[2] - card[0]) / (area[2] - area[0]));
        }
        return new CardResult(0, CardImageReader.toBgr(nv21, width, height, card), card[2] - card[0], card[3] - card[1],
                CardImageReader.toBgr(nv21, width, height, area), area[2] - area[0], area[3] - area[1]);
    }
}
