package adapter;

import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.support.entity.RecentlyContactEntity;

import com.bochk.bill.R;

import item.AdapterItem;

public class RecentContactViewHolder implements AdapterItem<RecentlyContactEntity> {
    private int position;
    private OnContactClickListener listener;
    TextView nameText;
    TextView phoneText;
    View rootView;

    public RecentContactViewHolder(OnContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_contract;
    }

    @Override
    public void bindViews(View root) {
        nameText = root.findViewById(R.id.id_left_text);
        phoneText = root.findViewById(R.id.id_right_text);
        rootView = root.findViewById(R.id.id_root_view);
    }

    @Override
    public void setListeners() {
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(position, view);
                }
                return false;
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void bindData(RecentlyContactEntity model, int position) {
        this.position = position;
        nameText.setText(model.getDisCustName());
        phoneText.setText(model.getDisPhoneNo());
    }

    public static class OnContactClickListener {
        public void onItemClick(int position) {
        }

        public void onItemLongClick(int pos, View v) {
        }
    }
}
