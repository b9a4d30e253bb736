package refreshlistener;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh and load-more of a list
 * ({@code onRefresh(RefreshLayout)} and {@code onLoadMore(RefreshLayout)}).
 */
public interface RefreshListener extends OnRefreshLoadMoreListener {
}
