/*
 * Describes the signed getGlobalRoamingList call, typed to GlobalRoamingListEntity. It sets only
 * the callback and path and adds no body fields.
 */
package apirequest;

import cn.midelor.bocbill.support.entity.GlobalRoamingListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * <pre>
 * 方法名：getGlobalRoamingList
 * </pre>
 */
public class GlobalRoamingListRequest extends BaseApiRequest<GlobalRoamingListEntity> {
  public GlobalRoamingListRequest(RequestCallback<GlobalRoamingListEntity> apiProtocol) {
    this.callback = apiProtocol;
    this.path = "bocbill/api/globalRoamingList/getGlobalRoamingList";
  }

  @Override
  public boolean isSignRequired() {
    // Returning true marks this request as needing a signature.
    return true;
  }
}
