/*
 * Fetches promotion data for a ServerAgreementView in two chained calls. fetchActivity sends mCode
 * through ActivityRequest, and on success the returned value becomes the name for
 * PromotionRequest. Progress shown at the start stays on across both calls and is hidden only when
 * the second call succeeds or either call fails. Both failures go to the same onPromotionError, so
 * the view cannot tell which step failed.
 */
package app.fio.presenter;

import cn.midelor.bocbill.support.entity.ActivityEntity;
import cn.midelor.bocbill.support.entity.PromotionEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.request2.ActivityRequest;
import app.request2.PromotionRequest;

import contract.ServerAgreementPresenter;
import contract.ServerAgreementView;

/**
 * 推广计划接口获取
 */
public class PromotionPresenter implements ServerAgreementPresenter {

    private ServerAgreementView view;

    @Override
    public void fetchActivity(String mCode) {
        // Progress stays on through both requests; nothing in this callback hides it on success.
        if (view != null) {
            view.showProgress(true);
        }

        RequestCallback<ActivityEntity> callback = new RequestCallback<ActivityEntity>() {

            @Override
            public void onSuccess(ActivityEntity activityEntity) {
                // With no view the chain stops here, so the second request is never sent.
                if (view == null) {
                    return;
                }

                // Example: an ActivityEntity whose value is "A1" starts PromotionRequest("A1",
                // ...), and only that call's callbacks end the progress.
                queryPromotion(activityEntity.getValue());
            }

            @Override
            public void onFailure(String error, String message) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onPromotionError(error, message);
            }
        };

        ActivityRequest requestEntity = new ActivityRequest(mCode, callback);
        requestEntity.execute();
    }

    /**
     * Called only from fetchActivity's success callback after a view was seen; its own callbacks
     * check the view again because it may detach while this second request runs.
     */
    private void queryPromotion(String name) {

        RequestCallback<PromotionEntity> callback = new RequestCallback<PromotionEntity>() {

            @Override
            public void onSuccess(PromotionEntity promotionEntity) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onPromotionSuccess(promotionEntity);
            }

            @Override
            public void onFailure(String error, String message) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onPromotionError(error, message);
            }
        };

        // The name is passed on without any check, so an empty or null value from the first call
        // goes straight into this request.
        PromotionRequest api = new PromotionRequest(name, callback);
        api.execute();
    }

    @Override
    public void attachView(ServerAgreementView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
