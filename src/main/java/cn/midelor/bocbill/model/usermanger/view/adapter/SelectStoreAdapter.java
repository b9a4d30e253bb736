/*
 * Lists stores for single selection and matches the selected store by storeId. selectedPosition
 * tracks the checked row; it is set whenever a bound row matches and on every tap. A tap on an
 * unchecked row clears the old row's mark, records the new store and reports it to the listener.
 */
package cn.midelor.bocbill.model.usermanger.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.holder.SelectItemHolder;

import listener.StoreSelectListener;

import java.util.List;

public class SelectStoreAdapter extends BaseRecyclerViewAdapter<SelectItemHolder> {
    private List<CashierStoreEntity> stores;
    private CashierStoreEntity selectedStore;
    /**
     * -1 means no row has been found or chosen yet.
     */
    public int selectedPosition = -1;
    private final StoreSelectListener listener;
    private RecyclerView recyclerView;

    public SelectStoreAdapter(StoreSelectListener listener, RecyclerView recycleView) {
        this.listener = listener;
        this.recyclerView = recycleView;
    }

    @Override
    public int getDataCount() {
        return stores != null ? stores.size() : 0;
    }

    @Override
    public void bindItem(SelectItemHolder holder, final int position) {
        final CashierStoreEntity store = stores.get(position);
        if (!TextUtils.isEmpty(store.storeName)) {
            holder.tvTitle.setText(store.storeName);
        }

        // A null selected store or a null storeId marks no row.
        if (selectedStore != null && selectedStore.storeId != null && selectedStore.storeId.equals(store.storeId)) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already checked does nothing, so a selection cannot be
                // cleared by tapping.
                if (holder.ivCheck.getVisibility() == View.GONE) {
                    // If the old row is laid out, its mark is hidden directly. If not, its holder
                    // is null and notifyItemChanged makes it rebind later. It then no longer
                    // matches selectedStore, since that is updated below, and shows no mark.
                    SelectItemHolder selectItemHolder = (SelectItemHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                    if (selectItemHolder != null) {
                        selectItemHolder.ivCheck.setVisibility(View.GONE);
                    } else {
                        notifyItemChanged(selectedPosition); //强制刷新去掉之前选中的状态
                    }

                    selectedStore = store;
                    listener.onStoreSelected(store);
                    selectedPosition = position;
                    holder.ivCheck.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public SelectItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashier_select, parent, false));
    }

    public void setSelectedStore(CashierStoreEntity selected) {
        this.selectedStore = selected;
    }

    public void setData(List<CashierStoreEntity> data) {
        this.stores = data;
    }
}
