/*
 * Lets the user choose between two voice broadcast options and saves the choice through the
 * presenter. initPage ticks the option given by the incoming NotificationSwitchStatus and leaves
 * the right toolbar button disabled and grey. Tapping an option sets isFirstSelected, ticks that
 * row and enables the button. The button sends a status with the fixed value "6" and either "0"
 * for the first option or "1" for the second. A success callback closes the screen.
 */
package cn.midelor.bocbill.model.setting.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.setting.module.NotificationSwitchStatus;
import cn.midelor.bocbill.model.setting.module.ReceiptNotifyFlagEntity;
import cn.midelor.bocbill.support.dialog.OnOnlySingleClickListener;
import cn.midelor.bocbill.support.widget.ImageArrowView;

import contract.NotificationSettingPresenter;
import contract.NotificationSettingView;

import app.fio.presenter.ReceiptNotifyPresenter;

/**
 * 声音播报选择界面
 */
public class VoiceSelSettingActivity extends BaseCompatActivity<NotificationSettingPresenter> implements NotificationSettingView {

    @BindView(R.id.id_voice_first)
    ImageArrowView idVoiceFirst;
    @BindView(R.id.id_voice_second)
    ImageArrowView idVoiceSecond;
    /**
     * Defaults to false. An incoming status other than "0", including null, also maps to the
     * second option.
     */
    private boolean isFirstSelected;

    @Override
    protected int getLayoutId() {
        return R.layout.act_voice_setting_view;
    }

    /**
     * Shows exactly one tick and enables the save button with white text. It runs only after a
     * tap, so the button stays disabled until the user picks.
     */
    private void updateSelection() {
        setRightButtonEnabled(true);
        setRightButtonTextColor(Color.WHITE);
        if (isFirstSelected) {
            idVoiceFirst.setRightImageShow(true);
            idVoiceSecond.setRightImageShow(false);
        } else {
            idVoiceSecond.setRightImageShow(true);
            idVoiceFirst.setRightImageShow(false);
        }
    }

    @Override
    public void onSwitchSuccess(ReceiptNotifyFlagEntity receiptNotifyFlagEntity) {
        // Closes without setting a result; the returned entity is not read.
        finish();
    }

    @Override
    public void showError(String error) {
        // Errors are shown in a message dialog.
        showMessageDialog(getContext(), error);
    }

    @OnClick({R.id.id_voice_first, R.id.id_voice_second})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_voice_first:
                isFirstSelected = true;
                updateSelection();
                break;
            case R.id.id_voice_second:
                isFirstSelected = false;
                updateSelection();
                break;
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SET03_8);
        setRightButtonText(getString(R.string.SET2_12_3));
        setRightButtonEnabled(false);
        // The grey text marks the disabled state until updateSelection turns it white.
        setRightButtonTextColor(ContextCompat.getColor(this, R.color.gray_bd));

        // Both rows use the same tick image; only its visibility shows which option is chosen.
        idVoiceFirst.setRightImage(R.mipmap.icon_check_choose_tick);
        idVoiceSecond.setRightImage(R.mipmap.icon_check_choose_tick);
        idVoiceFirst.setRightImageShow(false);
        idVoiceSecond.setRightImageShow(false);
        // Each step is checked because the screen may open without extras, in which case no row is
        // ticked.
        if(getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().getSerializable("COLLECTVOICESTATUS") != null){
            NotificationSwitchStatus status = (NotificationSwitchStatus)
                    getIntent().getExtras().getSerializable("COLLECTVOICESTATUS");
            if(status != null){
                // An update status of "0" ticks the first row; any other value, for example "1" or
                // null, ticks the second.
                if(TextUtils.equals(status.getUpdateStatus(), "0")){
                    isFirstSelected = true;
                    idVoiceFirst.setRightImageShow(true);
                }else{
                    isFirstSelected = false;
                    idVoiceSecond.setRightImageShow(true);
                }
            }
        }

        rightButton.setOnClickListener(new OnOnlySingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Built at tap time, so it reflects the latest selection: the first row sends
                // ("6", "0"), the second sends ("6", "1").
                NotificationSwitchStatus entity = new NotificationSwitchStatus("6", isFirstSelected?"0":"1");
                presenter.updateNotificationSwitch(entity);
            }
        });
    }

    @Override
    public NotificationSettingPresenter getPresenter() {
        // A ReceiptNotifyPresenter serves as the NotificationSettingPresenter that sends the
        // update.
        return new ReceiptNotifyPresenter();
    }

}
