package cn.midelor.bocbill.model.setting.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.ImageArrowView;

public class VoiceSelSettingActivity_ViewBinding implements Unbinder {
    private VoiceSelSettingActivity target;

    private View voiceFirstView;
    private View voiceSecondView;

    @UiThread
    public VoiceSelSettingActivity_ViewBinding(VoiceSelSettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.id_voice_first, "field 'idVoiceFirst' and method 'onViewClicked'");
        target.idVoiceFirst = Utils.castView(view, R.id.id_voice_first, "field 'idVoiceFirst'", ImageArrowView.class);
        voiceFirstView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_voice_second, "field 'idVoiceSecond' and method 'onViewClicked'");
        target.idVoiceSecond = Utils.castView(view, R.id.id_voice_second, "field 'idVoiceSecond'", ImageArrowView.class);
        voiceSecondView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceSelSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idVoiceFirst = null;
        target.idVoiceSecond = null;

        voiceFirstView.setOnClickListener(null);
        voiceFirstView = null;
        voiceSecondView.setOnClickListener(null);
        voiceSecondView = null;
    }
}
