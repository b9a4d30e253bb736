package cn.midelor.bocbill.model.login.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.account.view.ForgetPwdQuestionActivity;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;
import cn.midelor.bocbill.model.login.module.PreCheckForgetPwdEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import app.presenter2.ForgetPasswordPresenter;
import app.request2.ConfirmMobileRequest;

import contract.ForgetPwdContract;
import contract.ForgetPwdView;

import java.util.HashMap;

/**
 * First step of "forgot password" / "forgot user name" (extra {@code forget_account_type}: {@code forget_password}
 * or {@code forget_username}).
 * Password: user name and mobile number are checked (forgot/forgotFlowCheck); then the security questions, or the OTP
 * when there are none. User name: mobile number and image captcha are checked (forgot/confirmMobile); then the OTP, or
 * the identity check when the server asks for eKYC.
 */
public class ForgetPwdIdentityActivity extends BaseCompatActivity<ForgetPwdContract> implements ForgetPwdView {

    public static final String EXTRA_TYPE = "forget_account_type";
    public static final String TYPE_USERNAME = "forget_username";
    public static final String TYPE_PASSWORD = "forget_password";

    private EditText etAccount;
    private EditText etMobile;
    private EditText etCode;
    private ImageView ivCode;
    private TextView tvNext;

    private boolean forgetUsername;

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.act_login_forget_identity;
    }

    @Override
    public ForgetPwdContract getPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        forgetUsername = TYPE_USERNAME.equals(getIntent().getStringExtra(EXTRA_TYPE));
        showBackButton(true);
        if (forgetUsername) {
            setToolbarTitle(R.string.login_forget_username_title);
        } else {
            setToolbarTitle(R.string.RG02_6);
        }
        TextView tvTip = findViewById(R.id.login_forget_tv_tip);
        etAccount = findViewById(R.id.login_forget_et_account);
        etMobile = findViewById(R.id.login_forget_et_mobile);
        etCode = findViewById(R.id.login_forget_et_code);
        ivCode = findViewById(R.id.login_forget_iv_code);
        tvNext = findViewById(R.id.login_forget_tv_next);

        tvTip.setText(forgetUsername ? R.string.login_forget_username_tip : R.string.login_forget_password_tip);
        etAccount.setVisibility(forgetUsername ? View.GONE : View.VISIBLE);
        findViewById(R.id.login_forget_ll_code).setVisibility(forgetUsername ? View.VISIBLE : View.GONE);

        etAccount.addTextChangedListener(inputWatcher);
        etMobile.addTextChangedListener(inputWatcher);
        etCode.addTextChangedListener(inputWatcher);
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    loadVerifyCode();
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    submit();
                }
            }
        });
        updateNextButton();
        if (forgetUsername) {
            loadVerifyCode();
        }
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void updateNextButton() {
        boolean ready = !TextUtils.isEmpty(text(etMobile))
                && (forgetUsername ? !TextUtils.isEmpty(text(etCode)) : !TextUtils.isEmpty(text(etAccount)));
        tvNext.setEnabled(ready);
        tvNext.setBackgroundResource(ready ? R.drawable.bg_btn_next_page_normal : R.drawable.bg_btn_next_page_disable);
    }

    private void loadVerifyCode() {
        ivCode.setEnabled(false);
        presenter.loadVerifyCode();
    }

    private void submit() {
        hideKeyboard();
        if (forgetUsername) {
            confirmMobile(text(etMobile), text(etCode));
        } else {
            presenter.preCheckForgetPwd(text(etAccount), text(etMobile));
        }
    }

    private void confirmMobile(final String mobile, String verifyCode) {
        showProgress(true);
        new ConfirmMobileRequest("", verifyCode, mobile, "F", "MOBILE", new RequestCallback<ForgetPwdEntity>() {
            @Override
            public void onSuccess(ForgetPwdEntity entity) {
                showProgress(false);
                String phoneNumber = entity != null && !TextUtils.isEmpty(entity.getMobile()) ? entity.getMobile() : mobile;
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("DATA_PHONE_NUMBER", phoneNumber);
                extras.put(EXTRA_TYPE, TYPE_USERNAME);
                if (entity != null && "1".equals(entity.geteKYC())) {
                    ActivitySkipUtil.startAnotherActivity(ForgetPwdIdentityActivity.this, ForgetPwdPrepareActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                } else {
                    ActivitySkipUtil.startAnotherActivity(ForgetPwdIdentityActivity.this, ForgetOTPActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                showProgress(false);
                showError(message);
                loadVerifyCode();
            }
        }).execute();
    }

    @Override
    public void showPreCheckSuccess(PreCheckForgetPwdEntity entity) {
        if (entity == null) {
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        if (entity.getValidatioinQuestionDtos() != null && !entity.getValidatioinQuestionDtos().isEmpty()) {
            extras.put("account", text(etAccount));
            extras.put("DATA_QUESTION", entity);
            ActivitySkipUtil.startAnotherActivity(this, ForgetPwdQuestionActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        } else {
            extras.put("DATA_PHONE_NUMBER", TextUtils.isEmpty(entity.getMobile()) ? text(etMobile) : entity.getMobile());
            extras.put(EXTRA_TYPE, TYPE_PASSWORD);
            ActivitySkipUtil.startAnotherActivity(this, ForgetOTPActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        }
    }

    @Override
    public void showPreCheckError(String errorCode, String errorMsg) {
        showError(errorMsg);
    }

    @Override
    public void showVerifyCode(ImageVerifyCodeEntity entity) {
        ivCode.setEnabled(true);
        Bitmap bitmap = entity == null ? null : AndroidUtils.base64ToBitmap(entity.getImageCode());
        ivCode.setImageBitmap(bitmap);
        etCode.setText("");
        if (entity != null) {
            try {
                int length = Integer.parseInt(entity.getVerifyCodeLength());
                etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            } catch (NumberFormatException e) {
                // keep the field unlimited
            }
        }
    }

    @Override
    public void showVerifyCodeError(String errorCode, String errorMsg) {
        ivCode.setEnabled(true);
        showError(errorMsg);
    }
}
