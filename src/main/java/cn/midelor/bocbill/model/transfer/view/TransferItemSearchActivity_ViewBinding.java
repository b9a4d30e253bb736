/*
 * Binds the activity's seven view fields from the inflated layout by id and nulls them again on
 * unbind. The constructor looks up each id through findRequiredView or findRequiredViewAsType,
 * which reports a view that is missing or of the wrong type. unbind clears target first, so a
 * second call throws.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.ClearEditText;
import cn.midelor.bocbill.support.widget.RecyclerViewForEmpty;

public class TransferItemSearchActivity_ViewBinding implements Unbinder {
    private TransferItemSearchActivity target;

    @UiThread
    public TransferItemSearchActivity_ViewBinding(TransferItemSearchActivity target, View source) {
        this.target = target;

        target.mTransferSearchEt = Utils.findRequiredViewAsType(source, R.id.transfer_search_et, "field 'mTransferSearchEt'", ClearEditText.class);
        target.idTransferSearchView = Utils.findRequiredViewAsType(source, R.id.rl_transfer_search_view, "field 'idTransferSearchView'", RelativeLayout.class);
        target.contactRy = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'contactRy'", RecyclerViewForEmpty.class);
        target.idNodataImage = Utils.findRequiredViewAsType(source, R.id.id_nodata_image, "field 'idNodataImage'", ImageView.class);
        target.idEmptyTv = Utils.findRequiredViewAsType(source, R.id.id_empty_activity, "field 'idEmptyTv'", TextView.class);
        // Looked up untyped because the field is declared as a plain View.
        target.idEmptyView = Utils.findRequiredView(source, R.id.id_empty_view, "field 'idEmptyView'");
        target.idSearchCancel = Utils.findRequiredViewAsType(source, R.id.id_search_cancel, "field 'idSearchCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferItemSearchActivity target = this.target;
        // target is nulled before the fields, so calling unbind a second time throws
        // IllegalStateException instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTransferSearchEt = null;
        target.idTransferSearchView = null;
        target.contactRy = null;
        target.idNodataImage = null;
        target.idEmptyTv = null;
        target.idEmptyView = null;
        target.idSearchCancel = null;
    }
}
