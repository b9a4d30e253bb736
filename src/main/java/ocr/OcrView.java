/*
 * A view contract for OCR results. On success it receives a parsed OcrInfoEntity, and on failure
 * it receives an error code and a message string.
 */
package ocr;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.OcrInfoEntity;

public interface OcrView<V extends BasePresenter> extends BaseView<V> {

    void showOcrResult(OcrInfoEntity ocrInfoEntity);

    void showOcrError(String errorCode, String msg);


}
