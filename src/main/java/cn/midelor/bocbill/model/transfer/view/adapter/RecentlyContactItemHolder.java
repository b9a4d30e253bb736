/*
 * Row holder for recent contacts in the transfer list. ButterKnife fills the four view fields when
 * the holder is built. bind then wires row and collect icon clicks to a listener and fills in the
 * name, number, avatar and star. bind has to run after the constructor because it uses those bound
 * fields.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;

public class RecentlyContactItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.id_contact_head_img)
    ImageView contactLeftImg;
    @BindView(R.id.id_contact_user_name)
    TextView contactUserNameTv;
    @BindView(R.id.id_contact_user_phone)
    TextView contactUserPhoneTv;
    @BindView(R.id.id_contact_collect_imag)
    ImageView collectIv;

    public RecentlyContactItemHolder(@NonNull View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView; without this every field stays null and bind
        // fails on its first use.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Runs on every rebind, so both click listeners are replaced each time and capture the current
     * item and position. A null listener makes clicks do nothing.
     */
    public void bind(final RecentlyContactEntity item, final int position, ContactClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(item, position);
                }
            }
        });
        collectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCollectClick(item, position);
                }
            }
        });
        //用户姓名
        if (!TextUtils.isEmpty(item.getDisCustName())) {
            contactUserNameTv.setText(item.getDisCustName());
            contactUserNameTv.setVisibility(View.VISIBLE);
        } else {
            // A null or empty name hides the name view with GONE, which also removes its space
            // from the row.
            contactUserNameTv.setVisibility(View.GONE);
        }
        //电话号或者是邮箱
        if (item.isEmail()) {
            contactUserPhoneTv.setText(item.getDisEmail());
        } else {
            contactUserPhoneTv.setText(item.getDisPhoneNo());
        }

        //这里是收藏的逻辑
        contactLeftImg.setImageResource(item.isEmail() ? R.mipmap.icon_transfer_profile_email : R.mipmap.icon_transfer_profile_mobile);
        // The icon is hidden here, while its star image below still follows isCollect: filled when
        // collected, empty otherwise.
        collectIv.setVisibility(View.INVISIBLE);
        collectIv.setImageResource(item.isCollect() ? R.mipmap.list_icon_other_star : R.mipmap.list_icon_other_starempty);
    }
}
