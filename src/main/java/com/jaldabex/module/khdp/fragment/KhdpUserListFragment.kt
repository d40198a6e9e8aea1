/*
 * Shows customer rows from a view model shared with the host activity, opening the customer detail
 * screen when a row is tapped. The filters that drive each reload live on that view model: a
 * keyword set by onReload, and time ranges plus a membership flag set by onReloadTime. Event-bus
 * messages trigger reloads. Two messages refresh with the current filters. A third carries JSON
 * that replaces the time filters.
 */
package com.jaldabex.module.khdp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.khdp.activity.KhglCustomerDetialActivity
import com.jaldabex.module.khdp.bean.KhgSelectUserBean
import com.jaldabex.module.khdp.bean.KuglUserItemBean
import com.jaldabex.module.khdp.databinding.KhdpItemUserBinding
import com.jaldabex.module.khdp.viewmodel.KhdpListViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.loadImage

class KhdpUserListFragment : BaseMVVMRecycleFragment<KuglUserItemBean, KhdpListViewModel, KhdpItemUserBinding>() {
    /**
     * Because the view model is activity-scoped, filters written here persist across refreshes and
     * are seen by other fragments sharing it.
     */
    override val mViewModel: KhdpListViewModel by sharedViewModel()

    companion object {
        fun getInstance(type_id: String, keyword: String? = null) = KhdpUserListFragment().apply {
            arguments = Bundle().apply {
                putString("type_id", type_id)
                putString("keyword", keyword)
            }
        }
        fun getInstance(bundle: Bundle?)=KhdpUserListFragment().apply {
            arguments=bundle
        }
    }

    override fun setData(
        itemViewBinding: KhdpItemUserBinding,
        item: KuglUserItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {
        // A null avatar URL becomes an empty string. The placeholder text is the first two
        // characters of the name, e.g. "ABCD" gives "AB", and a null or blank name gives "匿名".
        loadImage(
            item.avatar_url?:"", itemViewBinding.ivUrl, CenterCrop(),
            defaultText = item.user_name?.takeIf { it.isNotBlank() }?.let {
                if (it.length > 2) it.substring(0, 2) else it
            } ?: "匿名",
            color = resources.getIntArray(tools.shenle.slbaseandroid.R.array.main_button)
        )
        // The badge shows only for a non-empty id whose numeric value is above zero, e.g. "3"
        // shows it and "0" hides it.
        if (item.membership_type_id?.isNotEmpty() == true && item.membership_type_id.toString().toLong() > 0) {
            itemViewBinding.tvVip.visibility = View.VISIBLE
            // A missing type name falls back to the generic "VIP" label.
            if (item.membership_type_name.isNullOrEmpty()) {
                itemViewBinding.tvVip.text = "VIP"
            } else {
                itemViewBinding.tvVip.text = item.membership_type_name
            }
        } else {
            itemViewBinding.tvVip.visibility = View.GONE
        }
        itemViewBinding.tvName.text = item.user_name
        itemViewBinding.tvTel.text = item.tel
        itemViewBinding.tvAble.text = "可用积分: ${item.integral_able}"
        itemViewBinding.tvCount.text = "累计消费金额(元)： ${item.cost_count}"
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int) = KhdpItemUserBinding.inflate(
        LayoutInflater.from(parent.context), parent,
        false
    )

    override fun onItemClick(item: KuglUserItemBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        KhglCustomerDetialActivity.goHere(item.user_id)
    }

    /**
     * Only the keyword changes; the time filters already on the view model stay in force for this
     * refresh.
     */
    fun onReload(keyword: String?) {
        mViewModel.keyword = keyword
        onRefresh()
    }

    /**
     * All seven fields are overwritten, so any null argument clears that filter; the keyword is
     * left as is.
     */
    fun onReloadTime(
        last_cost_time_start: String?,
        last_cost_time_end: String?,
        create_time_start: String?,
        create_time_end: String?,
        membership_time_start: String?,
        membership_time_end: String?,
        is_membership: String?
    ) {
        mViewModel.last_cost_time_start = last_cost_time_start
        mViewModel.last_cost_time_end = last_cost_time_end
        mViewModel.create_time_start = create_time_start
        mViewModel.create_time_end = create_time_end
        mViewModel.membership_time_start = membership_time_start
        mViewModel.membership_time_end = membership_time_end
        mViewModel._membership = is_membership
        onRefresh()
    }

    override fun initListener() {
        super.initListener()
        // The first two events reload with whatever filters are already set.
        LiveEventBus.get("notify_khgl_qy_change", String::class.java).observe(this
        ) {
            onRefresh()
        }
        LiveEventBus.get("notify_khgl_adduser_success", String::class.java).observe(this
        ) {
            onRefresh()
        }
        LiveEventBus.get("notify_khgl_list_select_user", String::class.java).observe(this
        ) {
            // The raw JSON is kept on the view model before parsing. If parsing gives null, every
            // argument below is null, so all time and membership filters are cleared before the
            // reload.
            mViewModel.selecttimestr=it
            val element = GsonUtils.fromJson(it, KhgSelectUserBean::class.java)
            onReloadTime(
                element?.last_cost_time_start,
                element?.last_cost_time_end,
                element?.create_time_start,
                element?.create_time_end,
                element?.membership_time_start,
                element?.membership_time_end,
                element?.is_membership
            )
        }
    }

}
