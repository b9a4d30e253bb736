package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.BankCardInfo;

/**
 * Outcome of the offline bank card recognition.
 */
public interface BankOcrResultCallback {

    /** {@code path} is the saved picture of the card, or "" when none was saved */
    void onBankOcrDetFinished(BankCardInfo bankCardInfo, String path);
}
