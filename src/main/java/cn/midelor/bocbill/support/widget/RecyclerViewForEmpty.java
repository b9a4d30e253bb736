/*
 * Lets a RecyclerView swap places with a separate empty-state view, driven by the adapter's item
 * count and a load-success flag. setAdapter moves one shared observer from the old adapter to the
 * new one, and that observer re-runs checkIfEmpty whenever items are changed, inserted or removed.
 * setEmptyView and setAdapter also re-run the check. setLoadSuccess only stores the flag, so a
 * caller must trigger a data change or call checkIfEmpty afterwards for the new flag to take
 * effect.
 */
package cn.midelor.bocbill.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewForEmpty extends RecyclerView
{
    private View emptyView;

    public RecyclerViewForEmpty(Context context)
    {
        super(context);
    }

    public RecyclerViewForEmpty(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RecyclerViewForEmpty(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * While loading has not succeeded, the empty view is hidden and this list's own visibility is
     * left as it was. After success, a count of 0 shows the empty view and hides the list; any
     * other count does the reverse.
     */
    public void checkIfEmpty()
    {
        if (!isLoadSuccess)
        {
            if (emptyView != null)
            {
                emptyView.setVisibility(View.GONE);
            }
            return;
        }
        if (emptyView != null && getAdapter() != null)
        {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
        else if (emptyView != null)
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts false, so no empty view appears until setLoadSuccess(true) is called.
     */
    private boolean isLoadSuccess;

    /**
     * Single observer instance, so it can be unregistered from exactly the adapter it was
     * registered on.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver()
    {
        @Override
        public void onChanged()
        {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            checkIfEmpty();
        }
    };

    public void setLoadSuccess(boolean isLoadSuccess)
    {
        this.isLoadSuccess = isLoadSuccess;
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        final Adapter oldAdapter = getAdapter();
        // Detaching from the old adapter stops its later changes from toggling this list's
        // visibility.
        if (oldAdapter != null)
        {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null)
        {
            adapter.registerAdapterDataObserver(observer);
        }

        checkIfEmpty();
    }

    public void setEmptyView(View emptyView)
    {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
