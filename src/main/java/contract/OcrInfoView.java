package contract;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.IdvImageEntity;
import cn.midelor.bocbill.support.entity.OcrInfoEntity;

/**
 * Identity (OCR) confirmation results under the names the OCR screen uses.
 */
public interface OcrInfoView extends RegisterView {

    void onOcrInfoLoaded(OcrInfoEntity entity);

    /** Shows the error, then leaves the screen. */
    void onError(String code, String msg);

    void onImageLoaded(IdvImageEntity entity);

    /** Face recognition may run. */
    void onContentSuccess(ContentEntity result);

    void onRequestError(String code, String msg);

    /** Face recognition result accepted: next step. */
    void onNextStep(ContentEntity result);

    void onCheckIdvError(String code, String msg);

    /** Confirmed data accepted. */
    void onSuccess(ContentEntity result);

    void onErrorMessage(String code, String message);

    @Override
    default void onOcrSuccess(OcrInfoEntity entity) {
        onOcrInfoLoaded(entity);
    }

    @Override
    default void onOcrError(String error, String message) {
        onError(error, message);
    }

    @Override
    default void onIdvImageSuccess(IdvImageEntity entity) {
        onImageLoaded(entity);
    }

    @Override
    default void onFetchByIdSuccess(ContentEntity entity) {
        onContentSuccess(entity);
    }

    @Override
    default void onFetchByIdError(String error, String message) {
        onRequestError(error, message);
    }

    @Override
    default void onUpdateSuccess(ContentEntity entity) {
        onNextStep(entity);
    }

    @Override
    default void onUpdateError(String error, String message) {
        onCheckIdvError(error, message);
    }

    @Override
    default void onRegisterSuccess(ContentEntity entity) {
        onSuccess(entity);
    }

    @Override
    default void onRegisterError(String error, String message) {
        onErrorMessage(error, message);
    }
}
