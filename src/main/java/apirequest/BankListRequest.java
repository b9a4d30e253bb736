/*
 * Describes the signed bank-list call with its path and callback. The stan, reference and version
 * arguments are taken by the constructor but are not stored in any field.
 */
package apirequest;

import cn.midelor.bocbill.support.entity.TransferListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class BankListRequest extends BaseApiRequest<TransferListEntity> {
  public BankListRequest(String stan, String reference, String version,
      RequestCallback<TransferListEntity> apiProtocol) {
    this.callback = apiProtocol;
    this.path = "bocbill/api/bankList/getBankList";
  }

  @Override
  public void prepare() {
    super.prepare();
  }

  @Override
  public boolean isSignRequired() {
    // Returning true marks this request as needing a signature.
    return true;
  }
}
