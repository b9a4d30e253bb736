package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.CardInfo;

/**
 * Outcome of the card capture (online recognition: the app sends the captured card to its server).
 */
public interface CardCaptureCallback {

    /** the card was captured; {@code path} is the saved picture, or "" when none was saved */
    void onCardCaptureCallback(CardInfo cardInfo, String path);

    /** the capture could not start (718 package not licensed, -701 other init failure) */
    void onCaptureFail(int errorCode);
}
