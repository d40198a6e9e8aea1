/*
 * Lets the user pick one product group from a searchable list and returns it to whichever screen
 * listens on the "notify_link_info" event bus channel. The view model's groupDlist call fills a
 * LiveData that is mapped into EditImageChoseInfo rows and pushed into mTagsAdapter. A tap on a
 * row records it in selectItem, which the title action, the list rebuild and the back prompt all
 * read. The list is reloaded on every resume, on each search and after each group deletion.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showJsListTc
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishChoseGroupBinding
import com.jaldabex.module.storemg.databinding.StoremgItemGoodsTagChoseBinding
import com.jaldabex.module.storemg.viewmodel.ShopBriefActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.bean.BaseIconBean
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 分类选择页面
 */
class ShopFurnishChoseGroupActivity :
    BaseMVVMActivity<ShopBriefActivityViewModel, StoremgActivityShopFurnishChoseGroupBinding>() {

    override val mViewModel: ShopBriefActivityViewModel by viewModel<ShopBriefActivityViewModel>()

    override fun initView() {
        // The title's other action is the confirm step; with nothing chosen it only shows a toast
        // and stays open.
        binding.dstTitle.setOtherOnClickListener {
            if (selectItem == null) {
                showToast("未选择")
            } else {
                // The chosen group is posted as an Item whose link_type is "group", with the row
                // id converted to Int and the title as the name; the activity then closes.
                LiveEventBus.get("notify_link_info", Item::class.java).post(Item(
                    link_id = selectItem!!.id!!.toInt()
                    , link_type = "group"
                    , item_name = selectItem!!.title
                ))
                finish()
            }
        }
        mTagsAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvGoods,
            object : BaseAdapterInterface<EditImageChoseInfo, StoremgItemGoodsTagChoseBinding> {
                override fun setData(
                    itemViewBinding: StoremgItemGoodsTagChoseBinding,
                    item: EditImageChoseInfo,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // Each row's checkbox image is chosen from isChecked, so changing selection
                    // only needs a notifyItemChanged on the affected rows.
                    loadImage(
                        this@ShopFurnishChoseGroupActivity,
                        if (item.isChecked) R.drawable.ic_svg_cb_checked2 else R.drawable.ic_svg_cb_unchecked,
                        itemViewBinding.iv
                    )
                    itemViewBinding.tvTag.setText(item.title)
                    itemViewBinding.tvCount.text = item.path
                    itemViewBinding.ivSetting.isVisible = true
                    // The previous popup is passed into showJsListTc and the returned one is
                    // stored back in pop; the edit, delete and manage choices are handled by
                    // SetDataItemClick for this row.
                    itemViewBinding.ivSetting.setOnClickListener { view ->
                        pop = (mContext.showJsListTc(
                            pop,
                            arrayListOf(
                                BaseIconBean(R.drawable.icon_grop_edit, "编辑"),
                                BaseIconBean(R.drawable.icon_group_del, "删除"),
                                BaseIconBean(R.drawable.icon_mg_goods, "管理商品")
                            ),
                            view, Gravity.END,
                            onItemClick = SetDataItemClick(item, this@ShopFurnishChoseGroupActivity)
                        ))
                    }
                }

                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): StoremgItemGoodsTagChoseBinding {
                    return StoremgItemGoodsTagChoseBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }
            },
            onItemClickListener = object : DefaultRecyclerAdapter.OnItemClick<EditImageChoseInfo> {
                override fun onItemClick(item: EditImageChoseInfo, spaceAdapter: BaseQuickAdapter<*, *>, view: View
                    , position: Int
                ) {
                    // Every checked row is cleared and refreshed before the tapped one is checked,
                    // keeping at most one row checked; e.g. with row 2 checked, tapping row 4
                    // unchecks and redraws row 2, then checks row 4.
                    spaceAdapter?.data?.forEachIndexed { index, data ->
                        if (data is EditImageChoseInfo) {
                            if (data.isChecked) {
                                data.isChecked = false
                                spaceAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                    item.isChecked = true
                    selectItem = item
                    spaceAdapter?.notifyItemChanged(position)
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // An empty keyword reloads the full list, so groups added or edited on other screens
        // appear on return.
        mViewModel.groupDlist("")
    }

    override val binding: StoremgActivityShopFurnishChoseGroupBinding by lazy {
        StoremgActivityShopFurnishChoseGroupBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        super.initListener()
        mViewModel.groupDlist.observe(this) {
            // A row comes back checked when its id equals the stored selection's id, so a search
            // or reload keeps the earlier choice ticked if that group is still listed; selectItem
            // is kept even when it is not.
            val data = it.data.map { it ->
                EditImageChoseInfo(
                    it.id.toString(), selectItem?.id == it.id,
                    it.goods_number.toString(), it.group_name
                )
            }
            mTagsAdapter?.setList(data)
        }


        // The search box reuses the same groupDlist call with the typed keyword, and results
        // arrive through the observer above.
        binding.dstSearch.startSarch = {
            mViewModel.groupDlist(it)
        }
        binding.llAddGroup.setOnClickListenerOnce {
            ShopFurnishAddGroupActivity.goHere(null,"")
        }
        // After a deletion the whole list is reloaded without a keyword, so any active search
        // filter is dropped.
        mViewModel.groupDel.observe(this){
            mViewModel.groupDlist("")
        }
    }

    /**
     * A pending selection makes back ask for confirmation, using the two button labels below;
     * without one the base behaviour applies.
     */
    override fun getBaseBackString(): String? = if (selectItem != null) {
            "确定要退出吗？\n内容将不被保存"
        } else {
            super.getBaseBackString()
        }

    override fun getBackCancleStr(): String {
            return "继续编辑"
        }
    override fun getBackOkStr(): String {
            return "放弃"
        }


    var mTagsAdapter: DefaultRecyclerAdapter<EditImageChoseInfo, StoremgItemGoodsTagChoseBinding>? =
        null

    /**
     * Shared by the confirm action, the list rebuild and the back prompt; it is only ever set by a
     * row tap.
     */
    var selectItem: EditImageChoseInfo? = null
    var pop: BasePopSl<PopJsBinding>? = null

    //类似静态方法
    companion object {
        /**
         * Starts this screen with an empty Bundle, so it takes no input arguments.
         */
        fun goHere() {
            var bundle = Bundle()
            UIUtilsSl.startActivity(ShopFurnishChoseGroupActivity::class.java, bundle)
        }
    }
}
