/*
 * Terms view that receives content together with its category and the initial registration item.
 * It has two error paths, one general and one for content loading.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

public interface TermsView extends BasePresenter2<TermsPresenter> {
    void onRegisterInitItemLoaded(RegisterInitItemEntity content);

    void showContent(ContentEntity content, String category);

    void showError(String code, String message);

    void showContentError(String code, String message);
}
