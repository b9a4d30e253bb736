/*
 * Binds frequent contacts into item_contact_view rows: an optional name, the contact value, a star
 * for the collected flag, and an email or phone icon, with no letter headers.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.transfer.view.BaseRecyclerAdapter;
import cn.midelor.bocbill.model.transfer.view.BaseViewHolder;
import cn.midelor.bocbill.support.entity.FrequentContactEntity;

import java.util.List;

public class FrequentContactAdapter extends BaseRecyclerAdapter<FrequentContactEntity> {

    public FrequentContactAdapter(@Nullable List<FrequentContactEntity> data) {
        super(R.layout.item_contact_view, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FrequentContactEntity contact, int position) {
        // Null or empty names hide the name view; because rows are reused, the else branch must
        // show it again.
        if (TextUtils.isEmpty(contact.getUserName())) {
            helper.setGone(R.id.id_contact_user_name, true);
        } else {
            helper.setGone(R.id.id_contact_user_name, false);
            helper.setText2(R.id.id_contact_user_name, contact.getUserName());
        }
        helper.setText2(R.id.id_contact_user_number, contact.getContactValue());
        helper.setImageRes(R.id.id_contact_collect_imag, contact.isCollect() ? R.mipmap.list_icon_other_star : R.mipmap.list_icon_other_starempty);
        helper.setImageRes(R.id.id_contact_head_img, contact.isEmail() ? R.mipmap.icon_transfer_profile_email : R.mipmap.icon_transfer_profile_mobile);
        // Only the star's container is registered for child clicks, not the star image or the
        // whole row.
        helper.addChildClickViewIds(R.id.ll_contact_collect_imag);
    }
}
