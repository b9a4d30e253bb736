package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;

/**
 * Outcome of the offline ID card recognition.
 */
public interface IdCardOcrResultCallback {

    /** {@code path} is the saved picture of the card, or "" when none was saved */
    void onIDCardOcrDetFinished(IdCardInfo idCardInfo, String path);
}
