package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Agreements / about page: loads the promotion links.
 */
public interface ServerAgreementPresenter extends BasePresenter<ServerAgreementView> {

    void fetchActivity(String mCode);
}
