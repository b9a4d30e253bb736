/*
 * Describes the signed hasBindSmartAccountOrStatus call. Its result is parsed as a ContentEntity,
 * and it sets only the callback and path, with no body fields.
 */
package apirequest;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * <pre>
 * Has bound to customer smart account
 * 方法名：hasBindSmartAccountOrStatus
 * </pre>
 */
public class HasBindSmartAccountRequest
    extends BaseApiRequest<ContentEntity> {

  public HasBindSmartAccountRequest(
      RequestCallback<ContentEntity> apiProtocol) {
    this.callback = apiProtocol;
    this.path = "bocbill/api/transfer/hasBindSmartAccountOrStatus";
  }

  @Override
  public boolean isSignRequired() {
    // Returning true marks this request as needing a signature.
    return true;
  }
}
