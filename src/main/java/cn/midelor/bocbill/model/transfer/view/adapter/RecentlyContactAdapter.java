/*
 * Fills item_recent_contact rows for recent contacts through the base adapter's convert hook. Each
 * row shows a name, then an email or a phone number, and an avatar chosen by the same isEmail
 * flag. The collect icon stays hidden.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.transfer.view.BaseRecyclerAdapter;
import cn.midelor.bocbill.model.transfer.view.BaseViewHolder;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;

import java.util.List;

/**
 * 最近联系人适配器
 *
 */
public class RecentlyContactAdapter extends BaseRecyclerAdapter<RecentlyContactEntity> {

    public RecentlyContactAdapter( @Nullable List<RecentlyContactEntity> data) {
        // The layout id given here is the row view that convert fills; data is marked nullable and
        // passed on unchanged.
        super(R.layout.item_recent_contact, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecentlyContactEntity item, int position) {
        helper.setText2(R.id.id_contact_user_name, item.getDisCustName());
        if (item.isEmail()) {  //如果是邮箱
            helper.setText2(R.id.id_contact_user_number, item.getDisEmail());
        } else {              //电话号码
            helper.setText2(R.id.id_contact_user_number, item.getDisPhoneNo());
        }

        // INVISIBLE hides the collect icon but keeps its layout space, so recent contact rows
        // never show a collect star.
        helper.getView(R.id.id_contact_collect_imag).setVisibility(View.INVISIBLE);

        // The isEmail flag that chose the number text also chooses the avatar: the email icon for
        // email contacts and the mobile icon otherwise.
        helper.setImageRes(R.id.id_contact_head_img, item.isEmail() ? R.mipmap.icon_transfer_profile_email : R.mipmap.icon_transfer_profile_mobile);
    }
}
