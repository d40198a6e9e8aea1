package com.jaldabex.library.base.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.bean.AttrValue
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter

/**
 * DealerSelectRadio 的条目点击：勾选由条目自己的点击监听处理（会替换掉适配器的条目点击），这里不再改数据
 */
class DealerSelectRadioItemClick : DefaultRecyclerAdapter.OnItemClick<AttrValue> {
    override fun onItemClick(item: AttrValue, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }
}
