/*
 * Shows a list of key and value rows, one per RegisterDetailsEntity, in a RecyclerView built on
 * BaseRecyclerViewAdapter. Rows with no key hide the key view, and rows with no value show empty
 * text.
 */
package cn.midelor.bocbill.model.register.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.model.register.module.RegisterDetailsEntity;
import cn.midelor.bocbill.model.register.view.adapter.holder.RegisterDetailsHolder;

import java.util.List;

public class RegisterDetailsAdapter extends BaseRecyclerViewAdapter<RegisterDetailsHolder> {

    private final List<RegisterDetailsEntity> items;

    public RegisterDetailsAdapter(List<RegisterDetailsEntity> items) {
        this.items = items;
    }

    @Override
    public int getDataCount() {
        // A null list shows zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void bindItem(RegisterDetailsHolder holder, int position) {
        // The key view is hidden for an empty or null key, so the value alone fills the row.
        if (!TextUtils.isEmpty(items.get(position).getKey())) {
            holder.keyTv.setVisibility(View.VISIBLE);
            holder.keyTv.setText(items.get(position).getKey());
        } else {
            holder.keyTv.setVisibility(View.GONE);
        }
        // The empty-value branch still writes "" so a recycled holder never keeps a previous row's
        // value.
        if (!TextUtils.isEmpty(items.get(position).getValue())) {
            holder.valueTv.setText(items.get(position).getValue());
        } else {
            holder.valueTv.setText("");
        }
    }

    @Override
    public RegisterDetailsHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RegisterDetailsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_details, parent, false));
    }

}
