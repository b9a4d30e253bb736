// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec.sdk.entity.ocr, native vendor library not in any registry):
// the text of an ID card as handed to the app.
package cn.lansatec.sdk.entity.ocr;

import cn.lansatec.IdCardResult;

public class IdCardInfo {

    private final String id;
    /** 0 front (with the ID number), 1 back */
    private final int cardType;
    private final int errorCode;
    private byte[] jpgData;

    public IdCardInfo(IdCardResult result, int errorCode) {
        this.id = result.getId();
        this.cardType = result.getCardType();
        this.errorCode = errorCode;
    }

    public String getId() {
        return id;
    }

    public int getCardType() {
        return cardType;
    }

    public void setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
    }
}
