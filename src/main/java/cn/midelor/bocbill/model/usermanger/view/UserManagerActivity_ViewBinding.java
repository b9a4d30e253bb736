/*
 * Fills the activity's two annotated view fields from the inflated layout and clears them again on
 * unbind.
 */
package cn.midelor.bocbill.model.usermanger.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

@SuppressWarnings("all")

public class UserManagerActivity_ViewBinding implements Unbinder {
    private UserManagerActivity target;


    @UiThread
    public UserManagerActivity_ViewBinding(UserManagerActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error message.
        target.ryUserManager = Utils.findRequiredViewAsType(source, R.id.ry_user_manager, "field 'ryUserManager'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        UserManagerActivity target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ryUserManager = null;
        target.smartRefreshLayout = null;
    }
}
