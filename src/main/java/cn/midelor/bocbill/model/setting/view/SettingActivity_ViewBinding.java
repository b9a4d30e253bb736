/*
 * Binds SettingActivity's views by id and routes taps on six of them to its onClick through
 * debouncing listeners. Views that take a click are also kept in private fields so unbind can
 * remove their listeners. unbind first nulls every field it set on the activity, then detaches
 * each listener and drops the view. target is cleared at the start of unbind, so a second call
 * throws.
 */
package cn.midelor.bocbill.model.setting.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.ImageArrowView;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * Kept here because unbind nulls the activity's fields before detaching listeners, and
     * id_setting_limit has no activity field at all.
     */
    private View languageView;
    private View passwordView;
    private View notificationView;
    private View collectionView;
    private View refundApproveView;
    private View limitView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // One local is reused for every lookup. Each listener captures the constructor's target
        // parameter rather than this.target, so it keeps reaching the activity until unbind
        // removes it.
        View view;
        // Finding the untyped view first lets it receive the listener, while castView fills the
        // typed field. A missing id or a wrong type throws with the quoted description.
        view = Utils.findRequiredView(source, R.id.id_setting_language, "field 'idSettingLanguage' and method 'onClick'");
        target.idSettingLanguage = Utils.castView(view, R.id.id_setting_language, "field 'idSettingLanguage'", ImageArrowView.class);
        languageView = view;
        // The debouncing listener ignores a further click until the current one has been handled,
        // so a fast double tap opens only one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_setting_password, "field 'idSettingPassword' and method 'onClick'");
        target.idSettingPassword = Utils.castView(view, R.id.id_setting_password, "field 'idSettingPassword'", ImageArrowView.class);
        passwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_setting_notification, "field 'idSettingNotification' and method 'onClick'");
        target.idSettingNotification = Utils.castView(view, R.id.id_setting_notification, "field 'idSettingNotification'", ImageArrowView.class);
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_setting_collection, "field 'idSettingCollection' and method 'onClick'");
        target.idSettingCollection = Utils.castView(view, R.id.id_setting_collection, "field 'idSettingCollection'", ImageArrowView.class);
        collectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These four containers are only shown or hidden by the activity, so they get no listener.
        target.idSettingNotificationView = Utils.findRequiredView(source, R.id.id_setting_notification_view, "field 'idSettingNotificationView'");
        target.idSettingCollectionView = Utils.findRequiredView(source, R.id.id_setting_collection_view, "field 'idSettingCollectionView'");
        target.idSettingLimitQueryView = Utils.findRequiredView(source, R.id.id_limit_query_view, "field 'idSettingLimitQueryView'");
        target.mLlRefundApprove = Utils.findRequiredView(source, R.id.ll_refund_approve, "field 'mLlRefundApprove'");
        view = Utils.findRequiredView(source, R.id.iv_refund_approve, "field 'mIvRefundApprove' and method 'onClick'");
        target.mIvRefundApprove = Utils.castView(view, R.id.iv_refund_approve, "field 'mIvRefundApprove'", ImageArrowView.class);
        refundApproveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound for its click only, which is why the description mentions just the method.
        view = Utils.findRequiredView(source, R.id.id_setting_limit, "method 'onClick'");
        limitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeat call fail at the check above instead of clearing
        // twice.
        this.target = null;

        target.idSettingLanguage = null;
        target.idSettingPassword = null;
        target.idSettingNotification = null;
        target.idSettingCollection = null;
        target.idSettingNotificationView = null;
        target.idSettingCollectionView = null;
        target.idSettingLimitQueryView = null;
        target.mLlRefundApprove = null;
        target.mIvRefundApprove = null;

        // Removing each listener also drops the anonymous class's reference to the activity, then
        // the saved view itself is released.
        languageView.setOnClickListener(null);
        languageView = null;
        passwordView.setOnClickListener(null);
        passwordView = null;
        notificationView.setOnClickListener(null);
        notificationView = null;
        collectionView.setOnClickListener(null);
        collectionView = null;
        refundApproveView.setOnClickListener(null);
        refundApproveView = null;
        limitView.setOnClickListener(null);
        limitView = null;
    }
}
