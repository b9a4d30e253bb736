// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): a captured card
// (the card cut out of the frame and the frame's capture area, packed BGR pixels).
package cn.lansatec;

public class CardResult {

    private final int cardStatus;
    private final byte[] cardImage;
    private final int imageWidth;
    private final int imageHeight;
    private final byte[] cropImage;
    private final int cropWidth;
    private final int cropHeight;

    public CardResult(int cardStatus, byte[] cardImage, int imageWidth, int imageHeight,
                      byte[] cropImage, int cropWidth, int cropHeight) {
        this.cardStatus = cardStatus;
        this.cardImage = cardImage;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.cropImage = cropImage;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public byte[] getCardImage() {
        return cardImage;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public byte[] getCropImage() {
        return cropImage;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
