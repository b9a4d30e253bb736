package cn.midelor.bocbill.model.transfer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.entity.TransferConfirmReq;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转账确认：显示转账前检查的结果，确认后进入 OTP 验证
 */
public class TransferConfirmMoneyActivity extends BaseCompatActivity<BasePresenter> {
    private static final String EXTRA_PRE_CHECK = "TRANSFERPRECHECKENTITY";
    private static final String EXTRA_TRANSFER_KEY = "TRANSFER_KEY";

    private TransferPreCheckEntity preCheckEntity;

    public static void launch(Activity activity, TransferPreCheckEntity entity, String transferKey) {
        Intent intent = new Intent(activity, TransferConfirmMoneyActivity.class);
        intent.putExtra(EXTRA_PRE_CHECK, entity);
        intent.putExtra(EXTRA_TRANSFER_KEY, transferKey);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, TransferPreCheckEntity entity, String transferKey) {
        launch(activity, entity, transferKey);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_transfer_confirm_money;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.transfer_confirm_title);
        preCheckEntity = (TransferPreCheckEntity) getIntent().getSerializableExtra(EXTRA_PRE_CHECK);
        if (preCheckEntity == null || preCheckEntity.getPreCheckReq() == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        showDetails(getIntent().getStringExtra(EXTRA_TRANSFER_KEY));

        findViewById(R.id.tv_transfer_confirm_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                toOtp();
            }
        });
    }

    private void showDetails(String transferKey) {
        TransferPreCheckReq req = preCheckEntity.getPreCheckReq();

        String amount = TextUtils.isEmpty(preCheckEntity.getDrAmt()) ? req.transferAmount : preCheckEntity.getDrAmt();
        String currency = preCheckEntity.getSrvcChrgDrCur() == null ? "" : preCheckEntity.getSrvcChrgDrCur() + " ";
        ((TextView) findViewById(R.id.tv_transfer_confirm_amount)).setText(currency + AndroidUtils.formatPriceDoublePoint(amount, true));

        String payeeName = preCheckEntity.getCrDisplayedEngNm();
        if (!TextUtils.isEmpty(preCheckEntity.getCrChinNm())) {
            payeeName = TextUtils.isEmpty(payeeName) ? preCheckEntity.getCrChinNm() : payeeName + "\n" + preCheckEntity.getCrChinNm();
        }
        if (TextUtils.isEmpty(payeeName)) {
            payeeName = req.transferToName;
        }
        showRow(R.id.ll_transfer_confirm_payee_name, R.id.tv_transfer_confirm_payee_name, payeeName);

        int accountLabel;
        if ("TRANSFER_MOBILE".equals(transferKey)) {
            accountLabel = R.string.transfer_confirm_payee_mobile;
        } else if ("TRANSFER_EMAIL".equals(transferKey)) {
            accountLabel = R.string.transfer_confirm_payee_email;
        } else if ("TRANSFER_FPS".equals(transferKey)) {
            accountLabel = R.string.transfer_confirm_payee_fps_id;
        } else {
            accountLabel = R.string.transfer_confirm_payee_account;
        }
        ((TextView) findViewById(R.id.tv_transfer_confirm_account_label)).setText(accountLabel);
        String account = TextUtils.isEmpty(preCheckEntity.getAccountNo()) ? req.tansferToAccount : preCheckEntity.getAccountNo();
        ((TextView) findViewById(R.id.tv_transfer_confirm_account)).setText(account);

        showRow(R.id.ll_transfer_confirm_bank, R.id.tv_transfer_confirm_bank, preCheckEntity.getTransferBank());
        String remark = TextUtils.isEmpty(preCheckEntity.getPostscript()) ? req.postscript : preCheckEntity.getPostscript();
        showRow(R.id.ll_transfer_confirm_remark, R.id.tv_transfer_confirm_remark, remark);

        String payer = preCheckEntity.getDbtrNm();
        if (!TextUtils.isEmpty(preCheckEntity.getAcNo())) {
            payer = TextUtils.isEmpty(payer) ? preCheckEntity.getAcNo() : payer + "\n" + preCheckEntity.getAcNo();
        }
        showRow(R.id.ll_transfer_confirm_payer, R.id.tv_transfer_confirm_payer, payer);
    }

    private void showRow(int rowId, int valueId, String value) {
        if (TextUtils.isEmpty(value)) {
            findViewById(rowId).setVisibility(View.GONE);
        } else {
            findViewById(rowId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(valueId)).setText(value);
        }
    }

    /**
     * 确认转账：带上转账前检查的参考号进入 OTP 验证
     */
    private void toOtp() {
        TransferPreCheckReq req = preCheckEntity.getPreCheckReq();
        TransferConfirmReq confirmReq = new TransferConfirmReq();
        confirmReq.scrRefNo = preCheckEntity.getScrRefNo();
        confirmReq.tansferToAccount = req.tansferToAccount;
        confirmReq.transferAmount = req.transferAmount;
        confirmReq.bankType = req.bankType;
        confirmReq.transferType = req.transferType;
        confirmReq.postscript = req.postscript;
        confirmReq.currency = preCheckEntity.getSrvcChrgDrCur();

        Intent intent = new Intent(this, TransferOTPActivity.class);
        intent.putExtra("TransferConfirmReq", confirmReq);
        intent.putExtra("TRANSFERPRECHECKENTITY", preCheckEntity);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        // 转账完成 / 关闭转账页 / 重新输入
        if (event.getEventType() == EventEntity.EVENT_TRANSFER_SUCCESS
                || event.getEventType() == EventEntity.EVENT_CLOSE_TRANSFER_PAGE
                || event.getEventType() == EventEntity.EVENT_KEY_REFRESH_TRANSFER_UI) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
