/*
 * Reuses the transfer-limit screen during login. initPage reads the wallet id, phone number and
 * login password from the intent, and onTransferLimitSet forwards them under the same keys to
 * LoginUserNameSuccessActivity; onVerified shows its message as an error.
 */
package cn.midelor.bocbill.model.login.view;

import android.os.Bundle;

import cn.midelor.bocbill.model.account.view.SetTransferLimitActivity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;

import java.util.HashMap;

public class LoginAmountLimitActivity extends SetTransferLimitActivity {

    private String walletId, phoneNumber, userLoginPwd;


    @Override
    public void onTransferLimitSet() {
        HashMap<String, Object> mHashMaps = new HashMap<>();
        mHashMaps.put("WALLET_ID", walletId);
        mHashMaps.put("DATA_PHONE_NUMBER", phoneNumber);
        mHashMaps.put("DATA_USER_LOGIN_PWD", userLoginPwd);

        // This activity is not finished here, so it stays in the back stack behind the success
        // screen.
        ActivitySkipUtil.startAnotherActivity(LoginAmountLimitActivity.this, LoginUserNameSuccessActivity.class, mHashMaps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public void onVerified(String code, String message) {
        showError(message);
    }

    @Override
    protected void initPage(Bundle bundle) {
        // The superclass setup runs before the extras are read.
        super.initPage(bundle);
        // An absent extra makes getStringExtra return null, and that null is forwarded unchanged.
        if (getIntent() != null) {
            walletId = getIntent().getStringExtra("WALLET_ID");
            phoneNumber = getIntent().getStringExtra("DATA_PHONE_NUMBER");
            userLoginPwd = getIntent().getStringExtra("DATA_USER_LOGIN_PWD");
        }
    }
}
