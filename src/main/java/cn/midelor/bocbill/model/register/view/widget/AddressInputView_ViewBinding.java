/*
 * Connects AddressInputView's four bound fields to views found by id in the source view, and
 * releases them on unbind. The constructor looks up the area container as a LinearLayout and the
 * street, floor and room fields as EditTextWithDel. Utils.findRequiredViewAsType fails if an id is
 * missing or has another type.
 */
package cn.midelor.bocbill.model.register.view.widget;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

public class AddressInputView_ViewBinding implements Unbinder {
    private AddressInputView target;

    @UiThread
    public AddressInputView_ViewBinding(AddressInputView target, View source) {
        this.target = target;

        target.llRegisterAddressArea = Utils.findRequiredViewAsType(source, R.id.ll_register_address_area,
                "field 'llRegisterAddressArea'", LinearLayout.class);
        target.edRegisterStreet = Utils.findRequiredViewAsType(source, R.id.ed_register_street,
                "field 'edRegisterStreet'", EditTextWithDel.class);
        target.edRegisterFloor = Utils.findRequiredViewAsType(source, R.id.ed_register_floor, "field 'edRegisterFloor'"
                , EditTextWithDel.class);
        target.edRegisterRoom = Utils.findRequiredViewAsType(source, R.id.ed_register_room, "field 'edRegisterRoom'"
                , EditTextWithDel.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressInputView target = this.target;
        // Because target is cleared before the fields are nulled, a second call throws rather than
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRegisterAddressArea = null;
        target.edRegisterStreet = null;
        target.edRegisterFloor = null;
        target.edRegisterRoom = null;
    }
}
