// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec.sdk.entity.ocr, native vendor library not in any registry):
// a captured card as handed to the app (packed BGR pixels, and the JPEG the app makes of them).
package cn.lansatec.sdk.entity.ocr;

public class CardInfo {

    /** 0/1 ID card, 2/3 bank card */
    private final int cardType;
    private final int errorCode;
    private final int cardStatus;
    private final byte[] cardData;
    private final int cardWidth;
    private final int cardHeight;
    private final byte[] cropData;
    private final int cropWidth;
    private final int cropHeight;
    private byte[] jpgData;

    public CardInfo(int cardType, int errorCode, int cardStatus, byte[] cardData, int cardWidth, int cardHeight,
                    byte[] cropData, int cropWidth, int cropHeight) {
        this.cardType = cardType;
        this.errorCode = errorCode;
        this.cardStatus = cardStatus;
        this.cardData = cardData;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.cropData = cropData;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public int getCardType() {
        return cardType;
    }

    public byte[] getCardData() {
        return cardData;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public void setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
    }
}
