/*
 * Fills a frequent-contact row from a FrequentContactEntity: the name when present, the email or
 * phone chosen by the email flag, a matching icon, and a star reflecting the collected flag.
 * Clicks on the row and on the star call the listener with the entity and the position passed in.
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
import cn.midelor.bocbill.support.entity.FrequentContactEntity;

public class FrequentContactItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.id_contact_head_img)
    ImageView contactLeftImg;
    @BindView(R.id.id_contact_user_name)
    TextView contactUserNameTv;
    @BindView(R.id.id_contact_user_phone)
    TextView contactUserPhoneTv;
    @BindView(R.id.id_contact_collect_imag)
    ImageView collectIv;

    public FrequentContactItemHolder(@NonNull View itemView) {
        super(itemView);
        // Fills the annotated fields, which bindItem relies on being non-null.
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(FrequentContactEntity entity, int pos, ContactClickListener listener) {
        // Listeners are rebuilt on each bind and capture pos, so if items move without a rebind,
        // the reported position is the old one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entity, pos);
                }
            }
        });
        collectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener was given.
                if (listener != null) {
                    listener.onCollectClick(entity, pos);
                }
            }
        });
        if (!TextUtils.isEmpty(entity.getUserName())) {
            contactUserNameTv.setText(entity.getUserName());
            contactUserNameTv.setVisibility(View.VISIBLE);
        } else {
            // Reused rows need both branches: a row that hid the name must show it again for the
            // next entity.
            contactUserNameTv.setVisibility(View.GONE);
        }
        if (entity.isEmail()) {
            contactUserPhoneTv.setText(entity.getEmail());
        } else {
            contactUserPhoneTv.setText(entity.getPhoneNo());
        }
        contactLeftImg.setImageResource(entity.isEmail() ? R.mipmap.icon_transfer_profile_email : R.mipmap.icon_transfer_profile_mobile);
        collectIv.setVisibility(View.VISIBLE);
        collectIv.setImageResource(entity.isCollect() ? R.mipmap.list_icon_other_star : R.mipmap.list_icon_other_starempty);
    }
}
