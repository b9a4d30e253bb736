package cn.midelor.bocbill.model.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import item.AdapterItem;

/**
 * RecyclerView adapter built from {@link AdapterItem}s: the subclass tells the type of each data item and creates
 * the row for a type; the row binds its views once and gets its data on every bind.
 *
 * @param <T> the data type
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> implements IAdapter<T> {
    private List<T> dataList;
    private final List<Object> itemTypes = new ArrayList<>();

    protected CommonRcvAdapter(@Nullable List<T> data) {
        this.dataList = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public void setData(@NonNull List<T> data) {
        this.dataList = data;
    }

    @Override
    public List<T> getData() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(dataList.get(position));
        int index = itemTypes.indexOf(type);
        if (index < 0) {
            itemTypes.add(type);
            index = itemTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RcvAdapterItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterItem<T> item = createItem(itemTypes.get(viewType));
        return new RcvAdapterItem(parent, item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RcvAdapterItem holder, int position) {
        holder.item.bindData(dataList.get(position), position);
    }

    /**
     * Row holder wrapping an {@link AdapterItem}.
     */
    public static class RcvAdapterItem extends RecyclerView.ViewHolder {
        @SuppressWarnings("rawtypes")
        final AdapterItem item;

        @SuppressWarnings("rawtypes")
        RcvAdapterItem(ViewGroup parent, AdapterItem item) {
            super(LayoutInflater.from(parent.getContext()).inflate(item.getLayoutId(), parent, false));
            this.item = item;
            item.bindViews(itemView);
            item.setListeners();
        }
    }
}
