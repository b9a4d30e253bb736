/*
 * Configures and launches CommonOTPActivity from any FragmentActivity and sends its result back to
 * an OTPCallback. A headless OTPFragment, found or added under a fixed tag, starts the activity
 * for result. The chained setters fill fields, and show() copies them into Intent extras. The
 * callback is attached to the fragment at show time, so a later show on the same activity replaces
 * it.
 */
package cn.midelor.bocbill.support.otp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.utils.ExecutorManager;
import session.UserSessionManager;

public class OTPBuilder {
    private OTPFragment fragment;
    private int titleRes;
    /**
     * Values used when the setters are not called: subtitle RG12_2 and verify type 2.
     */
    private int otpMsgRes = R.string.RG12_2;
    private String phoneNo;
    private String otpAction;
    private String taskClassName;
    private Bundle extras;
    private int fioVerifyType = 2;
    private String walletId;
    private String account;
    private boolean useDefault;

    private OTPBuilder(FragmentActivity activity) {
        fragment = getOrCreateFragment(activity);
    }

    private OTPFragment getOrCreateFragment(@NonNull FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reusing the tagged fragment keeps one result receiver per activity.
        // commitAllowingStateLoss lets the add go ahead even after the activity's state has been
        // saved.
        Fragment fragment = fm.findFragmentByTag("OTPFragment_0808");
        if (!(fragment instanceof OTPFragment)) {
            fragment = new OTPFragment();
            fm.beginTransaction()
                    .add(fragment, "OTPFragment_0808")
                    .commitAllowingStateLoss();
        }
        return (OTPFragment) fragment;
    }

    public static OTPBuilder create(FragmentActivity fragmentActivity) {
        return new OTPBuilder(fragmentActivity);
    }

    public void show(final OTPCallback callback) {
        // A null phone number falls back to the logged-in user's mobile; with no user it stays
        // null.
        if (phoneNo == null && UserSessionManager.getInstance().getUser() != null) {
            phoneNo = UserSessionManager.getInstance().getUser().getMobile();
        }
        ExecutorManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(fragment.getContext(), CommonOTPActivity.class);
                intent.putExtra("KEY_TITLE", titleRes);
                intent.putExtra("KEY_OTP_MSG", otpMsgRes);
                intent.putExtra("KEY_PHONE_NO", phoneNo);
                intent.putExtra("KEY_FIO_VERIFY_TYPE", fioVerifyType);
                intent.putExtra("KEY_OTP_ACTION", otpAction);
                intent.putExtra("KEY_OTP_TASK_CLASS", taskClassName);
                intent.putExtra("KEY_OTP_WALLETID", walletId);
                intent.putExtra("KEY_OTP_ACCOUNT", account);
                intent.putExtra("KEY_OTP_USE_DEFAULT", useDefault);
                // Task extras are merged last, so any key in them with the same name overwrites
                // the value set above.
                if (extras != null) {
                    intent.putExtras(extras);
                }
                fragment.setCallback(callback);
                // 2056 is the request code OTPFragment checks for.
                fragment.startActivityForResult(intent, 2056);
            }
        });
    }

    public OTPBuilder setAccount(String account) {
        this.account = account;
        return this;
    }

    public OTPBuilder setOtpAction(String otpAction) {
        this.otpAction = otpAction;
        return this;
    }

    public OTPBuilder setFioVerifyType(int fioVerifyType) {
        this.fioVerifyType = fioVerifyType;
        return this;
    }

    public OTPBuilder setOtpMsg(int otpMsgRes) {
        this.otpMsgRes = otpMsgRes;
        return this;
    }

    public OTPBuilder setTaskClass(Class<? extends OtpPresenter> clazz, Bundle extras) {
        // A null class is ignored and keeps any class and extras set earlier.
        if (clazz == null) {
            return this;
        }
        this.taskClassName = clazz.getName();
        this.extras = extras;
        return this;
    }

    public OTPBuilder setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public OTPBuilder setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public OTPBuilder setUseDefault(boolean defaultStatus) {
        this.useDefault = defaultStatus;
        return this;
    }

    public OTPBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }
}
