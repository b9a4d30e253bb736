/*
 * Binds sorted contacts into item_contact rows and shows a letter header only on the first row of
 * each letter group. A row's section is the character code of its sort letter's first character.
 * getPositionForSection scans from the top for the first row with that code, so each bind costs a
 * linear scan.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.transfer.view.BaseRecyclerAdapter;
import cn.midelor.bocbill.model.transfer.view.BaseViewHolder;
import cn.midelor.bocbill.support.entity.ContactEntity;

import java.util.List;

public class ContactSortAdapter extends BaseRecyclerAdapter<ContactEntity> {

    public ContactSortAdapter(@Nullable List<ContactEntity> data) {
        super(R.layout.item_contact, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContactEntity contact, int position) {
        int selection = getSectionForPosition(position);
        // No item at this position (section -1) leaves the row as it was.
        if (selection == -1) {
            return;
        }

        //get catalog of current number
        helper.setGone(R.id.tv_letter, false);
        // Take sort letters A, A and B. Position 2 gives section 66, the scan finds index 2, so
        // the header shows B. Position 1 gives 65, the scan finds index 0, so its header is
        // hidden.
        if (position == getPositionForSection(selection)) {
            helper.setGone(R.id.tv_letter, false);
            helper.setText2(R.id.tv_letter, contact.getSortLetter());
            if (contact.getSortLetter().equals("$")) {
                // A "$" group keeps its header's layout space but hides the text.
                helper.setInvisible(R.id.tv_letter, true);
            }
        } else {
            helper.setGone(R.id.tv_letter, true);
        }

        if (TextUtils.isEmpty(contact.getUserName())) {
            helper.setGone(R.id.id_contact_user_name, true);
        } else {
            helper.setGone(R.id.id_contact_user_name, false);
            helper.setText2(R.id.id_contact_user_name, contact.getUserName());
        }
        helper.setText2(R.id.id_contact_user_number, contact.getContactValue());
        helper.setImageRes(R.id.id_contact_collect_imag, contact.isCollect() ? R.mipmap.list_icon_other_star : R.mipmap.list_icon_other_starempty);
        helper.setImageRes(R.id.id_contact_head_img, contact.isEmail() ? R.mipmap.icon_transfer_profile_email : R.mipmap.icon_transfer_profile_mobile);
        helper.addChildClickViewIds(R.id.id_contact_collect_imag, R.id.id_contain_view);
    }

    /**
     * According to the first letter to get the first letter in Position
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = data.get(i).getSortLetter();
            // Upper-cases before comparing, so a section matches only a row whose stored first
            // character is already upper case.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * According to the current location of the Adapter to get the position of the first letter Char
     */
    public int getSectionForPosition(int position) {
        ContactEntity entity = getItem(position);
        if (entity != null) {
            // The char widens to its code, so 'B' gives 66; an empty sort letter throws here.
            return entity.getSortLetter().charAt(0);
        }
        return -1;
    }
}
