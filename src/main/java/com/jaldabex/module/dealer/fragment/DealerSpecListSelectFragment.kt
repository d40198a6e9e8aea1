/*
 * Shows a list of spec attributes whose values come from a JSON argument rather than a network
 * load; each row shows only its checked values in a nested flow-layout list. initData parses the
 * argument and writes the result into the activity-shared DealerSelectAttrViewModel, setting
 * goods_id and replacing attrBeanlist. When goods_id is non-blank, every preset value is checked
 * and disabled. Tapping a row hands that row's values to a single reused CheckPopHolder, and its
 * back callback rewrites is_check before the row is rebound.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.databinding.ItemAttrItemBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.databinding.ItemSelectAttrBinding
import com.jaldabex.module.dealer.viewmodel.DealerSelectAttrViewModel
import com.valvoza.shuzhigyl.bean.AttrBean
import com.valvoza.shuzhigyl.bean.AttrItem
import com.valvoza.shuzhigyl.dealer.holder.CheckPopHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

class DealerSpecListSelectFragment :
    BaseMVVMRecycleFragment<AttrBean, DealerSelectAttrViewModel, ItemSelectAttrBinding>() {
    /**
     * Puts a divider drawn from the library drawable between attribute rows.
     */
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                LinearLayoutManager.VERTICAL,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    companion object {
        /**
         * The attribute list is serialized with GsonUtils so it fits in the Bundle as a string.
         * The keys written here must match those read by initData and the check_id property.
         */
        fun getInstance(
            category_id: String?,
            unit_id: String?,
            goods_id: String?,
            check_id: ArrayList<AttrBean>? = null
        ): DealerSpecListSelectFragment {
            val fragment = DealerSpecListSelectFragment()
            val bundle = Bundle()
            bundle.putString("check_id", GsonUtils.toJson(check_id))
            bundle.putString("category_id", category_id)
            bundle.putString("unit_id", unit_id)
            bundle.putString("goods_id", goods_id)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Takes a prepared Bundle as is, so the caller must supply the same keys the other factory
         * writes.
         */
        fun getInstance(bundle: Bundle? = null): DealerSpecListSelectFragment {
            val fragment = DealerSpecListSelectFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Holds the JSON string that initData parses into AttrBean objects.
     */
    val check_id: String by arguments("check_id")
    override val mViewModel: DealerSelectAttrViewModel by sharedViewModel()
    override fun initData() {
        // goods_id is stored first because the lock check below reads it from the view model.
        mViewModel.goods_id = arguments?.getString("goods_id")
        // If parsing yields null, nothing below runs: attrBeanlist keeps its old contents and
        // loadState is not set.
        val list = GsonUtils.fromJsonArray(check_id, AttrBean::class.java)
        if (list != null) {
            // With a goods_id, the preset spec values are checked and locked
            if (null != mViewModel.goods_id && mViewModel.goods_id?.isNotBlank() == true) {
                for (bean in list) {
                    bean.attr?.forEach {
                        it.is_check = true
                        it.is_disable = true
                    }
                }
            }
            // Clearing before adding replaces the shared list, so running initData again does not
            // duplicate attributes.
            mViewModel.attrBeanlist.clear()
            mViewModel.attrBeanlist.addAll(list)
            mViewModel.doSuccess(-1, list)
            // The state is set explicitly from the list size; an empty list selects Empty.
            if (list.isEmpty()) {
                mViewModel.loadState.value = LoadState.Empty()
            } else {
                mViewModel.loadState.value = LoadState.Success()
            }
        }
    }

    /**
     * Row clicks are ignored; values are selected through the llSelectAttrItem listener set in
     * setData.
     */
    override fun onItemClick(
        item: AttrBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    /**
     * Refresh is off because the rows come only from the fragment arguments.
     */
    override var enableRefresh: Boolean = false
    /**
     * Created on the first tap and reused for every row; its data and back callback are replaced
     * on each tap, so it always acts on the row tapped last.
     */
    var checkPopHolder: CheckPopHolder? = null
    override fun setData(
        itemViewBinding: ItemSelectAttrBinding,
        item: AttrBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.apply {
            tvAttrName.setText(item.attr_name)
            // The nested adapter stays attached to rvAttrItem, so a recycled row view reuses it
            // and only the first bind creates one.
            var adapter1 = rvAttrItem.adapter as DefaultRecyclerAdapter<AttrItem, ItemAttrItemBinding>?
            if (adapter1 == null) {
                adapter1 = DefaultRecyclerAdapter.getInstanceFlowLayout(rvAttrItem,
                    object : BaseAdapterInterface<AttrItem, ItemAttrItemBinding> {
                        override fun initItemViewBinding(
                            parent: ViewGroup,
                            viewType: Int
                        ): ItemAttrItemBinding {
                            return ItemAttrItemBinding.inflate(
                                LayoutInflater.from(parent.context),
                                parent,
                                false
                            )
                        }

                        override fun setData(
                            itemViewBinding: ItemAttrItemBinding,
                            item: AttrItem,
                            layoutPosition: Int,
                            itemViewType: Int,
                            helper: BaseViewHolder
                        ) {
                            itemViewBinding.tvChildItem.setText(item.item)
                        }

                    }, object : DefaultRecyclerAdapter.OnItemClick<AttrItem> {
                        override fun onItemClick(
                            item: AttrItem,
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                        }
                    }, 0
                )
            }
            // Only checked values are shown. For example, values A (checked) and B (unchecked)
            // show just A.
            val list = ArrayList<AttrItem>()
            item.attr?.forEach { item ->
                if (item.is_check) {
                    list.add(item)
                }
            }
            adapter1.setList(list)
            // The listener is set again on every bind, so it captures the current item and
            // layoutPosition.
            itemViewBinding.llSelectAttrItem.setOnClickListener {
                if (checkPopHolder == null) {
                    checkPopHolder =
                        CheckPopHolder((activity as BaseActivitySl<*>), "选择规格值")
                }
                checkPopHolder!!.setData(item.attr as MutableList<AttrItem>?)
                // For each value of the row at layoutPosition, is_check becomes true only if the
                // returned list contains an AttrItem with the same item_id. A null or non-list
                // result unchecks all of them. If ids 1, 2 and 3 exist and [2] comes back, only 2
                // stays checked. notifyItemChanged then rebinds the row so the flow list shows the
                // new selection.
                checkPopHolder!!.back = { value ->
                    val attr = adapter?.data?.get(layoutPosition)?.attr
                    attr?.forEach { attrItem ->
                        attrItem.is_check =
                            value != null && value is List<*> && value.find { eq -> (eq as AttrItem).item_id == attrItem.item_id } != null
                    }
                    adapter?.notifyItemChanged(layoutPosition)
                }
                checkPopHolder!!.show()
            }
        }
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemSelectAttrBinding {
        return ItemSelectAttrBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * A blank message is replaced with a fixed prompt; any other message is passed through
     * unchanged.
     */
    override fun showEmpty(msg: CharSequence) {
        if (msg.isBlank()) {
            super.showEmpty("目前还没有商品规格，请左下角新建规格")
        } else {
            super.showEmpty(msg)
        }
    }

}
