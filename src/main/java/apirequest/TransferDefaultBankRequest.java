/*
 * Describes the signed defaultInfo call, parsed as a TransferDefaultBankEntity. It sets only the
 * callback and path and adds no body fields.
 */
package apirequest;

import cn.midelor.bocbill.model.transfer.module.TransferDefaultBankEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * <pre>
 * 方法名：defaultInfo
 * </pre>
 */
public class TransferDefaultBankRequest extends BaseApiRequest<TransferDefaultBankEntity> {

  public TransferDefaultBankRequest(RequestCallback<TransferDefaultBankEntity> apiProtocol) {
    this.callback = apiProtocol;
    this.path = "bocbill/api/transfer/defaultInfo";
  }

  @Override
  public boolean isSignRequired() {
    // Returning true marks this request as needing a signature.
    return true;
  }
}
