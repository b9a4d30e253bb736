/*
 * Binds LoadMoreView to the view_loadmore layout by returning that layout id and the ids of its
 * loading, fail, end and click children, which LoadMoreView.updateViews then shows or hides.
 */
package cn.midelor.bocbill.model.transfer.view;

import cn.midelor.bocbill.R;

public class DefaultLoadMoreView extends  LoadMoreView{
    @Override
    public int getLayoutId() {
        return R.layout.view_loadmore;
    }

    @Override
    protected int getLoadMoreClickId() {
        return R.id.load_more_click;
    }

    @Override
    protected int getLoadEndId() {
        return R.id.load_more_end;
    }

    @Override
    protected int getLoadFailId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadingId() {
        return R.id.loading_more;
    }
}
