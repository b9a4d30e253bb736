/*
 * Describes the signed bankTransferCheckSVN call, typed to BankTransferCheckSVNEntity. It adds no
 * body fields of its own and only sets the callback and path.
 */
package apirequest;

import cn.midelor.bocbill.model.transfer.module.BankTransferCheckSVNEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * <pre>
 * 方法名：bankTransferCheckSVN
 * </pre>
 */
public class BankTransferCheckSVNRequest extends BaseApiRequest<BankTransferCheckSVNEntity> {

  public BankTransferCheckSVNRequest(RequestCallback<BankTransferCheckSVNEntity> apiProtocol) {
    this.callback = apiProtocol;
    this.path = "bocbill/api/transfer/bankTransferCheckSVN";
  }

  @Override
  public boolean isSignRequired() {
    // Returning true marks this request as needing a signature.
    return true;
  }
}
