package cn.midelor.bocbill.model.base.adapter;

import androidx.annotation.NonNull;

import java.util.List;

import item.AdapterItem;

/**
 * List adapter whose rows are {@link AdapterItem}s chosen by the type of each data item.
 *
 * @param <T> the data type
 */
public interface IAdapter<T> {

    /**
     * Uses this list (not a copy) as the adapter's data; call notifyDataSetChanged() afterwards.
     */
    void setData(@NonNull List<T> data);

    List<T> getData();

    /**
     * Type of a data item; items of the same type share one kind of row.
     */
    Object getItemType(T t);

    /**
     * Creates a row for the given type.
     */
    @NonNull
    AdapterItem createItem(Object type);
}
