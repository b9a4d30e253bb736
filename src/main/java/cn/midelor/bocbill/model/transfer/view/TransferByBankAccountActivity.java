/*
 * Bank-account transfer form: collects a payee name, a bank, the receiving account number, an
 * amount and an optional remark, then sends them for pre-check. initPage runs initViews and then
 * addTextWatchers. initViews configures the fields, asks the presenter for the account balance and
 * the default bank, and registers for EventBus events. Presenter callbacks fill in the balance
 * labels and set the default bank through setBankInfo, and each text change reruns checkInputs,
 * which decides whether the next button is enabled. Tapping next builds a TransferPreCheckReq, and
 * a successful pre-check hands that request to TransferConfirmMoneyActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.transfer.module.BankTransferCheckSVNEntity;
import cn.midelor.bocbill.model.transfer.module.TransferDefaultBankEntity;
import cn.midelor.bocbill.support.entity.AccountBalanceEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.MoneyValueFilter;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SuperEditText;

import app.transfer.mvp.BankTransferPresenter;
import app.transfer.mvp.BankTransferView;
import app.ui.contact.TransferPresenter;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 銀行賬戶轉賬界面
 */
public class TransferByBankAccountActivity extends BaseCompatActivity<BankTransferPresenter> implements BankTransferView {
    @BindView(R.id.et_name)
    EditTextWithDel mTransferBankAccount;
    @BindView(R.id.et_fps_bank_name)
    TextView mTransferBankName;
    @BindView(R.id.et_fps_card_number)
    EditTextWithDel mTransferReceiverAccount;
    @BindView(R.id.et_fps_amount)
    EditTextWithDel mTransferAmount;
    @BindView(R.id.id_available_amount)
    TextView mIdAvailableDaylyAmount;
    @BindView(R.id.transfer_email_next)
    TextView mTransferEmailNext;
    @BindView(R.id.id_remark_size)
    TextView midRemarkSize;
    @BindView(R.id.id_transfer_bank_layout)
    RelativeLayout mIdTransferBankLayout;
    @BindView(R.id.id_transfer_remark)
    SuperEditText mTransferRemark;
    @BindView(R.id.id_available_amount_other)
    TextView mIdAvailableYearlyAmount;

    /**
     * Set by showAccountBalance. While it is null the next button is never enabled, because
     * updateNextButtonState requires it.
     */
    private AccountBalanceEntity accountBalance;
    /**
     * Kept from the latest next tap so showPreCheckResult can attach the exact request that was
     * checked.
     */
    private TransferPreCheckReq preCheckReq;
    /**
     * Last default bank received from the presenter; the form-reset event restores it.
     */
    private TransferDefaultBankEntity defaultBank;
    /**
     * Value sent in the request's bankName field; it is set only through setBankInfo, from the
     * default bank or the bank picker.
     */
    String bankCode;
    /**
     * Display name of the chosen bank; checkInputs treats an empty or null name as no bank chosen.
     */
    String bankName;
    /**
     * Reads the fields at tap time, so the request reflects the current text. Only the remark is
     * null-guarded and trimmed; the payee name, account number and amount are sent as typed.
     */
    private View.OnClickListener nextClickListener = v -> {
        String bankAccount = mTransferBankAccount.getText().toString();
        String cardNumber = mTransferReceiverAccount.getText();
        String amount = mTransferAmount.getText();
        preCheckReq = new TransferPreCheckReq();
        preCheckReq.transferType = "4";
        preCheckReq.bankType = "0";
        preCheckReq.bankName = bankCode;
        preCheckReq.tansferToAccount = cardNumber;
        if (mTransferRemark.getText() != null) {
            preCheckReq.postscript = mTransferRemark.getText().toString().trim();
        }
        preCheckReq.transferAmount = amount;
        preCheckReq.transferToName = bankAccount;
        preCheckReq.isQrcode = false;
        presenter.transferPreCheck("TRANSFER_ACCOUNT", preCheckReq);
    };

    @Override
    public void showCheckResult(String errorCode, String errorMsg) {

    }

    /**
     * Fills the receiving account field with the default account number from the check result.
     */
    @Override
    public void showSvnCheckResult(BankTransferCheckSVNEntity entity) {
        mTransferReceiverAccount.setContentText(entity.getDefaultSVNBOCAcNo());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_transfer_by_bankaccount;
    }

    private void initViews() {
        // Resizing the window for the soft keyboard keeps the lower fields and the next button
        // reachable while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        AndroidUtils.setLimit(mTransferRemark, midRemarkSize);
        mTransferReceiverAccount.hideErrorView();
        mTransferReceiverAccount.hideDelView();

        mTransferAmount.hideErrorView();
        mTransferAmount.hideDelView();

        mTransferBankAccount.hideErrorView();
        mTransferBankAccount.hideDelView();

        // The money filter plus a nine-character cap bounds the amount text; for example
        // "123456.78" is exactly nine characters, so a tenth keystroke is rejected.
        mTransferAmount.getEditText().setFilters(new InputFilter[]{new MoneyValueFilter(), new InputFilter.LengthFilter(9)});
        mTransferAmount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Guarded by ButtonUtils so a rapid second tap does not open the bank picker twice.
        mIdTransferBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                openBankSelection();
            }
        });
        mTransferBankAccount.getEditText().setFilters(new InputFilter[]{AndroidUtils.getEmjoFilter()});

        mTransferEmailNext.setOnClickListener(nextClickListener);
        // Runs once before any data arrives; bankName is still null here, so the button starts
        // disabled.
        checkInputs();
        // loadDefaultBank only requests the account balance; the default bank itself is requested
        // by the next line.
        loadDefaultBank();
        presenter.reloadDefaultBank();

        // Registered here and unregistered in onDestroy; onEvent receives nothing without this.
        EventBus.getDefault().register(this);
    }

    private void loadDefaultBank() {
        presenter.getAccountBalance();
    }

    /**
     * 更新下一步按钮状态
     */
    private void updateNextButtonState(String amount) {
        // With an empty amount, the daily-limit label is greyed and the button disabled, but only
        // once the balance has loaded; before that the method returns without touching the button.
        if (TextUtils.isEmpty(amount)) {
            if (accountBalance != null) {
                mIdAvailableDaylyAmount.setTextColor(ContextCompat.getColor(this, R.color.font_hint_color));
                setButtonEnabledState(mTransferEmailNext, false);
            }
            return;
        }
        // A parse failure leaves 0.0, so "." (which throws) and "0.00" (which parses to zero) both
        // land in the disabled branch below.
        double amountDou = 0.0;
        try {
            amountDou = Double.valueOf(amount);
        } catch (NumberFormatException e) {
        }
        if (amountDou == 0.0) {
            setButtonEnabledState(mTransferEmailNext, false);
            return;
        }
        // A non-zero amount enables the button only when the balance is known; for example "50"
        // with no balance loaded yet stays disabled.
        if (accountBalance != null) {
            setButtonEnabledState(mTransferEmailNext, true);
        } else {
            setButtonEnabledState(mTransferEmailNext, false);
        }
    }

    /**
     * 添加文本监听器
     */
    private void addTextWatchers() {
        // For the amount, onTextChanged updates the button first and afterTextChanged then runs
        // checkInputs, so the full four-field check decides the final state.
        mTransferAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState(mTransferAmount.getEditText().getText().toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputs();
            }
        });
        mTransferReceiverAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputs();
            }
        });
        mTransferBankAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputs();
            }
        });
    }

    /**
     * 设置银行信息
     *
     * @param bankCode
     * @param bankName
     */
    private void setBankInfo(String bankCode, String bankName) {
        // Both values are stored before checkInputs runs, because checkInputs reads bankName to
        // decide the button state.
        this.bankCode = bankCode;
        this.bankName = bankName;
        mTransferBankName.setText(bankName);
        checkInputs();
    }

    /**
     * 检查输入内容
     */
    private void checkInputs() {
        // If any of payee name, bank name, amount or receiving account is empty, the button is
        // disabled directly; only when all four are present does the amount-and-balance check
        // decide.
        if (TextUtils.isEmpty(mTransferBankAccount.getText().toString()) || TextUtils.isEmpty(bankName) ||
                TextUtils.isEmpty(mTransferAmount.getText()) || TextUtils.isEmpty(mTransferReceiverAccount.getText()) ) {
            mTransferEmailNext.setEnabled(false);
            mTransferEmailNext.setBackgroundResource(R.drawable.bg_btn_next_page_disable);
        } else {
            updateNextButtonState(mTransferAmount.getEditText().getText().toString());
        }
    }

    @Override
    public void showDefaultBank(TransferDefaultBankEntity transferDefaultBankEntity) {
        // Logs the whole entity as JSON on each call.
        Log.d("defaultTankSuccess", "defaultTankSuccess() called with: transferDefaultBankEntity = [" + new Gson().toJson(transferDefaultBankEntity) + "]");
        defaultBank = transferDefaultBankEntity;
        // The entity's bank name is passed as the code and its description as the display name.
        setBankInfo(transferDefaultBankEntity.getBankName(), transferDefaultBankEntity.getBankNameDesc());
    }

    @Override
    public void showAccountBalance(AccountBalanceEntity accountBalance) {
        // Only updates the labels; the button state is refreshed on the next text change or
        // setBankInfo call, not here.
        this.accountBalance = accountBalance;
        // Label text is the string resource, a space, the currency, then the amount formatted by
        // formatPriceDoublePoint; the yearly line below follows the same pattern.
        mIdAvailableDaylyAmount.setText((getString(R.string.TTX2101_1_1) + " " + this.accountBalance.getCurrency() + AndroidUtils.formatPriceDoublePoint(this.accountBalance.getAvailableDayAmt(), true)));
        mIdAvailableYearlyAmount.setText((getString(R.string.TTX2101_1_2) + " " + this.accountBalance.getCurrency() + AndroidUtils.formatPriceDoublePoint(this.accountBalance.getAvailableYearAmt(), true)));
        // Shows the currency as the amount field's left title.
        mTransferAmount.setLeftTitle(this.accountBalance.getCurrency());
    }

    @Override
    public void showTransferInfo(String errorCode, String errorMsg) {
        showMessageDialog(activityContext, errorMsg);
    }

    @Override
    public void showPreCheckResult(TransferPreCheckEntity transferPreCheckEntity) {
        // Attaches the request that was sent and tags the entity as "TRANSFER_BANK_ACCOUNT" before
        // opening the confirmation screen with "TRANSFER_ACCOUNT".
        transferPreCheckEntity.setPreCheckReq(preCheckReq);
        transferPreCheckEntity.setTransferType("TRANSFER_BANK_ACCOUNT");
        TransferConfirmMoneyActivity.launch(this, transferPreCheckEntity, "TRANSFER_ACCOUNT");
    }

    @Override
    public void showTransferFailure(String errorCode, String errorMsg) {
        showMessageDialog(activityContext, errorMsg);
    }

    @Override
    public void showTransferError(String errorCode, String errorMsg) {
        showMessageDialog(activityContext, errorMsg);
    }

    @Override
    public BankTransferPresenter getPresenter() {
        return new TransferPresenter();
    }

    /**
     * Opens SelectTransferAreaCodeActivity with DATA_TYPE 7 and request code 103; onActivityResult
     * matches that same code to read the chosen bank.
     */
    public void openBankSelection() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("DATA_TYPE", 7);
        ActivitySkipUtil.startAnotherActivityForResult(this, SelectTransferAreaCodeActivity.class,
                maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 103 that carries extras changes the bank. A missing
        // BANK_NAME extra gives a null name, which checkInputs treats as no bank chosen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        setBankInfo(data.getExtras().getString("BANK_CODE"), data.getExtras().getString("BANK_NAME"));
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity refreshRecentEvent) {
        // Event type 102 closes this screen. Type 300 clears every field, resets the bank label to
        // the placeholder string and, if a default bank was loaded, reapplies it through
        // setBankInfo.
        if (refreshRecentEvent.getEventType() == 102) {
            finish();
        } else if (refreshRecentEvent.getEventType() == 300) {
            mTransferBankAccount.setContentText("");
            mTransferBankName.setText(getString(R.string.TF02_8));
            mTransferReceiverAccount.setContentText("");
            mTransferAmount.setContentText("");
            mTransferRemark.setText("");
            if (defaultBank != null)
                setBankInfo(defaultBank.getBankName(), defaultBank.getBankNameDesc());
        }
    }


    @Override
    protected void initPage(Bundle bundle) {
        // Sets the title first, then runs view setup and data requests, then attaches the text
        // watchers; the watchers rerun checkInputs only after initViews has made its own initial
        // check.
        setTitleRes(R.string.SC05_1);
        initViews();
        addTextWatchers();
    }
}
