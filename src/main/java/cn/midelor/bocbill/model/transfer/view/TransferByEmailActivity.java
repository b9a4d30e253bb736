/*
 * Email transfer form: takes a recipient email, an amount, an optional bank and an optional
 * remark, and submits them for pre-check. initPage registers for EventBus events, prefills the
 * email from the launching intent, sets input limits and watchers, requests the account balance
 * and sets the first button state. Email or amount edits, a bank selection and the arrival of the
 * balance all rerun updateNextButtonState, which needs a loaded balance. The next tap builds a
 * TransferPreCheckReq in submitTransfer, and showPreCheckResult passes it on to
 * TransferConfirmMoneyActivity.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.support.entity.AccountBalanceEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.MoneyValueFilter;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SuperEditText;

import app.transfer.mvp.SvnTransferPresenter;
import app.transfer.mvp.SvnTransferView;

import app.ui.contact.TransferByEmailPresenterImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 電郵地址轉賬
 */
public class TransferByEmailActivity extends BaseCompatActivity<SvnTransferPresenter> implements SvnTransferView {
    @BindView(R.id.etwd_transfer_amount)
    EditTextWithDel mTransferAmount;

    @BindView(R.id.etwd_email)
    SuperEditText mTransferEmail;

    @BindView(R.id.id_available_amount)
    TextView mIdAvailableDaylyAmount;
    @BindView(R.id.id_available_amount_other)
    TextView mIdAvailableYearlyAmount;

    @BindView(R.id.id_remark_size)
    TextView mIdRemarkSize;
    @BindView(R.id.transfer_email_next)
    TextView transferEmailNext;

    @BindView(R.id.id_transfer_bank_layout)
    RelativeLayout mId_transfer_bank_layout;
    @BindView(R.id.iv_sel_bank)
    ImageView mBankSelIV;

    @BindView(R.id.iv_method_tip)
    ImageView ivMethodTip;

    @BindView(R.id.itv_transfer_bank_fps)
    TextView mTransferBankName;

    @BindView(R.id.id_transfer_remark)
    SuperEditText mTransferRemark;

    /**
     * Null until showAccountBalance runs; isValidAmount returns false while it is null, so the
     * button stays disabled.
     */
    private AccountBalanceEntity accountBalance;
    /**
     * Kept so showPreCheckResult can attach the request that was submitted.
     */
    private TransferPreCheckReq preCheckReq;

    /**
     * Chosen bank code, null or empty when none is picked; submitTransfer then sends an empty
     * bankName.
     */
    private String bankCode;
    private static final String TAG = TransferByEmailActivity.class.getSimpleName();

    /**
     * True only for non-empty text, a loaded balance and a value above zero. "." fails to parse
     * and stays 0, and "0.00" compares equal to zero, so both give false, while "0.01" gives true.
     */
    private boolean isValidAmount(String amount) {
        if (!TextUtils.isEmpty(amount) && accountBalance != null) {
            BigDecimal amountInDecimal = new BigDecimal(0);
            try {
                amountInDecimal = new BigDecimal(amount);
            } catch (NumberFormatException e) {
            }
            if (amountInDecimal.compareTo(BigDecimal.ZERO) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新下一步按钮状态
     */
    private void updateNextButtonState() {
        // Enabled only with a non-empty email and an amount that passes isValidAmount; the bank is
        // optional and not checked.
        boolean isEnabled = !TextUtils.isEmpty(mTransferEmail.getText()) &&
                !TextUtils.isEmpty(mTransferAmount.getText()) &&
                isValidAmount(mTransferAmount.getText());

        setButtonEnabledState(transferEmailNext, isEnabled);
    }

    /**
     * Opens the same picker request as the bank-account screen: DATA_TYPE 7 and request code 103,
     * matched in onActivityResult.
     */
    private void openBankSelection() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("DATA_TYPE", 7);
        ActivitySkipUtil.startAnotherActivityForResult(this, SelectTransferAreaCodeActivity.class,
                maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, 103);
    }

    /**
     * Any exception while building or sending the request is logged with its stack trace and not
     * rethrown.
     */
    private void submitTransfer() {
        try {
            preCheckReq = new TransferPreCheckReq();
            preCheckReq.transferType = "1";
            preCheckReq.bankType = "0";

            // Defaults to an empty string so the request carries no null bank when none was
            // picked.
            preCheckReq.bankName = "";
            if (!TextUtils.isEmpty(bankCode)) {
                preCheckReq.bankName = bankCode;
            }

            if (mTransferEmail.getText() != null) {
                // The email is trimmed; the remark below is sent untrimmed.
                preCheckReq.tansferToAccount = mTransferEmail.getText().toString().trim();
            }
            preCheckReq.transferAmount = mTransferAmount.getText();
            if (mTransferRemark.getText() != null) {
                preCheckReq.postscript = mTransferRemark.getText().toString();
            }
            preCheckReq.isQrcode = false;
            presenter.transferPreCheck("TRANSFER_EMAIL", preCheckReq);
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * 显示账户余额
     *
     * @param accountBalance
     */
    @Override
    public void showAccountBalance(AccountBalanceEntity accountBalance) {
        this.accountBalance = accountBalance;
        mIdAvailableDaylyAmount.setText((getString(R.string.TTX2101_1_1) + " " + this.accountBalance.getCurrency() + AndroidUtils.formatPriceDoublePoint(this.accountBalance.getAvailableDayAmt(), true)));
        mIdAvailableYearlyAmount.setText((getString(R.string.TTX2101_1_2) + " " + this.accountBalance.getCurrency() + AndroidUtils.formatPriceDoublePoint(this.accountBalance.getAvailableYearAmt(), true)));
        mTransferAmount.setLeftTitle(this.accountBalance.getCurrency());
        // The button is rechecked here because any amount entered before the balance arrived was
        // rejected by isValidAmount.
        updateNextButtonState();
    }

    @Override
    public void showTransferInfo(String errorCode, String errorMsg) {
        showMessageDialog(activityContext, errorMsg);
    }

    @Override
    public void showPreCheckResult(TransferPreCheckEntity transferPreCheckEntity) {
        transferPreCheckEntity.setPreCheckReq(preCheckReq);
        // Of the two setTransferType calls the later one takes effect, so the entity carries
        // "TRANSFER_EMAIL".
        transferPreCheckEntity.setTransferType(preCheckReq.transferType);
        transferPreCheckEntity.setTransferType("TRANSFER_EMAIL");
        TransferConfirmMoneyActivity.launch(this, transferPreCheckEntity, "TRANSFER_EMAIL");
    }

    @Override
    public SvnTransferPresenter getPresenter() {
        return new TransferByEmailPresenterImpl();
    }

    @Override
    public void showTransferError(String errorCode, String errorMsg) {
        showMessageDialog(activityContext, errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK reply to request 103 that carries extras updates bankCode and the
            // bank label.
            if (requestCode == 103) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        bankCode = data.getExtras().getString("BANK_CODE");
                        String bankName = data.getExtras().getString("BANK_NAME");
                        mTransferBankName.setText(bankName);
                            updateNextButtonState();
                    }
                }
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity refreshRecentEvent) {
        // Event type 102 closes this screen. Type 300 clears the email, amount and remark, resets
        // the bank label to the placeholder and empties bankCode.
        if (refreshRecentEvent.getEventType() == 102) {
            finish();
        } else if (refreshRecentEvent.getEventType() == 300) {
            mTransferEmail.setText("");
            mTransferAmount.setContentText("");
            mTransferRemark.setText("");
            mTransferBankName.setText(getString(R.string.TF02_8));
            bankCode = "";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_transfer_by_email;
    }

    /**
     * Every tap passes the ButtonUtils double-click guard first; the next button then submits and
     * the bank layout opens the picker.
     */
    @OnClick({R.id.transfer_email_next, R.id.id_transfer_bank_layout, R.id.iv_sel_bank})
    public void onViewClicked(View view) {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.transfer_email_next:
                submitTransfer();
                break;
            case R.id.id_transfer_bank_layout:
                openBankSelection();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initPage(Bundle bundle) {
        setTitleRes(R.string.SC05_1);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        EventBus.getDefault().register(this);

        // An optional DATA_TRANSFER_EMAIL extra prefills the recipient; an empty value is ignored.
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("DATA_TRANSFER_EMAIL");
            if (!TextUtils.isEmpty(data)) {
                mTransferEmail.setText(data);
            }
        }

        mTransferEmail.setTextSize(16);
        // Email input is capped at 34 characters and passed through the filter from
        // AndroidUtils.getEmjoFilter.
        mTransferEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(34),
                AndroidUtils.getEmjoFilter()});

        mTransferAmount.getEditText().setTextSize(16);
        mTransferAmount.getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Ties the remark field to its size label through AndroidUtils.setLimit.
        AndroidUtils.setLimit(mTransferRemark, mIdRemarkSize);

        // Reruns the button check after each email edit.
        mTransferEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                updateNextButtonState();
            }
        });

        mTransferAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        mTransferAmount.hideDelView();
        mTransferAmount.hideErrorView();
        // The balance request is sent during setup; showAccountBalance later refreshes the labels
        // and the button.
        presenter.getAccountBalance();
        // The amount is limited by the money filter and to nine characters, for example
        // "123456.78".
        mTransferAmount.getEditText().setFilters(new InputFilter[]{new MoneyValueFilter(), new InputFilter.LengthFilter(9)});
        ivMethodTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitledMessageDialog(activityContext, getResources().getString(R.string.TF09_7),
                        getResources().getString(R.string.TF08_9));
            }
        });

        // This later call replaces the input type set earlier, so the amount field takes numbers
        // with a decimal point.
        mTransferAmount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Sets the initial state: with no balance loaded yet, this disables the button even if the
        // email was prefilled.
        updateNextButtonState();
    }

}
