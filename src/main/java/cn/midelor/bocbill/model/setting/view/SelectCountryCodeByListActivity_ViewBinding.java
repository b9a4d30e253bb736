/*
 * Binds four required views from the layout into fields of SelectCountryCodeByListActivity and
 * clears them again. The constructor looks each view up by resource id and casts it to the field's
 * type. unbind nulls the same fields and can run only once, because a second call finds no target
 * and throws.
 */
package cn.midelor.bocbill.model.setting.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.ClearEditText;
import cn.midelor.bocbill.support.widget.SideBar;

public class SelectCountryCodeByListActivity_ViewBinding implements Unbinder {
    private SelectCountryCodeByListActivity target;

    @UiThread
    public SelectCountryCodeByListActivity_ViewBinding(SelectCountryCodeByListActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from source or the
        // view has another type, so the layout must hold all four.
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.id_edit_search, "field 'searchEdit'", ClearEditText.class);
        target.listRy = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'listRy'", RecyclerView.class);
        target.rightSideBar = Utils.findRequiredViewAsType(source, R.id.id_sideBar, "field 'rightSideBar'", SideBar.class);
        target.charMsgTv = Utils.findRequiredViewAsType(source, R.id.id_dialog, "field 'charMsgTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCountryCodeByListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call fail at the check above.
        this.target = null;

        target.searchEdit = null;
        target.listRy = null;
        target.rightSideBar = null;
        target.charMsgTv = null;
    }
}
