// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec.sdk.entity.ocr, native vendor library not in any registry):
// the text of a bank card as handed to the app.
package cn.lansatec.sdk.entity.ocr;

import cn.lansatec.AuthenticatorInfo;

public class BankCardInfo {

    private final String cardNumber;
    private final int errorCode;
    private final byte[] cardImage;
    private byte[] jpgData;

    public BankCardInfo(AuthenticatorInfo result, int errorCode, byte[] cardImage) {
        this.cardNumber = result.getCardNumber();
        this.errorCode = errorCode;
        this.cardImage = cardImage;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
    }
}
