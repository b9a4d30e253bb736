/*
 * Binds the views of RegisterTaxIdListActivity's layout to its fields through ButterKnife. The
 * constructor looks up each view by id in the given root and assigns it to the matching activity
 * field. unbind reverses this once by clearing the same twelve fields, so the activity stops
 * holding views after teardown.
 */
package cn.midelor.bocbill.model.register.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.SelectItemView;

/**
 * One instance is tied to one activity. The constructor must run before any bound field is read,
 * and unbind must run at most once.
 */
public class RegisterTaxIdListActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. A null value here marks the bindings as already cleared.
     */
    private RegisterTaxIdListActivity target;

    /**
     * Each lookup is required, so a missing id or a view of another type fails at once with an
     * exception naming the field. It does not fail later as a null.
     */
    @UiThread
    public RegisterTaxIdListActivity_ViewBinding(RegisterTaxIdListActivity target, View view) {
        this.target = target;

        target.idInfo = Utils.findRequiredViewAsType(view, R.id.id_info, "field 'idInfo'", ImageView.class);
        target.idResidentArea = Utils.findRequiredViewAsType(view, R.id.id_resident_area, "field 'idResidentArea'", TextView.class);
        target.tvTaxNumber = Utils.findRequiredViewAsType(view, R.id.tv_tax_number, "field 'tvTaxNumber'", SelectItemView.class);
        target.idButtomContainView = Utils.findRequiredViewAsType(view, R.id.id_buttom_containView, "field 'idButtomContainView'", LinearLayout.class);
        target.idAddTax = Utils.findRequiredViewAsType(view, R.id.id_add_tax, "field 'idAddTax'", TextView.class);
        target.idAddResident = Utils.findRequiredViewAsType(view, R.id.id_add_resident, "field 'idAddResident'", RelativeLayout.class);
        target.idLinkLeft = Utils.findRequiredViewAsType(view, R.id.id_link_left, "field 'idLinkLeft'", TextView.class);
        target.idLinkRight = Utils.findRequiredViewAsType(view, R.id.id_link_right, "field 'idLinkRight'", TextView.class);
        target.idLeftView = Utils.findRequiredViewAsType(view, R.id.id_left_view, "field 'idLeftView'", LinearLayout.class);
        target.idRootScrollview = Utils.findRequiredViewAsType(view, R.id.id_root_scrollview, "field 'idRootScrollview'", ScrollView.class);
        target.idRegisterNext = Utils.findRequiredViewAsType(view, R.id.id_register_next, "field 'idRegisterNext'", TextView.class);
        // Whatever layout root is passed as view must contain every id listed here.
        target.checkSw        = Utils.findRequiredViewAsType(view, R.id.check_sw, "field 'checkSw'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterTaxIdListActivity target = this.target;
        // A second call is rejected rather than ignored, which exposes double teardown.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so a failure part way through
        // still leaves the binding marked cleared.
        this.target = null;

        // Nulls exactly the fields assigned in the constructor. Any field added there needs a
        // matching line here.
        target.idInfo = null;
        target.idResidentArea = null;
        target.tvTaxNumber = null;
        target.idButtomContainView = null;
        target.idAddTax = null;
        target.idAddResident = null;
        target.idLinkLeft = null;
        target.idLinkRight = null;
        target.idLeftView = null;
        target.idRootScrollview = null;
        target.idRegisterNext = null;
        target.checkSw = null;
    }
}
