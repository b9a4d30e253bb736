/*
 * Binds NotificationSettingActivity's nine view fields and wires the voice type row's click to
 * onViewClicked. Each required lookup throws if the id is missing or the view has another type.
 * The row is also kept in settingView so unbind can detach its click listener after clearing the
 * fields; a second unbind throws.
 */
package cn.midelor.bocbill.model.setting.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class NotificationSettingActivity_ViewBinding implements Unbinder {
  private NotificationSettingActivity activity;

  private View settingView;

  @UiThread
  public NotificationSettingActivity_ViewBinding(NotificationSettingActivity activity,
      View source) {
    this.activity = activity;

    activity.idCollectNotification = Utils.findRequiredViewAsType(source, R.id.id_collect_notification, "field 'idCollectNotification'", RelativeLayout.class);
    activity.idVoiceNotification = Utils.findRequiredViewAsType(source, R.id.id_voice_notification, "field 'idVoiceNotification'", RelativeLayout.class);
    activity.idSwitchCollect = Utils.findRequiredViewAsType(source, R.id.id_switch_collect, "field 'idSwitchCollect'", ImageView.class);
    activity.idSwitchVoice = Utils.findRequiredViewAsType(source, R.id.id_switch_voice, "field 'idSwitchVoice'", ImageView.class);
    activity.idVoiceLeftTitle = Utils.findRequiredViewAsType(source, R.id.id_left_title, "field 'idVoiceLeftTitle'", TextView.class);
    activity.idNoticeTitle = Utils.findRequiredViewAsType(source, R.id.id_notice_title, "field 'idNoticeTitle'", TextView.class);
    activity.idVoiceType = Utils.findRequiredViewAsType(source, R.id.id_voice_type, "field 'idVoiceType'", TextView.class);
    activity.idVoiceTitle = Utils.findRequiredViewAsType(source, R.id.id_voice_notification_voice_title, "field 'idVoiceTitle'", TextView.class);
    View view;
    // The row is looked up once as a plain View and then cast, because the same instance is both a
    // field and the click target; the description names both uses so a missing id reports each.
    view = Utils.findRequiredView(source, R.id.id_voice_notification_setting, "field 'rlNotificationView' and method 'onViewClicked'");
    activity.rlNotificationView = Utils.castView(view, R.id.id_voice_notification_setting, "field 'rlNotificationView'", RelativeLayout.class);
    settingView = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable posted to the main
    // thread runs, so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSettingActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.idCollectNotification = null;
    activity.idVoiceNotification = null;
    activity.idSwitchCollect = null;
    activity.idSwitchVoice = null;
    activity.idVoiceLeftTitle = null;
    activity.idNoticeTitle = null;
    activity.idVoiceType = null;
    activity.idVoiceTitle = null;
    activity.rlNotificationView = null;
    // Removing the listener stops the kept view from calling onViewClicked on an activity whose
    // view fields are now null.
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
