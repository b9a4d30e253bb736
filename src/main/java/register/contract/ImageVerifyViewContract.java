package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;

public interface ImageVerifyViewContract extends BasePresenter2<ImageVerifyPresenterContract> {
    void showVerifyImage(ImageVerifyCodeEntity entity);

    void showError(String code, String message);

    void onVerifySuccess();

    void showFailure(String code, String message);
}
