package presenter;

import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.contract.ForgetPwdContract;
import app.contract.ForgetPwdPresenterContract;
import app.request2.ForgotQuesAnswerRequest;

/**
 * Forgot password: sends the answers to the security questions (forgot/forgotQuesAnswer).
 * The server answers with the mobile number for the OTP and whether an eKYC check comes first.
 */
public class ForgetPwdQuestionPresenterImpl implements ForgetPwdContract {

    private ForgetPwdPresenterContract view;

    @Override
    public void attachView(ForgetPwdPresenterContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * @param account    user name the questions belong to
     * @param answerJson answers as a JSON object, question id to answer
     */
    @Override
    public void onCodeSent(String account, String answerJson) {
        if (view != null) {
            view.showProgress(true);
        }
        new ForgotQuesAnswerRequest(account, answerJson, new RequestCallback<ForgetPwdEntity>() {
            @Override
            public void onSuccess(ForgetPwdEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    view.onForgetPwdLoaded(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.onFailed(errorCode, errorMsg);
                }
            }
        }).execute();
    }
}
