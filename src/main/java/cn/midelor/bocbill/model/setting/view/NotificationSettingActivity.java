/*
 * Screen with a collection notification switch, a voice switch that depends on it, and a row that
 * opens voice type selection. Each onResume asks the presenter to load the flags;
 * onNotifyFlagLoaded passes them to applyNotifySettings, which stores them as status fields,
 * copies the list into the login session and redraws. Switch taps change neither those fields nor
 * the views: they clone the stored states, change the copies and hand both to the presenter.
 */
package cn.midelor.bocbill.model.setting.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.setting.module.NotificationSwitchStatus;
import cn.midelor.bocbill.model.setting.module.ReceiptNotifyFlagEntity;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

import session.UserSessionManager;

import java.util.HashMap;
import java.util.List;

import contract.NotificationSettingPresenter;
import contract.NotificationSettingView;

import app.fio.presenter.ReceiptNotifyPresenter;

public class NotificationSettingActivity extends BaseCompatActivity<NotificationSettingPresenter> implements NotificationSettingView {
    @BindView(R.id.id_switch_collect)
    ImageView idSwitchCollect;
    @BindView(R.id.id_collect_notification)
    RelativeLayout idCollectNotification;

    @BindView(R.id.id_switch_voice)
    ImageView idSwitchVoice;
    @BindView(R.id.id_voice_notification)
    RelativeLayout idVoiceNotification;

    @BindView(R.id.id_left_title)
    TextView idVoiceLeftTitle;
    @BindView(R.id.id_notice_title)
    TextView idNoticeTitle;
    @BindView(R.id.id_voice_type)
    TextView idVoiceType;

    @BindView(R.id.id_voice_notification_voice_title)
    TextView idVoiceTitle;

    @BindView(R.id.id_voice_notification_setting)
    RelativeLayout rlNotificationView;

    /**
     * Last known state per switch, replaced only in applyNotifySettings; the collect and voice
     * states are seeded in initPage, while voiceTypeStatus stays null until an entry of type 6
     * arrives.
     */
    private NotificationSwitchStatus collectStatus;  // 智能收單通知狀態
    private NotificationSwitchStatus voiceStatus;      //語音收報通知狀態
    private NotificationSwitchStatus voiceTypeStatus; //語音類型通知狀態

    /**
     * Closing hides nothing but shows the hint text, greys the voice label, disables the voice
     * switch view and redraws voice as off whatever voiceStatus holds.
     */
    private void updateCollectSwitch(boolean hasOpen) {
        idSwitchCollect.setImageResource(hasOpen ? R.mipmap.button_switch_on_s : R.mipmap.button_switch_off_s);
        idNoticeTitle.setVisibility(hasOpen ? View.GONE : View.VISIBLE);
        idVoiceLeftTitle.setTextColor(hasOpen ? Color.BLACK : getColor(R.color.color_cecece));
        idSwitchVoice.setEnabled(hasOpen);
        if (hasOpen == false) {
            updateVoiceSwitch(false);
        }
    }


    private void updateVoiceSwitch(boolean hasOpen) {
        idSwitchVoice.setImageResource(hasOpen ? R.mipmap.button_switch_on_s : R.mipmap.button_switch_off_s);
        idVoiceTitle.setTextColor(hasOpen ? getColor(R.color.color_24272b) : getColor(R.color.color_cecece));
        idVoiceType.setTextColor(hasOpen ? getColor(R.color.color_959595) : getColor(R.color.color_cecece));
    }

    /**
     * Entries of types other than 1, 2 and 6 are ignored, and a repeated type overwrites the
     * earlier state. Order matters for drawing: an open type 2 entry followed by a closed type 1
     * entry leaves the voice switch drawn off while voiceStatus still holds it open.
     */
    private void applyNotifySettings(ReceiptNotifyFlagEntity receiptNotifyFlagEntity) {
        if (UserSessionManager.getInstance().getLoginEntity() != null) {
            UserSessionManager.getInstance().getLoginEntity().setNotifyList(receiptNotifyFlagEntity.getNotifyList());
        }
        List<AutoLoginSucEntity.NotifyListBean> notifyListBeans = receiptNotifyFlagEntity.getNotifyList();
        for (int j = 0; j < notifyListBeans.size(); j++) {
            AutoLoginSucEntity.NotifyListBean notifyListBean = notifyListBeans.get(j);
            if ("1".equals(notifyListBean.getNotifyType())) {
                // Status "1" means open; any other value, including null, counts as closed.
                boolean openStatus = TextUtils.equals(notifyListBean.getNotifyStatus(), "1");
                collectStatus = new NotificationSwitchStatus(notifyListBean);
                updateCollectSwitch(openStatus);

            } else if ("2".equals(notifyListBean.getNotifyType())) {
                boolean openStatus = TextUtils.equals(notifyListBean.getNotifyStatus(), "1");
                voiceStatus = new NotificationSwitchStatus(notifyListBean);
                updateVoiceSwitch(openStatus);
                // The voice type row is clickable only while voice notification is open.
                rlNotificationView.setEnabled(openStatus);
            } else if ("6".equals(notifyListBean.getNotifyType())) {
                voiceTypeStatus = new NotificationSwitchStatus(notifyListBean);
                // For type 6 the status picks a label instead: "0" shows SET2_12_1 and any other
                // value SET2_12_2.
                boolean chineseEnable = TextUtils.equals(notifyListBean.getNotifyStatus(), "0");
                idVoiceType.setText(getString(chineseEnable ? R.string.SET2_12_1 : R.string.SET2_12_2));
            }
        }

    }


    /**
     * Passes the current voice type state under the key COLLECTVOICESTATUS; before any type 6
     * entry is loaded that value is null.
     */
    @OnClick(R.id.id_voice_notification_setting)
    public void onViewClicked() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("COLLECTVOICESTATUS", voiceTypeStatus);
        ActivitySkipUtil.startAnotherActivity(this, VoiceSelSettingActivity.class, values, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    public void onNotifyFlagLoaded(ReceiptNotifyFlagEntity receiptNotifyFlagEntity) {
        applyNotifySettings(receiptNotifyFlagEntity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_notification_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the flags are fetched again after the voice type
        // screen closes.
        presenter.loadNotifyFlag();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SET03_8);
        // Seeds both states as closed so the click listeners have an object to clone before the
        // first load; the switches are drawn off until flags arrive.
        collectStatus = new NotificationSwitchStatus("1", "0");
        voiceStatus = new NotificationSwitchStatus("2", "0");
        updateCollectSwitch(false);
        updateVoiceSwitch(false);


        idSwitchCollect.setOnClickListener(new OnOnlySingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // Clones leave the stored states matching what is drawn until new flags are
                // applied.
                NotificationSwitchStatus currentCollectSwitchStatus = collectStatus.clone();
                NotificationSwitchStatus currentVoiceSwitchStatus = voiceStatus.clone();
                if (currentCollectSwitchStatus.isOpen()) {
                    currentCollectSwitchStatus.close();
                    // Voice is sent closed in both branches: turning collection off closes voice
                    // too, and turning it on starts voice off. Example: collect open, voice open
                    // is sent as collect closed, voice closed.
                    currentVoiceSwitchStatus.close();
                    presenter.updateNotificationSwitch(currentCollectSwitchStatus, currentVoiceSwitchStatus);
                } else {
                    currentCollectSwitchStatus.open();
                    currentVoiceSwitchStatus.close();
                    presenter.updateNotificationSwitch(currentCollectSwitchStatus, currentVoiceSwitchStatus);
                }
            }
        });

        idSwitchVoice.setOnClickListener(new OnOnlySingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                NotificationSwitchStatus currentCollectSwitchStatus = collectStatus.clone();
                NotificationSwitchStatus currentVoiceSwitchStatus = voiceStatus.clone();
                // Voice cannot be toggled while collection is closed, so the tap is dropped with
                // no request; otherwise only the voice copy flips and the collect copy is sent
                // unchanged.
                if (currentCollectSwitchStatus.isOpen() == false) {
                    return;
                }

                if (currentVoiceSwitchStatus.isOpen()) {
                    currentVoiceSwitchStatus.close();
                    presenter.updateNotificationSwitch(currentCollectSwitchStatus, currentVoiceSwitchStatus);
                } else {
                    currentVoiceSwitchStatus.open();
                    presenter.updateNotificationSwitch(currentCollectSwitchStatus, currentVoiceSwitchStatus);
                }
            }
        });
    }

    @Override
    public void showError(String error_msg) {
        showMessageDialog(getContext(), error_msg);
    }

    @Override
    public NotificationSettingPresenter getPresenter() {
        return new ReceiptNotifyPresenter();
    }


}
