/*
 * Describes a signed getStaticQrCode call for one QR code id. The callback goes to the superclass
 * constructor, and the path is then set here.
 */
package apirequest;

import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 方法名：getStaticQrCode
 * 传参：二维码ID
 */
public class StaticQrCodeRequest extends BaseApiRequest<StaticQrCodeEntity> {
  private final String qrCodeId;

  public StaticQrCodeRequest(String qrCodeId, RequestCallback<StaticQrCodeEntity> callback) {
    super(callback);
    this.path = "bocbill/api/pay/getStaticQrCode";
    this.qrCodeId = qrCodeId;
  }

  @Override
  public void prepare() {
    // The id stored by the constructor is the only body field this request adds.
    requestBody.put(ApiKeys.QR_CODE_ID, qrCodeId);
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
