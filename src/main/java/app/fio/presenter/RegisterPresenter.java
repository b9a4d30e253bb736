/*
 * Runs the registration steps for a RegisterView: OCR of an ID image, OCR verification, two checks
 * (one keyed by an id, one by tid and token), an ID image upload and the final registration
 * submit. Each method builds a RequestCallback that forwards the entity or the error to a view
 * method if a view is still attached, then executes a request. Progress handling differs by
 * method. submitOcr, submitUpdateAlt and submitOcrVerify show and hide it; fetchContentById and
 * uploadIdvImage never show it; registerInfo hides it only on failure. uploadIdvImage is the only
 * method that checks its inputs and the only one that ignores failures.
 */
package app.fio.presenter;

import android.text.TextUtils;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.IdvImageEntity;
import cn.midelor.bocbill.support.entity.OcrInfoEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.RegisterInfoProtocol;

import app.register.request.CheckFrpResultRequest;
import app.register.request.CheckFrpRetryRequest;

import ocr.OcrInfoRequest;
import ocr.IdvImageUploadRequest;

import contract.RegisterContract;
import contract.RegisterView;

public class RegisterPresenter implements RegisterContract {

    /**
     * The single piece of state; each callback reads it when its answer arrives.
     */
    private RegisterView view;

    @Override
    public void submitOcr(String fcToken, String tid, String frontImageId) {
        if (view != null) {
            view.showProgress(true);
        }

        // submitOcr and submitOcrVerify report through the same onOcrSuccess and onOcrError, so
        // the view cannot tell which of the two answered.
        final RequestCallback<OcrInfoEntity> callback = new RequestCallback<OcrInfoEntity>() {

            @Override
            public void onSuccess(OcrInfoEntity ocrInfoEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onOcrSuccess(ocrInfoEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onOcrError(error, message);
                }
            }
        };

        // OcrInfoRequest is shared with submitOcrVerify: the first argument is "F" here and "V"
        // there. The two empty strings fill the slots where submitOcrVerify passes version and
        // idType. fcToken, tid and frontImageId take the slots where it passes name, idNo and
        // dateOfBirth.
        OcrInfoRequest request = new OcrInfoRequest("F", "", "", fcToken, tid, frontImageId, callback);
        request.execute();
    }

    @Override
    public void fetchContentById(String contentId) {
        // No progress is shown for this call, yet failure calls showProgress(false), which can
        // hide progress that another call started.
        RequestCallback<ContentEntity> callback = new RequestCallback<ContentEntity>() {

            @Override
            public void onSuccess(ContentEntity contentEntity) {
                if (view != null) {
                    // Success leaves progress alone, matching the fact that this method never
                    // turned it on.
                    view.onFetchByIdSuccess(contentEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onFetchByIdError(error, message);
                }
            }
        };

        // Only the contentId is sent, through CheckFrpRetryRequest.
        CheckFrpRetryRequest request = new CheckFrpRetryRequest(contentId, callback);
        request.execute();
    }

    @Override
    public void submitUpdateAlt(String tid, String fcToken) {
        if (view != null) {
            view.showProgress(true);
        }

        RequestCallback<ContentEntity> callback = new RequestCallback<ContentEntity>() {

            @Override
            public void onSuccess(ContentEntity contentEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onUpdateSuccess(contentEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onUpdateError(error, message);
                }
            }
        };

        // tid comes before fcToken here, the reverse of submitOcr's parameter order.
        CheckFrpResultRequest request = new CheckFrpResultRequest(tid, fcToken, callback);
        request.execute();
    }

    @Override
    public void uploadIdvImage(String fileUri, String entityId) {
        // TextUtils.isEmpty treats null and "" alike, so a missing file URI or entity id returns
        // without sending a request or calling the view.
        if (TextUtils.isEmpty(fileUri) || TextUtils.isEmpty(entityId)) {
            return;
        }

        RequestCallback<IdvImageEntity> callback = new RequestCallback<IdvImageEntity>() {

            // The upload never shows progress, so success only delivers the entity.
            @Override
            public void onSuccess(IdvImageEntity content) {
                if (view != null) {
                    view.onIdvImageSuccess(content);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                // No action.
            }
        };

        IdvImageUploadRequest request = new IdvImageUploadRequest(fileUri, entityId, callback);
        request.execute();
    }

    @Override
    public void attachView(RegisterView view) {
        this.view = view;
    }

    @Override
    public void submitOcrVerify(String version, String idType, String name, String idNo, String dateOfBirth) {
        if (view != null) {
            view.showProgress(true);
        }

        final RequestCallback<OcrInfoEntity> callback = new RequestCallback<OcrInfoEntity>() {

            @Override
            public void onSuccess(OcrInfoEntity content) {
                if (view != null) {
                    view.showProgress(false);
                    view.onOcrSuccess(content);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onOcrError(error, message);
                }
            }
        };

        // "V" plus the five caller values fill the same seven-argument constructor that submitOcr
        // uses with "F".
        OcrInfoRequest request = new OcrInfoRequest("V", version, idType, name, idNo, dateOfBirth, callback);
        request.execute();
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void registerInfo(String smsOTPCode, RegisterInfoProtocol.RegisterInfoEntity entity) {
        if (view != null) {
            view.showProgress(true);
        }

        final RequestCallback<ContentEntity> callback = new RequestCallback<ContentEntity>() {

            @Override
            public void onSuccess(ContentEntity content) {
                // On success progress is not hidden here; only onFailure calls
                // showProgress(false).
                if (view != null) {
                    view.onRegisterSuccess(content);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRegisterError(error, message);
                }
            }
        };

        // The SMS OTP code and the entity are passed together in one protocol call.
        RegisterInfoProtocol protocol = new RegisterInfoProtocol(smsOTPCode, entity, callback);
        protocol.execute();
    }
}
