/*
 * Collects an ID of exactly 14 characters, an account entered as a left and a right part, a mobile
 * number with a selectable area code, and an image verification code, then hands them to a
 * RegisterStepTwoPresenter. Each edit in a watched field runs updateConfirmButton, which enables
 * the confirm button only when all length rules hold. A click on confirm runs
 * validateAndCollectInput, which stores the values in companyDataMap before submitRegisterData is
 * called. Presenter results come back through showVerifyCode, showError, onSubmitError and
 * openSuccessPage. The area code is chosen on a picker screen started with request code 101 and
 * read back in onActivityResult.
 */
package cn.midelor.bocbill.model.register.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.base.common.bean.CountryCodeEnum;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.model.setting.password.view.RestPasswordSuccessActivity;
import cn.midelor.bocbill.model.setting.view.SelectPhotoAreaCodeActivity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.MerchantAccountView;

import java.io.Serializable;
import java.util.HashMap;

import register.contract.ImageVerifyPresenterContract;
import register.contract.ImageVerifyViewContract;

import register.presenter.RegisterStepTwoPresenter;

/**
 * 注册页
 */
public class RegisterBrAccountActivity extends BaseCompatActivity<ImageVerifyPresenterContract> implements ImageVerifyViewContract {

    /**
     * ID entry, limited to 14 characters in initPage and required to be exactly 14 by both checks.
     */
    @BindView(R.id.ed_hk_id)
    EditTextWithDel edHkId;
    /**
     * Account entry with left and right parts; the button needs 8 and 3 characters, and submit
     * needs the combined number to be 11 long.
     */
    @BindView(R.id.ed_br_account)
    MerchantAccountView edBrAccount;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_code_str)
    TextView tvCodeStr;

    @BindView(R.id.iv_sel_arrow_code)
    ImageView ivSelArrowCode;
    @BindView(R.id.ed_br_mobile)
    EditTextWithDel edBrMobile;
    /**
     * Entry for the image code; its maximum length comes from each server response in
     * showVerifyCode.
     */
    @BindView(R.id.cet_verify_code)
    EditTextWithDel cetVerifyCode;
    @BindView(R.id.iv_verify_code)
    ImageView ivVerifyCode;
    /**
     * Disabled while an image code is being fetched and re-enabled by showVerifyCode or showError,
     * so taps cannot stack requests.
     */
    @BindView(R.id.iv_refresh_code)
    ImageView ivRefreshCode;

    /** 用户选择的地区国家码 **/
    private String countryCode;

    /**
     * Data from the launching intent; validateAndCollectInput adds the entered values to its
     * storeMap before the map is submitted.
     */
    private CompanyDataMap companyDataMap;

    /**
     * Starts with the HK code, which initPage shows as the prefix and the picker receives as the
     * current choice.
     */
    public RegisterBrAccountActivity() {
        countryCode = CountryCodeEnum.HK.c;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_register_br_account;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleText(getString(R.string.LG1_1_5));
        if (presenter != null) {
            // Must be set before confirm is clicked, since validateAndCollectInput writes into
            // this map.
            companyDataMap = presenter.readRegisterData(getIntent());
        }
        tvConfirm.setEnabled(false);//默认禁用

        //默认选中香港号码前缀
        tvCodeStr.setText("+" + countryCode);
        edHkId.addTextChangedListener(inputWatcher);
        // Caps the ID at 14 characters, the length both checks require.
        edHkId.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        edBrAccount.addTextChangedListener(inputWatcher);

        edBrMobile.addTextChangedListener(inputWatcher);
        // Caps the number at 8 characters for the HK default; a picker result replaces this
        // filter.
        edBrMobile.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        cetVerifyCode.addTextChangedListener(inputWatcher);

        // Fetches the first image code; the answer arrives in showVerifyCode or showError.
        presenter.requestVerifyCode();
    }

    /**
     * 打开选码页面
     */
    private void openAreaCodePicker() {
        // Drops a tap that comes too soon after the last, so the picker is not opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        // The current code lets the picker mark the present choice; 101 must match the request
        // code checked in onActivityResult.
        paramsMap.put("DATA_COUNTRY_CODE", countryCode);
        paramsMap.put("TYPE_TITLE", getString(R.string.LG1_1_5));

        ActivitySkipUtil.startAnotherActivityForResult(RegisterBrAccountActivity.this,
                SelectPhotoAreaCodeActivity.class, paramsMap, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, 101);
    }

    /**
     * 重置验证码
     */
    private void resetVerifyCode() {
        // Stays disabled until showVerifyCode or showError turns it back on.
        ivRefreshCode.setEnabled(false);
        presenter.requestVerifyCode();
    }

    /**
     * 校验输入的数据是否正确，数据放入对象中
     */
    private boolean validateAndCollectInput() {
        String hkId = edHkId.getText();
        String brAccount = edBrAccount.getTotalMerchantAccountNumber();
        // Rechecked here although updateConfirmButton gates the button; each failure shows a
        // message and returns before anything is stored.
        if (hkId.length() != 14) {
            showMessageDialog(this, getString(R.string.RG1_8_2));
            return false;
        }
        if (brAccount.length() != 11) {
            showMessageDialog(this, getString(R.string.RG05_4));
            return false;
        }

        //检查手机号
        String phoneNumber = edBrMobile.getText();
        // Takes the code from the prefix text by removing the plus sign, e.g. +X gives X; this
        // local hides the field of the same name.
        String countryCode = (tvCodeStr.getText() + "").replace("+", "");
        // HK and MO need 8 digits and CN needs 11; any other code passes here without a length
        // check.
        if (countryCode.equals(CountryCodeEnum.HK.c)) {
            //香港电话号码是8位数
            if (phoneNumber.length() != 8) {
                showMessageDialog(this, getString(R.string.RG17_12));
                return false;
            }
        } else if (countryCode.equals(CountryCodeEnum.CN.c)) {
            //中国电话号码是11位数
            if (phoneNumber.length() != 11) {
                showMessageDialog(this, getString(R.string.RG17_12));
                return false;
            }
        } else if (countryCode.equals(CountryCodeEnum.MO.c)) {
            //澳门电话号码是8位数
            if (phoneNumber.length() != 8) {
                showMessageDialog(this, getString(R.string.RG17_12));
                return false;
            }
        }

        //这次匹配成功
        companyDataMap.storeMap.put(CompanyDataType.COMPANY_ACTION, "V");
        // Together with action V above, these entries are what submitRegisterData gets besides the
        // verification code.
        companyDataMap.storeMap.put(CompanyDataType.COMPANY_HK_ID, edHkId.getText());
        companyDataMap.storeMap.put(CompanyDataType.COMPANY_BR_ACCOUNT, edBrAccount.getTotalMerchantAccountNumber());
        // Stored as code, hyphen, number, e.g. code X with 12345678 becomes X-12345678.
        companyDataMap.storeMap.put(CompanyDataType.COMPANY_PHONE_NUMBER, countryCode + "-" + edBrMobile.getText());

        return true;
    }

    /**
     * 通过检查输入框的内容更新确定按钮的状态
     */
    private void updateConfirmButton() {

        // Each failing check disables the button and returns, so the button is enabled only when
        // every rule below passes.
        if (TextUtils.isEmpty(edHkId.getText()) || edHkId.getText().length() != 14) {
            tvConfirm.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(edBrAccount.getLeftNumber())
                || TextUtils.isEmpty(edBrAccount.getRightNumber())) {
            tvConfirm.setEnabled(false);
            return;
        }
        // Left 8 plus right 3 gives the 11 characters validateAndCollectInput demands of the
        // combined number.
        if (edBrAccount.getLeftNumber().length() != 8
                || edBrAccount.getRightNumber().length() != 3) {
            tvConfirm.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(edBrMobile.getText())) {
            tvConfirm.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(cetVerifyCode.getContentText())) {
            tvConfirm.setEnabled(false);
            return;
        }

        // The typed code must be exactly the length from the last server response, e.g. 6
        // characters when it said 6.
        if (cetVerifyCode.getContentText().length() != cetVerifyCode.getMaxInputLength()) {
            tvConfirm.setEnabled(false);
            return;
        }

        //替换号码中的+字符
        String phoneNum = (tvCodeStr.getText() + "").replace("+", "");
        // Stays 8 for codes other than HK, CN and MO, so an unlisted code still needs 8 digits to
        // enable the button.
        int requireLength = 8;

        //检查手机号是否是要求的位数
        if (phoneNum.equals(CountryCodeEnum.HK.c)) {
            //香港电话号码是8位数
            requireLength = 8;
        } else if (phoneNum.equals(CountryCodeEnum.CN.c)) {
            //中国电话号码是11位数
            requireLength = 11;
        } else if (phoneNum.equals(CountryCodeEnum.MO.c)) {
            //澳门电话号码是8位数
            requireLength = 8;
        }

        if (edBrMobile.getText().length() != requireLength) {
            tvConfirm.setEnabled(false);
            return;
        }

        tvConfirm.setEnabled(true);
    }

    @OnClick({R.id.iv_refresh_code, R.id.tv_code_str, R.id.iv_sel_arrow_code, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh_code:
                //重置验证码
                resetVerifyCode();
                break;
            case R.id.tv_code_str:
            case R.id.iv_sel_arrow_code:
                //打开选择区号的页面
                openAreaCodePicker();
                break;
            case R.id.tv_confirm:
                //点击确认
                if (validateAndCollectInput()) {
                    // The verification code travels as a separate argument, not inside
                    // companyDataMap.
                    String verifyCode = cetVerifyCode.getContentText();
                    presenter.submitRegisterData(companyDataMap, verifyCode);
                }
                break;
        }
    }


    @Override
    public ImageVerifyPresenterContract getPresenter() {
        // Supplies a RegisterStepTwoPresenter as this screen's presenter.
        return new RegisterStepTwoPresenter();
    }

    @Override
    public void showVerifyCode(ImageVerifyCodeEntity codeEntity) {
        //显示图形验证码
        ivRefreshCode.setEnabled(true);
        // Falls back to 8 when the reported length is missing or not a number; a reported 4 sets
        // both the filter and the button's length check to 4.
        int codeCountNumber = 8;
        try {
            codeCountNumber = Integer.parseInt(codeEntity.getVerifyCodeLength());
        } catch (Exception pException) {
            //ignore
        }
        try {
            // If decoding throws, the remaining steps are skipped and the previous image, length
            // and typed code stay.
            Bitmap bitmap = AndroidUtils.base64ToBitmap(codeEntity.getImageCode());
            ivVerifyCode.setImageBitmap(bitmap);
            cetVerifyCode.setMaxInputLength(codeCountNumber);
            //设置最大输入
            cetVerifyCode.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeCountNumber)});
            //清空之前的输入值
            cetVerifyCode.setContentText("");
            // With the code just emptied, this leaves confirm disabled until the new code is fully
            // typed.
            updateConfirmButton();
        } catch (Exception pE) {
            //ignore
        }
    }

    @Override
    public void openSuccessPage() {
        // Passes action V to the success page; finish then drops this form from the back stack.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ACTION", "V");
        ActivitySkipUtil.startAnotherActivity(RegisterBrAccountActivity.this,
                RestPasswordSuccessActivity.class, paramsMap, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);

        finish();
    }

    @Override
    public void showError(String errorCode, String errorMsg) {
        showError(errorMsg);
        // Re-enables refresh so the user can ask for another image after a failed request.
        ivRefreshCode.setEnabled(true);
    }

    @Override
    public void onSubmitError(String errorCode, String errorMsg) {
        // A failed submit also fetches a new image code, which clears the typed code and disables
        // confirm.
        showMessageDialog(this, errorMsg);
        resetVerifyCode();
    }

    /**
     * 检查数据变动情况
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence pCharSequence, int pI, int pI1, int pI2) {

        }

        @Override
        public void beforeTextChanged(CharSequence pCharSequence, int pI, int pI1, int pI2) {

        }

        @Override
        public void afterTextChanged(Editable pEditable) {
            // Only the after-change hook does work; each keystroke in any watched field
            // re-evaluates the button.
            updateConfirmButton();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result with data that answers the picker launched with request
        // code 101.
        if (resultCode == RESULT_OK && data != null && requestCode == 101) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            Serializable serializable = bundle.getSerializable("CHOICE_AREA_COUNTRY");
            if (serializable instanceof CountryCode) {
                CountryCode countryCode = (CountryCode) serializable;
                // Keeps the field in step with the shown prefix, so the next picker launch
                // preselects this code.
                this.countryCode = countryCode.c;
                tvCodeStr.setText("+" + countryCode.c);
                //重新设置电话输入的长度
                edBrMobile.getEditText().setFilters(AndroidUtils.getPhoneInputFilter(countryCode.c));
                edBrMobile.setContentText("");
            }
        }
    }
}
