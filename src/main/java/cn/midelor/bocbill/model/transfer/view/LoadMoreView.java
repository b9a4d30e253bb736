/*
 * Turns a stored numeric load-more status into which of four children of a footer row is shown.
 * Subclasses supply the layout and child ids. setLoadMoreStatus stores a status, and updateViews
 * applies it through the row's BaseViewHolder, so the status must be set before updateViews runs.
 */
package cn.midelor.bocbill.model.transfer.view;

public abstract class LoadMoreView {

    /**
     * 当前的加载更多的状态
     */
    private int mLoadMoreStatus = 1;

    private boolean loadEndGone = false;

    /**
     * Returns the layout id of the loading more view
     */
    public abstract int getLayoutId();

    /**
     * 对应layout上“正在加载更多”的视图的id
     *
     */
    protected abstract int getLoadingId();

    /**
     * 对应layout上“点击重新加载”的视图的id
     *
     */
    protected abstract int getLoadFailId();

    /**
     * 对应layout上“点击加载更多”视图的ID
     *
     */
    protected abstract int getLoadMoreClickId();

    /**
     *  对应layout上所有加载完成的视图时候ID
     *
     */
    protected abstract int getLoadEndId();


    /**
     * Set the click view visibility
     */
    private void setClickVisibility(BaseViewHolder holder, boolean visible) {
        // The flag goes to setGone unchanged; updateViews passes false only for the one child its
        // status selects, and true for the rest.
        holder.setGone(getLoadMoreClickId(), visible);
    }

    /**
     * Set the end view visibility
     */
    private void setEndVisibility(BaseViewHolder holder, boolean visible) {
        // An end id of 0 means the layout has no end view, so the call is skipped instead of
        // looking up id 0.
        int id = getLoadEndId();
        if (id != 0) holder.setGone(id, visible);
    }

    /**
     * Set the fail view visibility
     */
    private void setFailVisibility(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailId(), visible);
    }

    /**
     * Set the loading view visibility
     */
    private void setLoadingVisibility(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadingId(), visible);
    }

    /**
     * Set the foot view state
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public final boolean isLoadEndGone() {
        // With no end view (id 0), the end view counts as gone whatever the flag holds.
        if (getLoadEndId() == 0) return true;
        return loadEndGone;
    }

    /**
     * update view by different status
     */
    public void updateViews(BaseViewHolder holder) {
        // Each handled status passes false to setGone for one child: 2 for loading, 3 for fail, 4
        // for end and 5 for click. Status 1, the starting value, passes true for all four. A value
        // outside 1 to 5 matches no case and leaves every child as it was.
        switch (mLoadMoreStatus) {
            case 1: {
                setLoadingVisibility(holder, true);
                setFailVisibility(holder, true);
                setEndVisibility(holder, true);
                setClickVisibility(holder, true);
            }
            break;
            case 4: {
                setLoadingVisibility(holder, true);
                setFailVisibility(holder, true);
                setEndVisibility(holder, false);
                setClickVisibility(holder, true);
            }
            break;
            case 2: {
                setLoadingVisibility(holder, false);
                setFailVisibility(holder, true);
                setEndVisibility(holder, true);
                setClickVisibility(holder, true);
            }
            break;
            case 3: {
                setLoadingVisibility(holder, true);
                setFailVisibility(holder, false);
                setEndVisibility(holder, true);
                setClickVisibility(holder, true);
            }
            break;

            case 5: {
                setLoadingVisibility(holder, true);
                setFailVisibility(holder, true);
                setEndVisibility(holder, true);
                setClickVisibility(holder, false);
            }
            break;
        }

    }
}
