/*
 * A presenter contract that extends BasePresenter with a single OCR card-scan request taking
 * picture data, device type and card type strings.
 */
package ocr;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface OcrPresenter<V extends BaseView> extends BasePresenter<V> {

    void scanCard(String picData, String deviceType, String cardType);

}
