/*
 * Wires the holder's icon and name fields to views found by id in the given source view, and
 * clears both fields again on unbind.
 */
package cn.midelor.bocbill.model.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class MenuGridItemHolder_ViewBinding implements Unbinder {
    private MenuGridItemHolder target;

    @UiThread
    public MenuGridItemHolder_ViewBinding(MenuGridItemHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.ivItemIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_icon, "field 'ivItemIcon'", ImageView.class);
        target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MenuGridItemHolder target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemIcon = null;
        target.tvItemName = null;
    }
}
