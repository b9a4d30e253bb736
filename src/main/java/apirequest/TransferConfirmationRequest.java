/*
 * Describes the signed transferConfirmation call. It copies the scrRefNo, account, amount, bank
 * type and transfer type from a TransferConfirmReq into the body, along with a separately passed
 * reference.
 */
package apirequest;

import cn.midelor.bocbill.support.entity.TransferCompleteEntity;
import cn.midelor.bocbill.support.entity.TransferConfirmReq;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * <pre>
 * Transfer Confirmation
 * 任务： 转账确认
 * 方法名：transferConfirmation
 * </pre>
 */
public class TransferConfirmationRequest
    extends BaseApiRequest<TransferCompleteEntity> {

  /**
   * This field is package-private and not final, so code in this package can swap it before
   * prepare reads it.
   */
  TransferConfirmReq confirmReq;

  private final String reference;

  public TransferConfirmationRequest(String reference, TransferConfirmReq confirmReq,
      RequestCallback<TransferCompleteEntity> apiProtocol) {
    this.confirmReq = confirmReq;
    this.callback = apiProtocol;
    this.path = "bocbill/api/transfer/transferConfirmation";
    this.reference = reference;
  }

  @Override
  public void prepare() {
    super.prepare();
    // When confirmReq is null, none of these keys are added, and that includes the reference even
    // though it was given separately.
    if (confirmReq != null) {
      requestBody.put(ApiKeys.SCR_REF_NO, confirmReq.scrRefNo);
      // The destination account is read from the confirmReq field spelled tansferToAccount.
      requestBody.put(ApiKeys.TO_ACCOUNT, confirmReq.tansferToAccount);
      requestBody.put(ApiKeys.TRANSFER_AMOUNT, confirmReq.transferAmount);
      requestBody.put(ApiKeys.BANK_TYPE, confirmReq.bankType);
      requestBody.put(ApiKeys.TRANSFER_TYPE, confirmReq.transferType);
      requestBody.put(ApiKeys.REFERENCE, reference);
    }
  }

  @Override
  public boolean isSignRequired() {
    return true;
  }
}
