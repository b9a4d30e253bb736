/*
 * Connects identity authentication to the one-time-password step of adding a cashier. When
 * authentication succeeds, it opens the OTP dialog for the logged-in user's mobile number and
 * passes itself on. The OTP callback then reads the activity and the admin-cashier flag from these
 * fields.
 */
package cn.midelor.bocbill.model.usermanger.view;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.otp.OTPBuilder;

import authcallback.AuthCallback;

class AddCashierDialogCallback implements AuthCallback {

    final UserManagerActivity activity;
    final AutoLoginSucEntity loginEntity;
    final boolean hasAdminCashier;

    AddCashierDialogCallback(UserManagerActivity context, AutoLoginSucEntity loginEntity, boolean value) {
        activity = context;
        this.loginEntity = loginEntity;
        this.hasAdminCashier = value;
    }

    @Override
    public void onError( String errorCode, String errorMsg) {
        // Only the message is shown through the activity; the error code is not used.
        activity.showError(errorMsg);
    }

    @Override
    public void onSuccess() {
        OTPBuilder.create(activity).setTitle(R.string.UM2101_1_1)
                .setOtpMsg(R.string.RG12_2)
                .setPhoneNo(loginEntity.getMobile())
                .setOtpAction("ADMIN_ADD_CASHIER")
                .setFioVerifyType(0)
                .show(new AddCashierOtpCallback(this));
    }

    @Override
    public void onCancel() {

    }
}
