/*
 * Describes the signed transferRecently call for recent transfer contacts. The result is parsed as
 * a ContractListEntity.
 */
package apirequest;

import cn.midelor.bocbill.support.entity.ContractListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * <pre>
 * transferRecently
 * </pre>
 */
public class RecentTransferRequest extends BaseApiRequest<ContractListEntity> {

  public RecentTransferRequest(RequestCallback<ContractListEntity> apiProtocol) {
    this.callback = apiProtocol;
    this.path = "bocbill/api/transfer/transferRecently";
  }

  @Override
  public void prepare() {
    super.prepare();
    // The page size is fixed at 10 and is not a constructor parameter, so callers cannot change
    // how many entries are requested.
    requestBody.put(ApiKeys.PAGE_SIZE, 10);
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
