package cn.midelor.bocbill.model.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The type Base recycler view adapter.
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseRecyclerViewAdapter.BaseViewHolder>
        extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {

    /**
     * The constant TYPE_FOOTER.
     */
    protected final static int TYPE_FOOTER = -2000;

    /**
     * The constant TYPE_HEADER.
     */
    protected final static int TYPE_HEADER = -1000;
    /**
     * The Header view.
     */
    private View headerView;

    /**
     * The Footer view.
     */
    private View footerView;

    /**
     * Subclasses override this for their own item types, which must not be -1000 or -2000. The
     * position it receives already excludes the header.
     */
    public int getBaseItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The Context.
     */
    protected Context context;

    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The context is taken from the first holder or parent seen and kept for the adapter's
        // lifetime.
        if (context == null) {
            context = holder.itemView.getContext();
        }
        // Header and footer holders are never bound. Data positions skip the header: with a
        // header, adapter position 3 binds data index 2.
        if (!(holder instanceof HeaderViewHolder || holder instanceof FooterViewHolder)) {
            if (headerView != null) {
                //有头部时数据位置需减去头部
                bindItem((VH) holder, position - 1);
            } else {
                bindItem((VH) holder, position);
            }
        }
    }

    @Override
    public final @NonNull
    BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // The header and footer views are wrapped as they are, so each must be set whenever its
        // type is reported.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }


    @Override
    public final void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Only data holders reach onItemRecycled.
        if (!(holder instanceof HeaderViewHolder || holder instanceof FooterViewHolder)) {
            onItemRecycled((VH) holder);
        }
    }

    /**
     * Create item view holder vh.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the vh
     */
    public abstract VH createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Bind item.
     *
     * @param holder   the holder
     * @param position the position
     */
    public abstract void bindItem(VH holder, int position);

    /**
     * On item recycled.
     *
     * @param holder the holder
     */
    public void onItemRecycled(VH holder) {
    }

    /**
     * 获取数据的长度
     *
     * @return the int
     */
    public abstract int getDataCount();

    @Override
    public final int getItemCount() {
        // With a header, a footer and 3 data items the count is 5. With only a header and a footer
        // and no data it is 2.
        int count = getDataCount();
        if (headerView != null) {
            count += 1;
        }
        if (footerView != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // With a header, a footer and 3 items, position 0 is the header, 4 is the footer, and 1 to
        // 3 map to data types 0 to 2.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (headerView != null) {
            return getBaseItemViewType(position - 1);
        } else {
            return getBaseItemViewType(position);
        }
    }

    /**
     * Sets header view.
     *
     * @param headView the head view
     */
    public void setHeaderView(View headView) {
        // Only notifies when a different view is set, including null to remove it.
        if (this.headerView != headView) {
            notifyDataSetChanged();
        }
        this.headerView = headView;
    }

    /**
     * Sets footer view.
     *
     * @param view the view
     */
    public void setFooterView(View view) {
        if (this.footerView != view) {
            notifyDataSetChanged();
        }
        this.footerView = view;
    }

    /**
     * The type Header view holder.
     */
    private static class HeaderViewHolder extends BaseViewHolder {
        /**
         * Instantiates a new Header view holder.
         *
         * @param itemView the item view
         */
        private HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The type Footer view holder.
     */
    private static class FooterViewHolder extends BaseViewHolder {
        /**
         * Instantiates a new Footer view holder.
         *
         * @param itemView the item view
         */
        private FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * The type Base view holder.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Instantiates a new Base view holder.
         *
         * @param itemView the item view
         */
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
