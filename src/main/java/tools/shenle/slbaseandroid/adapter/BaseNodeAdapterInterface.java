/*
 * Callback contract for a tree list. DefaultFZMoreRecyclerAdapter and DefaultProvider call back
 * into one implementation to create item bindings, fill items, pick item types and list providers.
 * The adapter registers the returned providers once, when it is constructed.
 */
package tools.shenle.slbaseandroid.adapter;

import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 树形（可展开折叠）列表的数据填充接口
 */
public interface BaseNodeAdapterInterface {
    /**
     * @param itemNodelViewType 提供者的类型
     */
    void setData(int itemNodelViewType, ViewBinding itemViewBinding, BaseNode item, int layoutPosition, int itemViewType, BaseViewHolder helper);

    /**
     * Called by DefaultProvider.onCreateViewHolder; the returned binding's root becomes the
     * holder's item view.
     */
    ViewBinding initItemViewBinding(ViewGroup parent, int viewType);

    /**
     * 展开、折叠后刷新条目状态
     */
    void setExpandedAni(ViewBinding itemViewBinding, BaseNode item, boolean expanded);

    int getItemType(List<? extends BaseNode> data, int position);

    List<DefaultProvider> getNodeProvider();

    /**
     * 网格布局时占满一行的提供者
     */
    List<DefaultProvider> getFullSpanNodeProvider();

    /**
     * 需要响应子控件点击的 id
     */
    Integer[] getChildClickViewId();
}
