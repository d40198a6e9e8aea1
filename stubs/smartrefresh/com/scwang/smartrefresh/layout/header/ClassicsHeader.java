// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): the classic pull-down header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";

    public ClassicsHeader(Context context) {
        super(context, 60);
        show(REFRESH_HEADER_PULLING, false);
    }

    /**
     * The attribute set is ignored here, unlike the library, which reads the header's styled
     * attributes from it.
     */
    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh: show(REFRESH_HEADER_RELEASE, false); break;
            case Refreshing: show(REFRESH_HEADER_REFRESHING, true); break;
            case RefreshFinish: show(REFRESH_HEADER_FINISH, false); break;
            default: show(REFRESH_HEADER_PULLING, false); break;
        }
    }
}
