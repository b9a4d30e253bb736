/*
 * Screen for sending a transfer to a phone number: the user picks a region code, a bank and an
 * amount, and can fill the number from contacts, a launch extra or manual typing. Text watchers
 * and activity results all call refreshNextButton, which enables Next only when the number length
 * fits the region and the amount is above zero. Next builds a TransferPreCheckReq and sends it
 * through the presenter. showPreCheckResult attaches that stored request and account string to the
 * response before opening the confirmation screen. EventBus events can close the screen or reset
 * every input to the Hong Kong default.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.CountryCodeEnum;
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

import app.transfer.mvp.TransferCheckPresenter;
import app.transfer.mvp.TransferCheckView;

import app.ui.contact.AccountBalancePresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferByPhoneActivity extends BaseCompatActivity<TransferCheckPresenter> implements TransferCheckView, View.OnClickListener {
    @BindView(R.id.id_transfer_bank_layout)
    RelativeLayout mTransferBankRL;

    @BindView(R.id.transfer_phone_num_edit)
    EditTextWithDel mTransferPhoneNumber;
    @BindView(R.id.etwd_transfer_amount)
    EditTextWithDel mTransferAmount;

    @BindView(R.id.tv_region_code_str)
    TextView mTransferRegonCode;
    @BindView(R.id.id_top_line)
    View topLineView;

    @BindView(R.id.iv_sel_region_arrow)
    ImageView mSelRegionArrowIv;
    @BindView(R.id.itv_transfer_bank_fps)
    TextView mTransferBankName;

    @BindView(R.id.id_available_amount)
    TextView mAvailableDaylyAmountTv;
    @BindView(R.id.id_available_amount_other)
    TextView mIdAvailableYearlyAmount;

    @BindView(R.id.id_transfer_remark)
    SuperEditText mTransferRemark;
    @BindView(R.id.id_remark_size)
    TextView mRemarkSizeTv;
    @BindView(R.id.transfer_next)
    TextView mTransferNextTv;
    @BindView(R.id.iv_select_contact)
    ImageView mSelectContactIv;

    /**
     * Kept from submitPreCheck so showPreCheckResult can attach the same request to the response.
     */
    private TransferPreCheckReq preCheckReq;

    private String currency;
    private AccountBalanceEntity accountBalance;

    /**
     * Set by onBankSelected and cleared by the reset event; sent as preCheckReq.bankName.
     */
    private String bankCode;
    /**
     * The "+region-number" string built in submitPreCheck, later copied onto the pre-check
     * response.
     */
    private String accountNo;

    /**
     * 初始化,设置监听
     */
    private void initViews() {

        mTransferPhoneNumber.hideErrorView();
        mTransferPhoneNumber.hideDelView();

        mTransferAmount.hideErrorView();
        mTransferAmount.hideDelView();

        mSelectContactIv.setOnClickListener(this);
        mTransferBankRL.setOnClickListener(this);
        mSelRegionArrowIv.setOnClickListener(this);
        mTransferRegonCode.setOnClickListener(this);
        mTransferBankName.setOnClickListener(this);
        mTransferNextTv.setOnClickListener(this);
        // Ties the remark field to its counter view through AndroidUtils.setLimit.
        AndroidUtils.setLimit(mTransferRemark, mRemarkSizeTv);

        // MoneyValueFilter shapes the amount text, and LengthFilter caps it at 9 characters
        // including any decimal point.
        mTransferAmount.getEditText().setFilters(new InputFilter[]{new MoneyValueFilter(), new InputFilter.LengthFilter(9)});
        mTransferAmount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private boolean isPhoneNumberValid() {
        // The label holds text such as "+852", so the plus is dropped before comparing with the
        // enum codes.
        String region = mTransferRegonCode.getText().toString().trim().replace("+", "");
        // Hong Kong and Macau need 8 digits, mainland China 11, and any other region just 1.
        int minLen = 8;
        if (region.equals(CountryCodeEnum.CN.code)) {
            minLen = 11;
        } else if (!region.equals(CountryCodeEnum.HK.code) && !region.equals(CountryCodeEnum.MO.code)) {
            minLen = 1;
        }
        return mTransferPhoneNumber.getEditText().getText().length() >= minLen;
    }

    private boolean isAmountValid() {
        String amount = mTransferAmount.getEditText().getText().toString();
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        // Text that BigDecimal cannot parse, such as ".", stays 0 and so counts as invalid.
        BigDecimal money = new BigDecimal(0);
        try {
            money = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            // 无法解析的金额按0处理
        }

        // Only a strictly positive amount passes: "0.00" fails, "12.5" passes.
        return money.compareTo(BigDecimal.ZERO) <= 0 ? false : true;
    }

    /**
     * Returns {region code, local number}, guessing the region from the number's length and
     * prefix.
     */
    private String[] formatPhoneNumber(String phoneNum) {
        String mobileNo = AndroidUtils.formatNumOnly(phoneNum);
        Log.d("phone", "formatPhoneNum() called with: phoneNum = [" + phoneNum + "] mobileNo=" + mobileNo);
        String[] phoneNums = new String[2];
        //獲取號碼
        String region = CountryCodeEnum.HK.code;
        try {
            // The 8-digit check comes first, so "85212345" stays whole as a Hong Kong number.
            // "85291234567" has the 852 prefix and becomes "91234567".
            if (mobileNo.length() == 8 || TextUtils.equals(mobileNo.substring(0, 3), "852")) {
                region = CountryCodeEnum.HK.code;
                if (mobileNo.length() != 8) {
                    mobileNo = mobileNo.substring(3);
                }
            } else if (TextUtils.equals(mobileNo.substring(0, 3), "853")) {
                region = CountryCodeEnum.MO.code;
                {
                    mobileNo = mobileNo.substring(3);
                }
            } else if (TextUtils.equals(mobileNo.substring(0, 2), "86")) {
                region = CountryCodeEnum.CN.code;
                mobileNo = mobileNo.substring(2);
            } else if (mobileNo.length() == 11) {
                region = CountryCodeEnum.CN.code;
            } else {
                region = CountryCodeEnum.HK.code;
            }
        } catch (Exception e) {
            region = CountryCodeEnum.HK.code;

        }
        phoneNums[0] = region;
        phoneNums[1] = mobileNo;
        Log.d("phone", "formatPhoneNum() called with: phoneNums = [" + Arrays.toString(phoneNums) + "]");

        return phoneNums;
    }

    /**
     * Reads the display name and phone number of the first row at the picked contact URI into
     * {name, number}. It returns null when the resolver gives no cursor. If an exception is
     * thrown, it returns whatever was read before the failure.
     */
    private String[] queryContact(Uri uri) {
        Cursor cursor = null;
        int nameColumnIndex = 0;
        int phoneNumberColumnIndex = 0;
        String[] contact = null;
        try {
            // 通过Android的ContentResolver获得通讯录电话
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor == null)
                return null;
            contact = new String[2];
            // 条目移动到最前面
            cursor.moveToFirst();
            // 获取联系人姓名的下标
            nameColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            // 获取电话号码所在行的下标
            phoneNumberColumnIndex
                    = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // 通过该下标获得联系人姓名
            contact[0] = cursor.getString(nameColumnIndex);

            // 通过该下标获得联系人电话号码
            contact[1] = cursor.getString(phoneNumberColumnIndex);
        } catch (Exception e) {
        }

        return contact;
    }

    /**
     * Called by the text watchers, by onBankSelected and after every activity result, so the Next
     * button always reflects the current inputs.
     */
    private void refreshNextButton() {
        String regionCode = mTransferRegonCode.getText().toString().trim();
        boolean enabled = isPhoneNumberValid()
                && isAmountValid()
                && !TextUtils.isEmpty(regionCode);
        setButtonEnabledState(mTransferNextTv, enabled);
    }

    /**
     * Builds the pre-check request from the current fields and hands it to the presenter under the
     * "TRANSFER_MOBILE" type.
     */
    private void submitPreCheck() {
        preCheckReq = new TransferPreCheckReq();
        preCheckReq.transferType = "0";
        preCheckReq.bankType = "0";
        preCheckReq.bankName = bankCode;
        String regionCode = "";

        if (!TextUtils.isEmpty(mTransferRegonCode.getText().toString())) {
            regionCode = mTransferRegonCode.getText().toString().replace("+", "");
        }
        // With label "+852" and number "9123 4567", the result is "+852-91234567", because all
        // spaces are removed.
        accountNo = ("+" + regionCode + "-" + mTransferPhoneNumber.getText()).replace(" ", "");
        preCheckReq.tansferToAccount = accountNo;
        if (mTransferRemark.getText() != null) {
            preCheckReq.postscript = mTransferRemark.getText().toString().trim();
        }
        preCheckReq.transferAmount = mTransferAmount.getText();
        preCheckReq.isQrcode = false;
        presenter.preCheckTransfer("TRANSFER_MOBILE", preCheckReq);
    }

    /**
     * Looks up the phone input filters for the region and applies them together with the new
     * label.
     */
    private void applyCountryCodeFilter(String countryCode) {
        InputFilter[] inputFilters = AndroidUtils.getPhoneInputFilter(countryCode);
        applyRegionCode(countryCode, inputFilters);
    }

    @Override
    public void showAccountBalance(AccountBalanceEntity accountBalance) {
        // Kept so onBankSelected can take the currency from it later.
        this.accountBalance = accountBalance;
        if (accountBalance != null) {
            accountBalance.getBalance();
            currency = accountBalance.getCurrency();
        } else {
            currency = "HKD";
        }
        // Each label reads as title, space, currency and then the formatted amount, for example
        // "<title> HKD" followed by the daily or yearly available amount.
        mAvailableDaylyAmountTv.setText(String.format("%s %s%s", getString(R.string.TTX2101_1_1), currency, AndroidUtils.formatPriceDoublePoint(this.accountBalance.getAvailableDayAmt(), true)));
        mIdAvailableYearlyAmount.setText(String.format("%s %s%s", getString(R.string.TTX2101_1_2), currency, AndroidUtils.formatPriceDoublePoint(this.accountBalance.getAvailableYearAmt(), true)));
        // The amount field shows the currency as its left title.
        mTransferAmount.setLeftTitle(currency);
    }

    /**
     * Reached after the READ_CONTACTS request made in onClick. The contact picker opens only when
     * every requested permission was granted.
     */
    @Override
    protected void onPermissionsResult(int requestCode, boolean isAllGranted, String[] permissions) {
        if (isAllGranted) {
            pickContact();
        }
    }

    @Override
    public void showTransferInfo(String title, String msg) {
        showMessageDialog(this, msg);
    }

    /**
     * The response gets the stored request, the "+region-number" string and the transfer type,
     * then opens the confirmation screen.
     */
    @Override
    public void showPreCheckResult(TransferPreCheckEntity res) {
        res.setPreCheckReq(preCheckReq);
        res.setAccountNo(this.accountNo);
        res.setTransferType("TRANSFER_MOBILE");
        TransferConfirmMoneyActivity.launch(TransferByPhoneActivity.this, res, "TRANSFER_MOBILE");
    }

    @Override
    public void showTransferError(String title, String msg) {
        showMessageDialog(this, msg);
    }

    /**
     * The base activity gets its presenter here. It is an AccountBalancePresenter used through the
     * TransferCheckPresenter type.
     */
    @Override
    public TransferCheckPresenter getPresenter() {
        return new AccountBalancePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_transfer_group;
    }

    /**
     * Results come back to onActivityResult under request code 101, with the code in
     * "DATA_COUNTRY_CODE".
     */
    public void openRegionCodeSelector() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("DATA_TYPE", 8);
        ActivitySkipUtil.startAnotherActivityForResult(this, SelectTransferAreaCodeActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, 101);
    }

    /**
     * Uses the same selector activity with a different DATA_TYPE. Results return under request
     * code 103 with "BANK_CODE" and "BANK_NAME".
     */
    public void openBankSelector() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("DATA_TYPE", 7);
        ActivitySkipUtil.startAnotherActivityForResult(this, SelectTransferAreaCodeActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, 103);
    }

    /**
     * Opens the system phone-contact picker. The chosen row returns under request code 16.
     */
    public void pickContact() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        startActivityForResult(intent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null && data.getExtras() != null) {
                    // applyRegionCode clears the typed number whenever filters are returned, so
                    // the user retypes it for the new region.
                    applyCountryCodeFilter(data.getExtras().getString("DATA_COUNTRY_CODE"));
                }

            } else if (requestCode == 16) {
                Uri uri = data.getData();
                String[] contacts = queryContact(uri);
                Log.d("contacts", "onActivityResult() called with: requestCode = [" + Arrays.toString(contacts) + "]");
                //将手机号码去除特殊字符,-，+
                if (contacts != null && contacts.length > 0 && contacts.length > 1 && !TextUtils.isEmpty(contacts[1])) {
                    // The region filter is applied before the number is filled. Reversing the
                    // order would let applyRegionCode wipe the number just written.
                    String[] codeNum = formatPhoneNumber(contacts[1]);
                    applyCountryCodeFilter(codeNum[0]);
                    fillPhoneNumber(codeNum[0], codeNum[1]);
                }
            } else if (requestCode == 103) {
                if (data != null && data.getExtras() != null) {
                    onBankSelected(data.getExtras().getString("BANK_CODE"), data.getExtras().getString("BANK_NAME"));
                }
            }
        }
        // Runs even when the user cancels, so the button state is rechecked after every return.
        refreshNextButton();
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too close together, so selectors and the pre-check are not launched
        // twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            // The bank row falls through to the same handler as the bank name and arrow.
            case R.id.id_transfer_bank_layout:

            case R.id.iv_sel_bank:
            case R.id.itv_transfer_bank_fps:
                openBankSelector();
                break;
            case R.id.transfer_next:
                submitPreCheck();
                break;
            case R.id.iv_select_contact:
                onErrorHint(getString(R.string.SET2_12_6));
                setPermissionTip(getString(R.string.TFB2103_1_7));
                // The picker opens later, in onPermissionsResult, and only if the permission is
                // granted.
                requestAppPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
                break;
            case R.id.iv_sel_region_arrow:
            case R.id.tv_region_code_str:
                openRegionCodeSelector();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initPage so the destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {
        if (event.getEventType() == 120) {
            finish();
        } else if (event.getEventType() == 300) {  //重置输入内容
            mTransferPhoneNumber.setContentText("");
            mTransferAmount.setContentText("");
            mTransferRemark.setText("");
            mTransferBankName.setText(getString(R.string.TF02_8));
            bankCode = "";
            mTransferRegonCode.setText("+" + CountryCodeEnum.HK.code);
            mTransferPhoneNumber.getEditText().setFilters(AndroidUtils.getPhoneInputFilter(CountryCodeEnum.HK.code));
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SC05_1);
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews();

        List<String> list = new ArrayList<>();

        // Hong Kong is the default region until a launch extra, the contact picker or the region
        // selector changes it.
        mTransferRegonCode.setText("+" + CountryCodeEnum.HK.code);
        mTransferPhoneNumber.setLineVisible(false);
        mTransferPhoneNumber.setLineRedVisible(false);
        mTransferPhoneNumber.getEditText().setFilters(AndroidUtils.getPhoneInputFilter(CountryCodeEnum.HK.code));
        // A "DATA_TRANSFER_PHONE" extra pre-fills region and number through the same path as a
        // picked contact.
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("DATA_TRANSFER_PHONE");
            if (!TextUtils.isEmpty(data)) {
                String[] codeNum = formatPhoneNumber(data);
                applyCountryCodeFilter(codeNum[0]);
                fillPhoneNumber(codeNum[0], codeNum[1]);
                mTransferPhoneNumber.hideDelView();
            }
        }

        mTransferAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

        // The line above the phone field turns black while the field has focus and returns to the
        // normal line color when focus leaves.
        mTransferPhoneNumber.setOnFocusChangeExtraListener(new EditTextWithDel.onFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    topLineView.setBackgroundColor(ContextCompat.getColor(TransferByPhoneActivity.this, R.color.app_black));
                } else {
                    topLineView.setBackgroundColor(ContextCompat.getColor(TransferByPhoneActivity.this, R.color.line_main));

                }
            }
        });
        mTransferPhoneNumber.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

        // Sets the initial disabled or enabled state before the user types anything.
        refreshNextButton();

        // The balance comes back through showAccountBalance, which fills the limit labels and the
        // currency.
        presenter.loadAccountBalance();
    }

    /**
     * Callers must apply the region filter first, because a later applyRegionCode call clears this
     * number.
     */
    public void fillPhoneNumber(@NonNull String countryCode, @NonNull String mobileNum) {
        mTransferRegonCode.setText("+" + countryCode);
        mTransferPhoneNumber.setContentText(mobileNum);
        mTransferPhoneNumber.setSelectionToEnd();

    }

    public void applyRegionCode(String countryCode, InputFilter[] filters) {
        mTransferRegonCode.setText("+" + countryCode);
        // With no filters for the region, only the label changes and the typed number is kept.
        if (filters == null) {
            return;
        }
        // The number is cleared before the new filters are set, because filters only act on new
        // input and the old text would otherwise stay unchecked.
        mTransferPhoneNumber.setContentText("");
        mTransferPhoneNumber.getEditText().setFilters(filters);

    }

    public void onBankSelected(String bankCode, String bankName) {
        mTransferBankName.setText(bankName);
        this.bankCode = bankCode;
        // The currency falls back to "HKD" when no balance has been loaded yet.
        if (accountBalance != null) {
            currency = accountBalance.getCurrency();
        } else {
            currency = "HKD";
        }
        mTransferAmount.setLeftTitle(currency);
        refreshNextButton();
    }
}
