/*
 * Fills a title row in the contact list from a ContactTitleEntity, showing its title and, when
 * present, a content line. Row clicks go to a ContactClickListener with the entity and the
 * bind-time position.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.ContactTitleEntity;

public class ContactTitleHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.id_contract_title_img)
    View contractTitleImg;
    @BindView(R.id.id_contract_title_name)
    TextView contractTitleNameTv;
    @BindView(R.id.id_contract_content_name)
    TextView contractContentTv;

    public ContactTitleHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(ContactTitleEntity entity, int pos, ContactClickListener listener) {
        // Replaced on every bind; the captured pos is the value given to that bind, and a null
        // listener turns clicks into no-ops.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entity, pos);
                }
            }
        });
        contractTitleNameTv.setText(entity.getTitle());
        // Empty or null content hides the line entirely instead of leaving a blank gap.
        if (!TextUtils.isEmpty(entity.getContent())) {
            contractContentTv.setVisibility(View.VISIBLE);
            contractContentTv.setText(entity.getContent());
        } else {
            contractContentTv.setVisibility(View.GONE);
        }
    }
}
