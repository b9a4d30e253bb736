/*
 * Reports the end of the payment-type step to its implementer: completion, or failure with a code
 * and message.
 */
package cn.midelor.bocbill.model.receipt.view.manager;

public interface PaymentCallback
{
    public void onFinished();

    public void onFailed(String code, String msg);

}
