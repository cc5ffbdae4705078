// Stand-in for the SmartRefreshLayout 1.0 API used by this app: the RefreshLayout interface that
// listeners receive and that SmartRefreshLayout implements (listener setup and the finish calls).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Ends a running refresh and clears the no-more-data state (paging starts anew). */
    RefreshLayout finishRefresh();

    /** Ends a running load-more. */
    RefreshLayout finishLoadmore();

    /** Ends a running load-more and stops further load-more pulls until the next refresh. */
    RefreshLayout finishLoadmoreWithNoMoreData();
}
