/*
 * Makes the tapped poster template the only one in use: clears use_flag on every row, sets it on
 * the tapped item, redraws the list and submits the template name. An item with a null name is
 * marked locally but not submitted.
 */
package com.jaldabex.module.storemg.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.module.storemg.bean.Datax
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter

/**
 * 点选一张海报模板：设为正在使用并提交
 */
class ShopPosterItemClick(val activity: ShopPosterActivity) : DefaultRecyclerAdapter.OnItemClick<Datax> {
    override fun onItemClick(item: Datax, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        adapter.data.forEach { (it as Datax).use_flag = 0 }
        item.use_flag = 1
        adapter.notifyDataSetChanged()
        item.template_name?.let { activity.mViewModel.shopBillSetting(it) }
    }
}
