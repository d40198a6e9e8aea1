package tools.shenle.slbaseandroid.baseall;

import tools.shenle.slbaseandroid.view.LoadingLayout;

/**
 * 带多状态布局（加载中、空、错误、内容）的页面实现此接口
 */
public interface MultiplesStatusViewInterface {
    /**
     * 页面的多状态布局
     */
    LoadingLayout getMultiplesStatusView();

    /**
     * 重新加载页面数据（下拉刷新、错误重试）
     */
    void onRefresh();
}
