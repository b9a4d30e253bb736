/*
 * Settings menu that opens one sub-screen for each tapped row and shows or hides rows by the
 * logged-in user's role. The generated binding routes taps on six ids to onClick, which maps each
 * id to an activity. initPage sets the toolbar and the title from the intent, then reads the
 * session entity. Cashier roles see the notification row and not the collection, limit query or
 * refund approval rows; every other role sees the reverse.
 */
package cn.midelor.bocbill.model.setting.view;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.collectionlimit.view.CollectionLimitActivity;
import cn.midelor.bocbill.model.refundapprove.view.RefundApproveListActivity;
import cn.midelor.bocbill.model.setting.language.LanguageSettingActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.UserRoleEnum;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.widget.ImageArrowView;

import session.UserSessionManager;

public class SettingActivity extends BaseCompatActivity implements View.OnClickListener {

    @BindView(R.id.id_setting_language)
    ImageArrowView idSettingLanguage;
    @BindView(R.id.id_setting_password)
    ImageArrowView idSettingPassword;
    @BindView(R.id.id_setting_notification)
    ImageArrowView idSettingNotification;
    @BindView(R.id.id_setting_collection)
    ImageArrowView idSettingCollection;
    @BindView(R.id.id_setting_notification_view)//收款声音
            View idSettingNotificationView;
    @BindView(R.id.id_setting_collection_view)//收付快捷将
            View idSettingCollectionView;
    @BindView(R.id.id_limit_query_view)
            View idSettingLimitQueryView;
    @BindView(R.id.ll_refund_approve)//退款审批
            View mLlRefundApprove;
    @BindView(R.id.iv_refund_approve)
    ImageArrowView mIvRefundApprove;

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    @OnClick({R.id.id_setting_language, R.id.id_setting_password, R.id.id_setting_notification, R.id.id_setting_collection, R.id.id_setting_limit, R.id.iv_refund_approve})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_setting_language:
                ActivitySkipUtil.startAnotherActivity(this, LanguageSettingActivity.class);
                break;
            case R.id.id_setting_password:
                ActivitySkipUtil.startAnotherActivity(this, PasswordSettingActivity.class);
                break;
            case R.id.id_setting_notification: //声音
                ActivitySkipUtil.startAnotherActivity(this, NotificationSettingActivity.class);
                break;
            case R.id.id_setting_collection://收付
                ActivitySkipUtil.startAnotherActivity(this, CollectionTypeActivity.class);
                break;
            // id_setting_limit has no field of its own; only its click is bound.
            case R.id.id_setting_limit:
                ActivitySkipUtil.startAnotherActivity(this, CollectionLimitActivity.class);
                break;
            case R.id.iv_refund_approve:
                ActivitySkipUtil.startAnotherActivity(this, RefundApproveListActivity.class);
                break;
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        configureToolbarLayout(true);
        // The title comes from the caller's extra_data; a missing extra passes null.
        setTitleText(getIntent().getStringExtra("extra_data"));
        AutoLoginSucEntity autoLoginSucEntity = UserSessionManager.getInstance().getAutoLoginSucEntity();
        // With no session entity, every row keeps the visibility set in the layout.
        if (autoLoginSucEntity != null) {
            // The enum keys call equals on the role, so a null role falls into the non-cashier
            // branch and sees the collection, limit and refund rows.
            if (UserRoleEnum.ORDCASHIER.getKey().equals(autoLoginSucEntity.getRole())
                    || UserRoleEnum.ADMCASHIER.getKey().equals(autoLoginSucEntity.getRole())) {
                idSettingNotificationView.setVisibility(View.VISIBLE);
                idSettingCollectionView.setVisibility(View.GONE);
                idSettingLimitQueryView.setVisibility(View.GONE);
                mLlRefundApprove.setVisibility(View.GONE);
            } else {
                idSettingCollectionView.setVisibility(View.VISIBLE);
                idSettingNotificationView.setVisibility(View.GONE);
                idSettingLimitQueryView.setVisibility(View.VISIBLE);
                mLlRefundApprove.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Object getPresenter() {
        return null;
    }
}
