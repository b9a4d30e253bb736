package auth;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.request2.DecryptRequest;
import app.sotp.ActivityLauncher;
import auth.flow.NetworkChecker;
import authcallback.AuthCallback;

import cn.midelor.bocbill.model.base.activity.BaseViewCompatActivity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.fio.FIOFragment;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.widget.pwd.PaymentPasswordDialog;
import cn.midelor.bocbill.support.widget.pwd.PaymentPasswordDialogFragment;

/**
 * Identity check before a sensitive action: the user types the login password in the password sheet, the PIN is
 * end-to-end encrypted and checked by the server (security/decrypt); the outcome goes to the {@link AuthCallback}.
 * A biometric (FIO) kind of check, on a device bound to FIO, goes to {@link FIOFragment#startFioFlow} instead.
 * <pre>
 * AuthManager.with(activity).newRequest().setCallback(callback).execute();
 * </pre>
 */
public class AuthManager {

    private final FragmentActivity activity;

    private AuthManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public static AuthManager with(FragmentActivity activity) {
        return new AuthManager(activity);
    }

    public static AuthManager from(FragmentActivity activity) {
        return new AuthManager(activity);
    }

    public Request newRequest() {
        return new Request(activity);
    }

    public Request create() {
        return newRequest();
    }

    public Request build() {
        return newRequest();
    }

    public Request builder() {
        return newRequest();
    }

    /**
     * One identity check.
     */
    public static class Request {

        private final FragmentActivity activity;
        private AuthCallback callback;
        private int type;
        private String otpAction;
        private boolean useDefault;
        private String walletId;
        private String account;

        Request(FragmentActivity activity) {
            this.activity = activity;
        }

        public Request setCallback(AuthCallback callback) {
            this.callback = callback;
            return this;
        }

        public Request callback(AuthCallback callback) {
            return setCallback(callback);
        }

        /**
         * Kind of check asked for: 0 the password; another kind (FIO verify type) the biometric (FIO) check when the
         * device is bound to FIO, else the password.
         */
        public Request setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * FIO verify type (see {@link #setType(int)}).
         */
        public Request setVerifyType(int verifyType) {
            return setType(verifyType);
        }

        /**
         * The action being authorised; sent with the check.
         */
        public Request setOtpAction(String otpAction) {
            this.otpAction = otpAction;
            return this;
        }

        /**
         * True: check the password of the logged-in user even when a wallet / account is given.
         */
        public Request setUseDefault(boolean useDefault) {
            this.useDefault = useDefault;
            return this;
        }

        /**
         * Wallet and account whose password is checked (default: the logged-in user's).
         */
        public Request setAccount(String walletId, String account) {
            this.walletId = walletId;
            this.account = account;
            return this;
        }

        public void execute() {
            if (callback == null) {
                throw new IllegalStateException("AuthManager: no callback");
            }
            if (!NetworkChecker.checkNetwork(callback)) {
                return;
            }
            if (type != 0 && ActivityLauncher.hasAuthData(activity)) {
                FIOFragment fio = new FIOFragment();
                activity.getSupportFragmentManager().beginTransaction().add(fio, FIOFragment.TAG).commitNow();
                fio.startFioFlow(otpAction, callback);
                return;
            }
            final PaymentPasswordDialog dialog = PaymentPasswordDialog.with(activity);
            dialog.setListener(new PaymentPasswordDialogFragment.OnPwdDialogClickListener() {
                private boolean done;

                @Override
                public void onPwdBackClickListener() {
                    if (!done) {
                        done = true;
                        callback.onCancel();
                    }
                }

                @Override
                public void onPwdCompleteListener(String pwd, boolean isComplete) {
                    if (!isComplete || done) {
                        return;
                    }
                    done = true;
                    dialog.clearPwd();
                    dialog.dismiss();
                    checkPassword(pwd);
                }
            });
            dialog.show();
        }

        private void checkPassword(String password) {
            boolean customWallet = !useDefault && !TextUtils.isEmpty(walletId);
            showProgress(true);
            new DecryptRequest(password, customWallet, walletId, account, otpAction, new RequestCallback<ContentEntity>() {
                @Override
                public void onSuccess(ContentEntity bean) {
                    showProgress(false);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String code, String message) {
                    showProgress(false);
                    callback.onFailed(code, message);
                }
            }).execute();
        }

        private void showProgress(boolean show) {
            if (activity instanceof BaseViewCompatActivity && !activity.isFinishing()) {
                ((BaseViewCompatActivity) activity).showProgress(show);
            }
        }
    }
}
