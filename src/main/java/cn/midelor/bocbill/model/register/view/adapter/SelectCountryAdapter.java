/*
 * Lists CountryCode entries in one of three text forms and reports taps through
 * CountryCodeSelectListener. displayMode picks the shown text and the key used to match the single
 * selected value. Tapping an unchecked row stores that key and calls onCountrySelected with the
 * position and item.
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
import cn.midelor.bocbill.model.register.view.adapter.holder.SelectCountryCodeHolder;
import cn.midelor.bocbill.model.register.view.select.CountryCodeSelectListener;

import java.util.List;

public class SelectCountryAdapter extends BaseRecyclerViewAdapter<SelectCountryCodeHolder> {
    private final Context context;
    private final List<CountryCode> items;
    private final CountryCodeSelectListener callback;
    private String selectedValue = "";
    /**
     * 801 shows field a, 802 shows the string resource b, and 803 shows "+" followed by c. Any
     * other value leaves every row blank and matches nothing.
     */
    private int displayMode = 0;

    public SelectCountryAdapter(Context context, int displayMode, List<CountryCode> items, CountryCodeSelectListener callback) {
        this.context = context;
        this.displayMode = displayMode;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void bindItem(SelectCountryCodeHolder holder, int position) {
        CountryCode item = items.get(position);
        String display = "";
        String name = "";
        switch (displayMode) {
            case 801:
                display = item.a;
                name = display;
                break;
            case 802:
                display = context.getString(item.b);
                name = context.getString(item.b);
                break;
            case 803:
                // In mode 803 the "+" is only displayed. The match key is the bare c, so
                // setSelectedValue must be given c without "+".
                display = "+" + item.c;
                name = item.c;
                break;
        }

        holder.tvTitle.setText(display);
        // An empty selectedValue checks no row.
        if (!TextUtils.isEmpty(selectedValue) && selectedValue.equals(name)) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        String label = name;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the already checked row are ignored, so the listener fires only when the
                // selection changes.
                if (holder.ivCheck.getVisibility() == View.GONE) {
                    selectedValue = label;
                    callback.onCountrySelected(position, item);
                }
            }
        });
    }

    @Override
    public SelectCountryCodeHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectCountryCodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_select_country, parent, false));
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

}
