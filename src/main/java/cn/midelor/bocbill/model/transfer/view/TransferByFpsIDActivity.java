/*
 * Collects an FPS ID, an amount and an optional remark, and enables the next button only when the
 * ID length is within 7 to 34, the amount parses to a non-zero number and the account balance has
 * arrived. Startup asks the presenter for the balance, and showAccountBalance stores it, shows the
 * daily and yearly available amounts and re-checks the button. Tapping next builds a pre-check
 * request for the presenter, and showPreCheckResult attaches that request and ID to the result
 * before opening the confirmation screen. EventBus events, received on the main thread between
 * initPage and onDestroy, can close the screen or clear the inputs.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.support.entity.AccountBalanceEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.MoneyValueFilter;
import cn.midelor.bocbill.support.utils.input.NormalInputFilter;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SuperEditText;

import app.transfer.mvp.SvnTransferPresenter;
import app.transfer.mvp.SvnTransferView;

import app.ui.contact.TransferByEmailPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferByFpsIDActivity extends BaseCompatActivity<SvnTransferPresenter> implements SvnTransferView {
    @BindView(R.id.et_fps_number)
    EditTextWithDel mTransferFpsId;
    @BindView(R.id.etwd_transfer_amount)
    EditTextWithDel mTransferAmount;
    @BindView(R.id.id_available_amount)
    TextView mIdAvailableDaylyAmount;
    @BindView(R.id.transfer_email_next)
    TextView mTransferEmailNext;
    @BindView(R.id.id_available_amount_other)
    TextView mIdAvailableYearlyAmount;
    @BindView(R.id.id_transfer_remark)
    SuperEditText mTransferRemark;
    @BindView(R.id.id_remark_size)
    TextView mIdRemarkSize;
    /**
     * Request built on the last next tap, kept so showPreCheckResult can attach it to the
     * presenter's result.
     */
    TransferPreCheckReq preCheckReq;
    /**
     * Null until showAccountBalance runs; while it is null the next button stays disabled whatever
     * is typed.
     */
    AccountBalanceEntity accountBalance;
    /**
     * ID captured when next was tapped, so later edits to the field do not change what the
     * confirmation screen receives.
     */
    String accountNo;
    /**
     * Inclusive bounds on the ID length; the upper bound also sets the ID field's length filter,
     * so typing cannot go past it.
     */
    private int minFpsIdLength = 7;
    private int maxFpsIdLength = 34;

    @Override
    protected int getLayoutId() {
        return R.layout.act_transfer_by_fpsid;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SC05_1);
        initInputs();
        mTransferAmount.hideErrorView();
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mTransferFpsId.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxFpsIdLength), new NormalInputFilter(901)});
        // onTextChanged fires before afterTextChanged, so on every ID edit validateInputs has the
        // final say on the button state.
        mTransferFpsId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(mTransferAmount.getEditText().getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateInputs();

            }
        });
        // Amount edits re-run the full check, which also looks at the current ID length.
        mTransferAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(mTransferAmount.getEditText().getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initInputs() {
        AndroidUtils.setLimit(mTransferRemark, mIdRemarkSize);
        // MoneyValueFilter plus a 9-character cap; the decimal number input type allows a decimal
        // point.
        mTransferAmount.getEditText().setFilters(new InputFilter[]{new MoneyValueFilter(), new InputFilter.LengthFilter(9)});
        mTransferAmount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mTransferAmount.hideDelView();
        mTransferEmailNext.setOnClickListener(nextClickListener);
        // The result arrives later through showAccountBalance, and until then updateNextButton
        // keeps the button disabled.
        presenter.getAccountBalance();
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ID, amount and remark are read at tap time; transferType is fixed to "2" for this
            // screen.
            accountNo = mTransferFpsId.getText();
            String transferMount = mTransferAmount.getText();
            preCheckReq = new TransferPreCheckReq();
            preCheckReq.transferType = "2";
            preCheckReq.tansferToAccount = accountNo;
            preCheckReq.transferAmount = transferMount;
            // The remark is trimmed, and if getText returns null the postscript is left unset.
            if (mTransferRemark.getText() != null){
                preCheckReq.postscript = mTransferRemark.getText().toString().trim();
            }
            preCheckReq.isQrcode = false;

            // The presenter reports back through showPreCheckResult or showTransferError.
            presenter.transferPreCheck("TRANSFER_FPS", preCheckReq);
        }
    };

    /**
     * Disables the button for an empty amount, an amount that fails to parse or is zero, a missing
     * balance, or an ID outside 7 to 34 characters. Example: "0.00" parses to 0 and disables;
     * "abc" throws, leaves amount at 0 and also disables; "12.5" with an 8-character ID and a
     * loaded balance enables it.
     */
    private void updateNextButton(String fromAmount) {
        if (TextUtils.isEmpty(fromAmount)) {
            // Only the empty-amount case changes the daily amount label, setting it to the hint
            // colour.
            mIdAvailableDaylyAmount.setTextColor(ContextCompat.getColor(TransferByFpsIDActivity.this, R.color.font_hint_color));
            setButtonEnabledState(mTransferEmailNext, false);
            return;
        } else {
            double amount = 0.0;
            try {
                amount = Double.valueOf(fromAmount);

            } catch (NumberFormatException e) {
            }
            if (amount == 0) {
                setButtonEnabledState(mTransferEmailNext, false);
                return;
            }
        }


        if (accountBalance != null) {
            if (mTransferFpsId.getText().length() >= minFpsIdLength && mTransferFpsId.getText().length() <= maxFpsIdLength) {
                setButtonEnabledState(mTransferEmailNext, true);
            } else {
                setButtonEnabledState(mTransferEmailNext, false);
            }
        } else {
            setButtonEnabledState(mTransferEmailNext, false);
        }
    }

    /**
     * Rejects an empty or out-of-range ID or an empty amount outright, and otherwise hands the
     * amount and balance checks to updateNextButton.
     */
    private void validateInputs() {
        if (TextUtils.isEmpty(mTransferFpsId.getText()) || mTransferFpsId.getText().length() < minFpsIdLength || mTransferFpsId.getText().length() > maxFpsIdLength
                || TextUtils.isEmpty(mTransferAmount.getText())) {
            setButtonEnabledState(mTransferEmailNext, false);
        } else {
            updateNextButton(mTransferAmount.getEditText().getText().toString());
        }
    }

    @Override
    public void showAccountBalance(AccountBalanceEntity accountBalance) {
        this.accountBalance = accountBalance;
        // Each amount is formatted by formatPriceDoublePoint and shown after its label and the
        // currency code.
        String availableDayText = AndroidUtils.formatPriceDoublePoint(accountBalance.getAvailableDayAmt(), true);
        mIdAvailableDaylyAmount.setText(getString(R.string.TTX2101_1_1) + " " + this.accountBalance.getCurrency() + availableDayText);
        mIdAvailableYearlyAmount.setText(getString(R.string.TTX2101_1_2) + " " + this.accountBalance.getCurrency() + AndroidUtils.formatPriceDoublePoint(this.accountBalance.getAvailableYearAmt(), true));
        // Re-checked now that the balance is set, since valid input may have been typed before it
        // arrived.
        updateNextButton(mTransferAmount.getEditText().getText().toString());
        mTransferAmount.setLeftTitle(accountBalance.getCurrency());
    }

    @Override
    public void showTransferInfo(String accountNo, String transferId) {
        showMessageDialog(activityContext, transferId);
    }

    @Override
    public void showPreCheckResult(TransferPreCheckEntity result) {
        // The result carries the request, the "TRANSFER_FPS" type and the ID on to
        // TransferConfirmMoneyActivity.
        result.setPreCheckReq(preCheckReq);
        result.setTransferType("TRANSFER_FPS");
        result.setAccountNo(accountNo);
        TransferConfirmMoneyActivity.start(this, result, "TRANSFER_FPS");


    }


    @Override
    public void showTransferError(String code, String message) {
        // Only the message is shown in the dialog; the error code is not displayed.
        showMessageDialog(activityContext, message);
    }

    @Override
    public SvnTransferPresenter getPresenter() {
        // This screen's presenter is a fresh TransferByEmailPresenterImpl.
        return new TransferByEmailPresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        // Event type 102 closes the screen, and 300 empties the ID, amount and remark inputs.
        if (event.getEventType() == 102) {
            finish();
        } else if (event.getEventType() == 300) {
            mTransferFpsId.setContentText("");
            mTransferAmount.setContentText("");
            mTransferRemark.setText("");        }
    }

}
