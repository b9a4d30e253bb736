/*
 * Caches the child views of one RecyclerView row by id and offers setters that look a view up
 * through that cache before changing its image, text, color, background, visibility or click
 * listener. getView fills the SparseArray on the first lookup of an id, so later calls for the
 * same id skip findViewById. addChildClickViewIds sends clicks on chosen children to the adapter's
 * child-click listener, with a position shifted past header rows, so setAdapter must have run
 * before such a child is clicked.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps each view id to the view found for it. An id with no view is stored as null, and
     * because get then returns null it is searched for again on every call.
     */
    private final SparseArray<View> views;
    /**
     * Read only inside the child click handlers, at click time rather than when the handler is
     * registered.
     */
    private BaseRecyclerAdapter adapter;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    /**
     * 给内部view设置监听
     *
     * @param viewIds
     */
    public void addChildClickViewIds(@IdRes int... viewIds) {
        for (int viewId : viewIds) {
            View view = getView(viewId);
            // Ids with no matching view in this row are skipped instead of failing.
            if (view == null) {
                continue;
            }
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.getOnItemChildClickListener() != null) {
                        int position = getAdapterPosition();
                        // A holder whose row is being removed or is not laid out yet reports
                        // NO_POSITION, and the click is dropped.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Turns the adapter position into a data index. With one header, adapter
                        // position 3 becomes index 2.
                        position -= adapter.getHeaderLayoutCount();
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
                    }
                }

            });
        }

    }

    /**
     * These setters call the view directly, so the id must exist in the row and be of the widget
     * type the setter expects.
     */
    public void setBackgroundRes(@IdRes int viewId, @DrawableRes int imageResId) {
        View view = getView(viewId);
        view.setBackgroundResource(imageResId);
    }

    public void setGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // A true flag hides the view with GONE, which frees its space, and false shows it. This is
        // the opposite sense from setInvisible.
        view.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
    public void setImageRes(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
    }
    public void setOnClickListener2(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    public void setText3(@IdRes int viewId, @StringRes int resId) {
        TextView view = getView(viewId);
        view.setText(resId);
    }

    public void setText2(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }
    public void setTextColor3(@IdRes int viewId, @ColorInt int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    public void setInvisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // A true flag shows the view, and false makes it INVISIBLE, which keeps its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The return type is inferred from the caller, so assigning the result to the wrong widget
     * type fails with a ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    protected void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }
}
