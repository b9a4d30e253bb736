package cn.midelor.bocbill.model.register.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.model.setting.password.view.RestPasswordSuccessActivity;
import cn.midelor.bocbill.support.entity.RegisterMobileEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import com.dorvilio.AnalysisErrorEntity;
import com.dorvilio.AnalysisPageEntity;

import java.util.HashMap;
import java.util.regex.Pattern;

import register.contract.ErrorPresenter;
import register.contract.ErrorView;
import register.contract.SubmitPresenter;
import register.contract.SubmitView;
import register.presenter.MobileRegisterPresenter;
import register.presenter.SmsCodePresenter;

/**
 * 注册最后一步（身份认证通过后）：设置登录名（login/settingUserName）和 6 位登录密码（register/setPasscode，E2EE），
 * 完成后到注册成功页再登录。
 */
public class RegisterSetLoginNameActivity extends BaseCompatActivity<ErrorPresenter> implements ErrorView {

    private static final Pattern LOGIN_NAME = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern PASSCODE = Pattern.compile("^[0-9]{6}$");

    private EditTextWithDel edLoginName;
    private EditTextWithDel edPasscode;
    private EditTextWithDel edPasscodeConfirm;
    private TextView tvConfirm;

    private String action;
    /** 登录名已设置成功（密码设置失败后重试时不再重复设置登录名） */
    private boolean loginNameSet;

    private final MobileRegisterPresenter passcodePresenter = new MobileRegisterPresenter();

    private final SubmitView passcodeView = new SubmitView() {
        @Override
        public void onPasswordSet() {
            showProgress(false);
        }

        @Override
        public void showError(String retCode, String retMsg) {
            onFailed(retCode, retMsg);
        }

        @Override
        public void onRegisterMobileSuccess(RegisterMobileEntity entity) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", "V");
            ActivitySkipUtil.startAnotherActivity(RegisterSetLoginNameActivity.this, RestPasswordSuccessActivity.class,
                    params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            finish();
        }

        @Override
        public void onRegisterFailure(String errCode, String errMsg) {
            onFailed(errCode, errMsg);
        }

        @Override
        public void showProgress(boolean isShow) {
            RegisterSetLoginNameActivity.this.showProgress(isShow);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.register_act_set_login_name;
    }

    @Override
    public ErrorPresenter getPresenter() {
        return new SmsCodePresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.register_set_login_name_title);
        configureToolbarLayout(false);
        if (getIntent() != null && getIntent().getExtras() != null) {
            action = getIntent().getExtras().getString("ACTION");
        }
        if (TextUtils.isEmpty(action)) {
            action = "V";
        }
        passcodePresenter.attachView(passcodeView);

        edLoginName = findViewById(R.id.register_ed_login_name);
        edPasscode = findViewById(R.id.register_ed_passcode);
        edPasscodeConfirm = findViewById(R.id.register_ed_passcode_confirm);
        tvConfirm = findViewById(R.id.register_tv_confirm);

        edLoginName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edPasscode.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edPasscodeConfirm.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        };
        edLoginName.addTextChangedListener(watcher);
        edPasscode.addTextChangedListener(watcher);
        edPasscodeConfirm.addTextChangedListener(watcher);
        updateConfirmButton();

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                submit();
            }
        });
    }

    private void updateConfirmButton() {
        boolean enabled = !TextUtils.isEmpty(edLoginName.getText())
                && edPasscode.getText().length() == 6
                && edPasscodeConfirm.getText().length() == 6;
        setButtonEnabledState(tvConfirm, enabled);
    }

    private void submit() {
        String loginName = edLoginName.getText().trim();
        String passcode = edPasscode.getText();
        if (!LOGIN_NAME.matcher(loginName).matches()) {
            showMessageDialog(this, getString(R.string.register_login_name_invalid));
            return;
        }
        if (!PASSCODE.matcher(passcode).matches()) {
            showMessageDialog(this, getString(R.string.RG09_3));
            return;
        }
        if (!passcode.equals(edPasscodeConfirm.getText())) {
            showMessageDialog(this, getString(R.string.RG10_3));
            return;
        }
        if (loginNameSet) {
            passcodePresenter.onRequestError(action, passcode);
        } else {
            presenter.sendVerificationCode(loginName);
        }
    }

    /**
     * 登录名已设置，接着设置登录密码
     */
    @Override
    public void onCodeSent() {
        loginNameSet = true;
        edLoginName.setEditTextEnable(false);
        passcodePresenter.onRequestError(action, edPasscode.getText());
    }

    @Override
    public void showError(String retCode, String retMsg) {
        onFailed(retCode, retMsg);
    }

    private void onFailed(String code, String msg) {
        showProgress(false);
        reportError(new AnalysisErrorEntity(pageStartTime, code, msg, getPageEntity().currentAddress));
        edPasscode.setContentText("");
        edPasscodeConfirm.setContentText("");
        showMessageDialog(this, msg);
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return "V".equals(action);
    }

    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity pageEntity = new AnalysisPageEntity();
        pageEntity.lastAddress = "Application waiting";
        pageEntity.currentAddress = "Set login name";
        return pageEntity;
    }

    /**
     * 资料已提交，不能回到前面的页面；确认放弃后回到登录页
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.RG31_3)
                .setNegativeButton(R.string.RG07_2, null)
                .setPositiveButton(R.string.RG11_4, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProjectApp.finishAllActivities();
                        ActivitySkipUtil.startAnotherActivity(RegisterSetLoginNameActivity.this, LoginActivity.class,
                                ActivitySkipUtil.ANIM_TYPE.LEFT_IN);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        passcodePresenter.detachView();
        super.onDestroy();
    }
}
