// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): the classic pull-up footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    protected boolean mNoMoreData = false;

    public ClassicsFooter(Context context) {
        super(context, 50);
        show(REFRESH_FOOTER_PULLING, false);
    }

    /**
     * The attribute set is ignored here, so XML styling has no effect, unlike the library, which
     * reads its styled attributes from it.
     */
    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        show(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING, false);
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) return;
        switch (newState) {
            case ReleaseToLoad: show(REFRESH_FOOTER_RELEASE, false); break;
            case Loading: show(REFRESH_FOOTER_LOADING, true); break;
            case LoadFinish: show(REFRESH_FOOTER_FINISH, false); break;
            default: show(REFRESH_FOOTER_PULLING, false); break;
        }
    }
}
