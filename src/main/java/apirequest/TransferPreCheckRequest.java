/*
 * Describes the signed transferPreCheck call. It copies region, account, amount, bank type,
 * transfer type and bank name from a TransferPreCheckReq, adds the postscript and recipient name
 * only when they are non-empty, and encodes the QR flag as a Y or N string.
 */
package apirequest;

import android.text.TextUtils;

import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * <pre>
 * Pre Transfer Check
 * 任务： 转账前检查
 * 方法名：transferPreCheck
 * </pre>
 */
public class TransferPreCheckRequest
    extends BaseApiRequest<TransferPreCheckEntity> {

  TransferPreCheckReq preCheckReq;

  private final String reference;

  public TransferPreCheckRequest(String stan,
      TransferPreCheckReq preCheckReq,
      RequestCallback<TransferPreCheckEntity> apiProtocol) {
    this.preCheckReq = preCheckReq;
    // The first constructor argument, named stan, is kept as reference and sent under the
    // REFERENCE key.
    this.reference = stan;
    this.callback = apiProtocol;
    this.path = "bocbill/api/transfer/transferPreCheck";
  }

  @Override
  public void prepare() {
    super.prepare();
    // With a null preCheckReq, none of the pre-check keys are added, including reference.
    if (preCheckReq != null) {
      requestBody.put(ApiKeys.REGION, preCheckReq.region);
      requestBody.put(ApiKeys.TO_ACCOUNT, preCheckReq.tansferToAccount);
      requestBody.put(ApiKeys.TRANSFER_AMOUNT, preCheckReq.transferAmount);
      requestBody.put(ApiKeys.BANK_TYPE, preCheckReq.bankType);
      requestBody.put(ApiKeys.TRANSFER_TYPE, preCheckReq.transferType);
      requestBody.put(ApiKeys.REFERENCE, reference);
      // TextUtils.isEmpty treats both null and the empty string as empty, so a postscript of ""
      // leaves the POSTSCRIPT key out of the body.
      if (!TextUtils.isEmpty(preCheckReq.postscript)){
        requestBody.put(ApiKeys.POSTSCRIPT, preCheckReq.postscript);
      }
      // BANK_NAME is put unconditionally, unlike the postscript and recipient name, so a null
      // bankName is still passed through.
      requestBody.put(ApiKeys.BANK_NAME,preCheckReq.bankName);
      if (!TextUtils.isEmpty(preCheckReq.transferToName)){
        requestBody.put(ApiKeys.TO_NAME,preCheckReq.transferToName);
      }
      // The boolean becomes a string, so isQrcode true sends "Y" and false sends "N".
      requestBody.put(ApiKeys.IS_QRCODE, preCheckReq.isQrcode ? "Y" : "N");
    }
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
