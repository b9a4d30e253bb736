/*
 * Loads content for a category key, and loads the initial registration item.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface TermsPresenter extends BasePresenter<TermsView> {
    void loadContentByKey(String category);

    void loadRegisterInitItem();
}
