/*
 * Drives a FioView through seven network calls: init, validity check, registration request,
 * registration response, OTP verification, and alternate check and verify variants. Each method
 * first shows progress if a view is attached. It then builds a RequestCallback that hides progress
 * and forwards the entity or the error to a matching view method, and finally executes a request
 * object. No result is stored and no call starts another; the only shared state is the view field
 * that attachView and detachView set and clear. The caller decides the order of steps and carries
 * values such as tid, fcToken and sdkToken from one answer into the next call.
 */
package app.fio.presenter;

import cn.midelor.bocbill.support.entity.FioCheckValidEntity;
import cn.midelor.bocbill.support.entity.FioInitEntity;
import cn.midelor.bocbill.support.entity.FioRegRequestEntity;
import cn.midelor.bocbill.support.entity.FioRegResponseEntity;
import cn.midelor.bocbill.support.entity.FioVerifyOtpEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import network.fio.FioRegistrationResponseRequest;
import network.fio.FioInitRequest;
import network.fio.FioCheckValidRequest;
import network.fio.FioRegistrationRequest;
import network.fio.FioVerifyOtpRequest;
import network.fio.LoginFioVerifyOtpRequest;
import network.fio.LoginFioCheckValidRequest;

import contract.FioContract;
import contract.FioView;

public class FioPresenter implements FioContract {

    /**
     * Read inside every callback when the answer arrives, so detaching before then silences that
     * callback.
     */
    private FioView view;

    @Override
    public void submitInit(String tid, String fcToken) {
        // Progress is shown only when a view is attached now, but the request is still sent when
        // none is.
        if (view != null) {
            view.showProgress(true);
        }

        final RequestCallback<FioInitEntity> callback = new RequestCallback<FioInitEntity>() {

            @Override
            public void onSuccess(FioInitEntity fioInitEntity) {
                // Progress is hidden and the result is delivered in one null check, so a view that
                // detached misses both.
                if (view != null) {
                    view.showProgress(false);
                    view.onInitSuccess(fioInitEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onInitError(error, message);
                }
            }
        };

        // tid and fcToken go to FioInitRequest; the answer reaches onInitSuccess or onInitError.
        FioInitRequest request = new FioInitRequest(tid, fcToken, callback);
        request.execute();
    }

    @Override
    public void checkValid(String sdkToken) {
        if (view != null) {
            view.showProgress(true);
        }

        // checkValid and checkValidAlt report through the same onCheckValidSuccess and
        // onCheckValidError, so the view cannot tell from the callback which of the two requests
        // answered.
        final RequestCallback<FioCheckValidEntity> callback = new RequestCallback<FioCheckValidEntity>() {

            @Override
            public void onSuccess(FioCheckValidEntity fioCheckValidEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCheckValidSuccess(fioCheckValidEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCheckValidError(error, message);
                }
            }
        };

        // Sends only the sdkToken; checkValidAlt sends sdk as well, through a different request
        // class.
        FioCheckValidRequest request = new FioCheckValidRequest(sdkToken, callback);
        request.execute();
    }

    @Override
    public void submitRegistration(String signedChData, String sdkToken, String sdk) {
        if (view != null) {
            view.showProgress(true);
        }

        final RequestCallback<FioRegRequestEntity> callback = new RequestCallback<FioRegRequestEntity>() {

            @Override
            public void onSuccess(FioRegRequestEntity fioRegRequestEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRegRequestSuccess(fioRegRequestEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRegRequestError(error, message);
                }
            }
        };

        // All three strings are passed in the order received, with the callback last.
        FioRegistrationRequest request = new FioRegistrationRequest(signedChData, sdkToken, sdk, callback);
        request.execute();
    }

    @Override
    public void submitRegResponse(String tid, String fcToken, String regrsp) {
        if (view != null) {
            view.showProgress(true);
        }

        // Answers are typed FioRegResponseEntity, unlike submitRegistration, which gets a
        // FioRegRequestEntity.
        final RequestCallback<FioRegResponseEntity> callback = new RequestCallback<FioRegResponseEntity>() {

            @Override
            public void onSuccess(FioRegResponseEntity fioRegResponseEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRegResponseSuccess(fioRegResponseEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRegResponseError(error, message);
                }
            }
        };

        // tid and fcToken take the same positions as in FioInitRequest, with regrsp added before
        // the callback.
        FioRegistrationResponseRequest request = new FioRegistrationResponseRequest(tid, fcToken, regrsp, callback);
        request.execute();
    }

    @Override
    public void attachView(FioView view) {
        this.view = view;
    }

    @Override
    public void verifyOtp(String sdkToken, String otp) {
        if (view != null) {
            view.showProgress(true);
        }

        // verifyOtp and verifyOtpAlt build identical callbacks; only the request class, and so the
        // call made, differs.
        final RequestCallback<FioVerifyOtpEntity> callback = new RequestCallback<FioVerifyOtpEntity>() {

            @Override
            public void onSuccess(FioVerifyOtpEntity fioVerifyOtpEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onVerifyOtpSuccess(fioVerifyOtpEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onVerifyOtpError(error, message);
                }
            }
        };

        FioVerifyOtpRequest request = new FioVerifyOtpRequest(sdkToken, otp, callback);
        request.execute();
    }

    @Override
    public void verifyOtpAlt(String sdkToken, String otp) {
        if (view != null) {
            view.showProgress(true);
        }

        final RequestCallback<FioVerifyOtpEntity> callback = new RequestCallback<FioVerifyOtpEntity>() {

            @Override
            public void onSuccess(FioVerifyOtpEntity fioVerifyOtpEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onVerifyOtpSuccess(fioVerifyOtpEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onVerifyOtpError(error, message);
                }
            }
        };

        // Same arguments as FioVerifyOtpRequest, passed to LoginFioVerifyOtpRequest instead.
        LoginFioVerifyOtpRequest request = new LoginFioVerifyOtpRequest(sdkToken, otp, callback);
        request.execute();
    }

    @Override
    public void detachView() {
        // Any of the seven requests still pending will then return without showing progress or
        // results.
        view = null;
    }

    @Override
    public void checkValidAlt(String sdkToken, String sdk) {
        if (view != null) {
            view.showProgress(true);
        }

        final RequestCallback<FioCheckValidEntity> callback = new RequestCallback<FioCheckValidEntity>() {

            @Override
            public void onSuccess(FioCheckValidEntity fioCheckValidEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCheckValidSuccess(fioCheckValidEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCheckValidError(error, message);
                }
            }
        };

        // Sends sdkToken and sdk through LoginFioCheckValidRequest, reporting like checkValid.
        LoginFioCheckValidRequest request = new LoginFioCheckValidRequest(sdkToken, sdk, callback);
        request.execute();
    }
}
