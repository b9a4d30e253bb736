/*
 * Describes the signed account-balance call. The constructor stores the caller's callback and the
 * endpoint path on the inherited fields.
 */
package apirequest;

import cn.midelor.bocbill.support.entity.AccountBalanceEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * <pre>
 * bocbill/api/smartAccountManager/getAccountBalance
 * 查询账户余额
 * </pre>
 */
public class AccountBalanceRequest extends BaseApiRequest<AccountBalanceEntity> {

  public AccountBalanceRequest(RequestCallback<AccountBalanceEntity> apiProtocol) {
    this.callback = apiProtocol;
    this.path = "bocbill/api/smartAccountManager/getAccountBalance";
  }

  @Override
  public boolean isSignRequired() {
    // Returning true marks this request as needing a signature.
    return true;
  }

  @Override
  public void prepare() {

  }
}
