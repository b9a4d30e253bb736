/*
 * Binds the two required views of AdminHomePagerFragment, the recycler view and the shop name
 * text, from a root view into the fragment's fields when constructed; unbind nulls those fields
 * and its own reference, so a second unbind throws IllegalStateException.
 */
package cn.midelor.bocbill.model.usermanger.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class AdminHomePagerFragment_ViewBinding implements Unbinder {
    private AdminHomePagerFragment fragment;

    /**
     * Each lookup throws, naming the field, if the id is missing from the root view or the view
     * has another type, so the layout must hold both ids.
     */
    @UiThread
    public AdminHomePagerFragment_ViewBinding(AdminHomePagerFragment fragment, View souce) {
        this.fragment = fragment;
        // Required fields
        fragment.homeRy = Utils.findRequiredViewAsType(souce, R.id.ry_admin_home, "field 'homeRy'", RecyclerView.class);
        // Required fields
        fragment.tvShopName = Utils.findRequiredViewAsType(souce, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdminHomePagerFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            // Required fields
            target.homeRy = null;
            // Required fields
            target.tvShopName = null;
        }
    }
}
