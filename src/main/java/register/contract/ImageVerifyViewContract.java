/*
 * Mirrors ImageVerifyView method for method, but pairs with ImageVerifyPresenterContract rather
 * than ImageVerifyPresenter, which keeps the two presenter-view pairs apart.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;

public interface ImageVerifyViewContract extends BasePresenter2<ImageVerifyPresenterContract> {
    void showVerifyCode(ImageVerifyCodeEntity entity);

    void showError(String code, String message);

    void openSuccessPage();

    void onSubmitError(String code, String message);
}
