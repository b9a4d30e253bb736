/*
 * Binds four required views of ServerAgreementActivity by resource id and clears them on unbind.
 * Three are cast to their field types, but emptyView is taken as a plain View, so any view type
 * with that id fits. A second unbind throws because the first one nulls target.
 */
package cn.midelor.bocbill.model.setting.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.RecyclerViewForEmpty;

public class ServerAgreementActivity_ViewBinding implements Unbinder {
    private ServerAgreementActivity target;

    @UiThread
    public ServerAgreementActivity_ViewBinding(ServerAgreementActivity target, View source) {
        this.target = target;

        // The view with this id must be a RecyclerViewForEmpty or a subclass of it; otherwise
        // binding throws and names the field.
        target.idRecyclerview = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'idRecyclerview'", RecyclerViewForEmpty.class);
        target.idNodataImage = Utils.findRequiredViewAsType(source, R.id.id_nodata_image, "field 'idNodataImage'", ImageView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.id_empty_view, "field 'emptyView'");
        target.idEmptyActivity = Utils.findRequiredViewAsType(source, R.id.id_empty_activity, "field 'idEmptyActivity'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServerAgreementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeat call fail at the check above.
        this.target = null;

        target.idRecyclerview = null;
        target.idNodataImage = null;
        target.emptyView = null;
        target.idEmptyActivity = null;
    }
}
