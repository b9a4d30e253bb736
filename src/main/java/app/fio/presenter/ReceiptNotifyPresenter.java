/*
 * Reads and changes receipt notification switches for a NotificationSettingView. Both public
 * methods return at once when no view is attached. Otherwise they show progress and send a
 * request, and on the answer they hide progress and pass a ReceiptNotifyFlagEntity or the error
 * message to the view. A read and an update report through the same onNotificationSuccess and
 * onNotificationError, so they look alike to the view. The error string from the callback is
 * dropped, and only the message is passed on.
 */
package app.fio.presenter;

import cn.midelor.bocbill.model.setting.module.NotificationSwitchStatus;
import cn.midelor.bocbill.model.setting.module.ReceiptNotifyFlagEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.request2.NotifyStatusRequest;
import app.request2.NotifySwitchRequest;

import java.util.Arrays;
import java.util.List;

import contract.NotificationSettingPresenter;
import contract.NotificationSettingView;

/**
 * 通知管理查询接口
 */
public class ReceiptNotifyPresenter implements NotificationSettingPresenter {

    private NotificationSettingView view;

    @Override
    public void loadReceiptNotify() {
        // No request is sent without a view, so a call made before attachView is lost rather than
        // deferred.
        if (view == null) {
            return;
        }

        view.showProgress(true);

        // Same shape as the update callback, so both results land in the same view methods.
        RequestCallback<ReceiptNotifyFlagEntity> callback = new RequestCallback<ReceiptNotifyFlagEntity>() {

            @Override
            public void onSuccess(ReceiptNotifyFlagEntity content) {
                if (view != null) {
                    view.showProgress(false);
                    view.onNotificationSuccess(content);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    // Only the message reaches the view; the error argument is not forwarded.
                    view.onNotificationError(message);
                }
            }
        };

        NotifyStatusRequest api = new NotifyStatusRequest(callback);
        api.execute();
    }

    @Override
    public void updateNotificationSwitch(NotificationSwitchStatus... switchStatuses) {
        // Arrays.asList wraps the varargs array in a fixed-size list. A call with no arguments
        // gives an empty list, which is still sent. If the array itself is null, asList throws
        // NullPointerException here, before the view check.
        List<NotificationSwitchStatus> statusList = Arrays.asList(switchStatuses);

        if (view == null) {
            return;
        }

        // Progress is shown only after the view check above, so it is always paired with a
        // callback that can hide it.
        view.showProgress(true);

        RequestCallback<ReceiptNotifyFlagEntity> callback = new RequestCallback<ReceiptNotifyFlagEntity>() {

            @Override
            public void onSuccess(ReceiptNotifyFlagEntity content) {
                if (view != null) {
                    view.showProgress(false);
                    view.onNotificationSuccess(content);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onNotificationError(message);
                }
            }
        };

        // The update answers with the full flag entity, which the view handles the same way as a
        // fresh read.
        NotifySwitchRequest api = new NotifySwitchRequest(statusList, callback);
        api.execute();
    }

    @Override
    public void attachView(NotificationSettingView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
