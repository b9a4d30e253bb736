/*
 * ButterKnife view binding for RangeSeekBar. The constructor finds the seek bar and both hint
 * labels by id in the source view and assigns them to the target's fields, and unbind clears them.
 */
package cn.midelor.bocbill.support.widget;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class RangeSeekBar_ViewBinding implements Unbinder {
    private RangeSeekBar target;

    @UiThread
    public RangeSeekBar_ViewBinding(RangeSeekBar target) {
        // The widget is its own view root, so its subviews are searched inside it.
        this(target, target);
    }

    @UiThread
    public RangeSeekBar_ViewBinding(RangeSeekBar target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted field name appears in that error message.
        target.sb_select = Utils.findRequiredViewAsType(source, R.id.sb_select, "field 'sb_select'", SeekBar.class);
        target.tv_hint_min = Utils.findRequiredViewAsType(source, R.id.tv_hint_min, "field 'tv_hint_min'", TextView.class);
        target.tv_hint_max = Utils.findRequiredViewAsType(source, R.id.tv_hint_max, "field 'tv_hint_max'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RangeSeekBar target = this.target;
        // A second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is detached before its fields are cleared.
        this.target = null;

        target.sb_select = null;
        target.tv_hint_min = null;
        target.tv_hint_max = null;
    }
}
