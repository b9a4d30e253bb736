package account;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Smart account details and limits.
 */
public interface SmartAccountContract extends BasePresenter<SmartAccountView> {

    void loadSmartAccount();

    void submitSmartAccount(String limit, String flag, String des);
}
