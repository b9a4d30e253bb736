package cn.midelor.bocbill.model.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.entity.SmartAccountEntity;

import app.contract.ForgetPwdView;
import presenter.TransferLimitPresenterImpl;

/**
 * 设置转账限额（年度/每日）。
 * 账户页进入时带 SmartAccountEntity（现有限额、上限、剩余额度），提交 TYPE "M"；
 * 首次登录流程（TYPE_ACTION_OTP）提交 TYPE "LOGIN_M"。
 */
public class SetTransferLimitActivity extends CommonSetTransferLimitActivity<ForgetPwdView> {

    private static final String EXTRA_SMART_INFO = "SMART_IFNO";

    public static void startActivity2(Context context, SmartAccountEntity smartAccount) {
        Intent intent = new Intent(context, SetTransferLimitActivity.class);
        intent.putExtra(EXTRA_SMART_INFO, smartAccount);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public ForgetPwdView getPresenter() {
        return new TransferLimitPresenterImpl();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("TYPE_ACTION_OTP", false)) {
            unit = "LOGIN_M";
            return;
        }
        SmartAccountEntity smartAccount = (SmartAccountEntity) intent.getSerializableExtra(EXTRA_SMART_INFO);
        if (smartAccount == null) {
            return;
        }
        if (smartAccount.yearlyMaxLimit > 0) {
            setYearLimitMax(smartAccount.yearlyMaxLimit);
        }
        if (smartAccount.daylyMaxLimit > 0) {
            setDayLimitMax(smartAccount.daylyMaxLimit);
        }
        setYearLimit(toAmount(smartAccount.getYearlyLimit()));
        setDayLimit(toAmount(smartAccount.getDaylyLimit()));
        showYearLimitBalance(smartAccount.getAvailableYearAmt());
        showDayLimitBalance(smartAccount.getAvailableDayAmt());
    }

    private static int toAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(amount.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 限额设置成功
     */
    public void onTransferLimitSet() {
        finish();
    }

    /**
     * 提交成功
     */
    @Override
    public void onReset() {
        onTransferLimitSet();
    }

    /**
     * 提交失败
     */
    @Override
    public void onVerified(String code, String message) {
        showErrorDialog(message, new ConfirmCallback() {
            @Override
            public void onConfirm() {

            }
        });
    }
}
