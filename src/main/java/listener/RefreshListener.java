package listener;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh and load-more of a record list
 * ({@code onRefresh(RefreshLayout)} and {@code onLoadMore(RefreshLayout)}).
 */
public interface RefreshListener extends OnRefreshLoadMoreListener {

    /**
     * Stops the refresh animation; lists that refresh override it.
     */
    default void finishRefreshing() {
    }

    /**
     * Stops the load-more animation; lists that page override it.
     */
    default void finishLoading() {
    }
}
