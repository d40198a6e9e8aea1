/*
 * Handles a choice from a group's menu: closes the pop first, then, only when the group has an id,
 * opens the edit screen, deletes the group or opens its goods manager, chosen by menu position.
 * Any other position does nothing.
 */
package com.jaldabex.module.storemg.activity.furnish

import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import tools.shenle.slbaseandroid.baseall.bean.BaseIconBean

/**
 * 分组右侧菜单：0 编辑分组，1 删除分组，2 管理分组商品
 */
class SetDataItemClick(
    val item: EditImageChoseInfo,
    val activity: ShopFurnishChoseGroupActivity
) : (BaseIconBean, Int) -> Unit {
    override fun invoke(bean: BaseIconBean, position: Int) {
        activity.pop?.dismiss()
        val id = item.id ?: return
        when (position) {
            0 -> ShopFurnishAddGroupActivity.goHere(id, item.title)
            1 -> activity.mViewModel.groupDel(id)
            // A missing title is passed here as an empty string, while position 0 passes it
            // unchanged.
            2 -> ShopFurnishGoodsManagerEditActivity.goHere(id, item.title.orEmpty())
        }
    }
}
