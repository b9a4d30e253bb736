package cn.midelor.bocbill.model.login.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.support.dialog.UserNameSetDialog;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import contract.SetUserNameContract;
import contract.SetUserNameView;

import java.util.HashMap;

import app.presenter2.SettingPresenter;

/**
 * Sets the user name used to log in (login/settingUserName).
 * After the log-in OTP of a merchant that has no user name yet (extras WALLET_ID, DATA_USER_NAME):
 * on to the success page, which logs in with the new name. After the activation-code OTP (extra action "TYPE_BCC"):
 * on to setting the login password.
 */
public class LoginUserNameActivity extends BaseCompatActivity<SetUserNameContract> implements SetUserNameView {

    private static final String ACTION_ACTIVATION = "TYPE_BCC";

    private TextView tvUserName;
    private TextView tvConfirm;

    private String walletId;
    private boolean activation;
    private String userName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.username_act_set;
    }

    @Override
    public SetUserNameContract getPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        if (getIntent() != null) {
            walletId = getIntent().getStringExtra("WALLET_ID");
            activation = ACTION_ACTIVATION.equals(getIntent().getStringExtra("action"));
            String currentName = getIntent().getStringExtra("DATA_USER_NAME");
            if (!TextUtils.isEmpty(currentName)) {
                userName = currentName;
            }
        }
        setTitleRes(activation ? R.string.LG2_8_1 : R.string.username_title);
        showBackButton(true);
        tvUserName = findViewById(R.id.username_tv_name);
        tvConfirm = findViewById(R.id.username_tv_confirm);
        tvUserName.setText(userName);
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    showNameDialog();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(v.getId()) && !TextUtils.isEmpty(userName)) {
                    hideKeyboard();
                    presenter.setUserName(userName, activation ? "ACTIVECODE" : "LOGIN");
                }
            }
        });
        updateConfirmButton();
    }

    private void showNameDialog() {
        final UserNameSetDialog dialog = new UserNameSetDialog.Builder(this, userName)
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String input = ((UserNameSetDialog) dialogInterface).getmAmount();
                        input = input == null ? "" : input.trim();
                        if (TextUtils.isEmpty(input)) {
                            return;
                        }
                        userName = input;
                        tvUserName.setText(userName);
                        updateConfirmButton();
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void updateConfirmButton() {
        setButtonEnabledState(tvConfirm, !TextUtils.isEmpty(userName));
    }

    @Override
    public void showSetUserNameSuccess() {
        HashMap<String, Object> extras = new HashMap<>();
        if (activation) {
            extras.put("ACTION", "ACTIVECODE");
            ActivitySkipUtil.startAnotherActivity(this, SetLoginPwdActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        } else {
            extras.put("WALLET_ID", walletId);
            // the account to log in with is now the user name just set
            extras.put("DATA_PHONE_NUMBER", userName);
            ActivitySkipUtil.startAnotherActivity(this, LoginUserNameSuccessActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        }
        finish();
    }

    @Override
    public void showSetUserNameError(String errorCode, String errorMsg) {
        showError(errorMsg);
    }
}
