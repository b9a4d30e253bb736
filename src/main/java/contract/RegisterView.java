package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.IdvImageEntity;
import cn.midelor.bocbill.support.entity.OcrInfoEntity;

/**
 * Results of the identity (OCR) confirmation requests.
 */
public interface RegisterView extends BaseView<OcrInfoPresenter> {

    void onOcrSuccess(OcrInfoEntity entity);

    void onOcrError(String error, String message);

    void onIdvImageSuccess(IdvImageEntity entity);

    void onFetchByIdSuccess(ContentEntity entity);

    void onFetchByIdError(String error, String message);

    void onUpdateSuccess(ContentEntity entity);

    void onUpdateError(String error, String message);

    void onRegisterSuccess(ContentEntity entity);

    void onRegisterError(String error, String message);
}
