// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): what a header or footer shows.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    /** colours: [0] background, [1] text and icons */
    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
