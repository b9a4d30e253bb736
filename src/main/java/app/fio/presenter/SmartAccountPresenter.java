/*
 * Loads and submits a smart account limit setting for a SmartAccountView. loadSmartAccount fetches
 * a SmartAccountEntity through MerchantInfoRequest. submitSmartAccount sends limit, flag and
 * description through SmartLimitRequest and, on success, also posts an EventEntity on the default
 * EventBus so that its subscribers are notified. submitSmartAccount sends nothing when no view is
 * attached, while loadSmartAccount sends its request either way.
 */
package app.fio.presenter;

import cn.midelor.bocbill.support.entity.SmartAccountEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import network.request.SmartLimitRequest;

import app.login.MerchantInfoRequest;

import account.SmartAccountContract;
import account.SmartAccountView;

import org.greenrobot.eventbus.EventBus;

public class SmartAccountPresenter implements SmartAccountContract {

    private SmartAccountView view;

    @Override
    public void submitSmartAccount(String limit, String flag, String des) {
        // Without a view the submit is skipped entirely, so no request and no event follow.
        if (view == null) {
            return;
        }

        this.view.showProgress(true);

        // Typed to Object because the success result itself is not used; onSubmitSuccess takes no
        // argument.
        RequestCallback<Object> callback = new RequestCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                // Returning here also skips the EventBus post, so the event is sent only while a
                // view is still attached.
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onSubmitSuccess();

                // 发送事件查询
                EventBus.getDefault().post(new EventEntity(126, ""));
            }

            @Override
            public void onFailure(String error, String message) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onSubmitError(error, message);
            }
        };

        // The constructor takes the values as des, flag, limit, the reverse of this method's
        // parameter order.
        SmartLimitRequest requestEntity = new SmartLimitRequest(des, flag, limit, callback);
        requestEntity.execute();
    }

    @Override
    public void attachView(SmartAccountView view) {
        this.view = view;
    }

    @Override
    public void loadSmartAccount() {
        if (view != null) {
            view.showProgress(true);
        }

        // The answer goes to onLoadSuccess or onLoadError after progress is hidden.
        RequestCallback<SmartAccountEntity> callback = new RequestCallback<SmartAccountEntity>() {

            @Override
            public void onSuccess(SmartAccountEntity mSmartAccountEntity) {
                if (view != null) {
                    view.showProgress(false);
                    view.onLoadSuccess(mSmartAccountEntity);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onLoadError(error, message);
                }
            }
        };

        // The account data comes from MerchantInfoRequest, which takes only the callback.
        MerchantInfoRequest api = new MerchantInfoRequest(callback);
        api.execute();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
