/*
 * Lists CountryCode entries as phone area codes, each row showing "+" followed by c and the name
 * from string resource b. It marks the row whose c equals selectedCode. Every tap stores that
 * row's c and calls onCountrySelected with the position and item.
 */
package cn.midelor.bocbill.model.register.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.model.base.common.bean.CountryCode;
import cn.midelor.bocbill.model.register.view.adapter.holder.SelectPhoneAreaCodeHolder;
import cn.midelor.bocbill.model.register.view.select.CountryCodeSelectListener;

import java.util.List;

public class SelectPhoneAreaCodeAdapter extends BaseRecyclerViewAdapter<SelectPhoneAreaCodeHolder> {
    private final Context context;
    private final List<CountryCode> items;
    private final CountryCodeSelectListener callback;
    /**
     * Stored without the "+" shown on screen. An empty value checks no row.
     */
    private String selectedCode = "";

    public SelectPhoneAreaCodeAdapter(Context context, List<CountryCode> items, CountryCodeSelectListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void bindItem(SelectPhoneAreaCodeHolder holder, int position) {
        CountryCode item = items.get(position);
        String display = "+" + item.c;
        String name = item.c;
        holder.tvTitle.setText(display);
        holder.tvName.setText(context.getString(item.b));
        // The comparison uses the bare code, so a code given with a leading "+" never matches.
        if (!TextUtils.isEmpty(selectedCode) && selectedCode.equals(name)) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        String label = name;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike SelectCountryAdapter, this fires even when the tapped row is already
                // checked. The adapter does not redraw itself here.
                selectedCode = label;
                callback.onCountrySelected(position, item);
            }
        });
    }

    @Override
    public SelectPhoneAreaCodeHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectPhoneAreaCodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_phone_area, parent, false));
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }
}
