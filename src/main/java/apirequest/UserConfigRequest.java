/*
 * Describes the signed getUserConfig call for one configuration key, with the result parsed as a
 * PaymentChannelEntity.
 */
package apirequest;

import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 方法名：getUserConfig
 * 传参：配置key
 */
public class UserConfigRequest extends BaseApiRequest<PaymentChannelEntity> {
  private final String configKey;

  public UserConfigRequest(String key, RequestCallback<PaymentChannelEntity> apiProtocol) {
    this.callback = apiProtocol;
    configKey = key;
    this.path = "bocbill/api/userconfig/getUserConfig";
  }

  @Override
  public void prepare() {
    super.prepare();
    // The configuration key is sent under ApiKeys.REFERENCE, since this request has no separate
    // config-key constant.
    requestBody.put(ApiKeys.REFERENCE, configKey);
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
