/*
 * Finishes the add-cashier flow after the one-time password. On success it opens one of two
 * screens, chosen by the flag held in the dialog callback. On cancel it only hides the keyboard.
 */
package cn.midelor.bocbill.model.usermanger.view;

import cn.midelor.bocbill.support.otp.OTPCallback;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;

class AddCashierOtpCallback implements OTPCallback {

    final AddCashierDialogCallback dialogCallback;

    AddCashierOtpCallback(AddCashierDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onSuccess() {
        if (dialogCallback.hasAdminCashier)
            ActivitySkipUtil.startAnotherActivity(dialogCallback.activity, AddCashierActivity.class);
        else
            ActivitySkipUtil.startAnotherActivity(dialogCallback.activity, SelCashierTypeActivity.class);
    }

    @Override
    public void onCancel() {
        dialogCallback.activity.hideKeyboard();
    }
}
