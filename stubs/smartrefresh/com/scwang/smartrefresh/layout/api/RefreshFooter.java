// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): a pull-up footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** @return true when the footer shows the no-more-data state */
    boolean setNoMoreData(boolean noMoreData);
}
