// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): a pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
