package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface TermsPresenter extends BasePresenter<TermsView> {
    void loadTerms(String category);

    void acceptTerms();
}
