/*
 * Binds the single RecyclerView field of SelectPhotoAreaCodeActivity by resource id and clears it
 * on unbind.
 */
package cn.midelor.bocbill.model.setting.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

public class SelectPhotoAreaCodeActivity_ViewBinding implements Unbinder {
    private SelectPhotoAreaCodeActivity target;

    @UiThread
    public SelectPhotoAreaCodeActivity_ViewBinding(SelectPhotoAreaCodeActivity target, View source) {
        this.target = target;

        target.ry = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'ry'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectPhotoAreaCodeActivity target = this.target;
        // A null target means unbind has already run once, so a repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ry = null;
    }
}
