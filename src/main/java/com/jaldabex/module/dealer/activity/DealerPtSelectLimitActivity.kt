/*
 * Shows a single-choice list of two purchase-limit rules and returns the chosen rule to the caller
 * as JSON. One row is "limited" (purchase_limit "1"), which has min/max fields, and the other is
 * "unlimited" (purchase_limit "0"). Callers start the screen through goHere with an
 * ActivityResultLauncher and may pass the current rule, which onRefresh reads back from the intent
 * to build the rows. Submit checks the checked row, then finishes with RESULT_OK and the bean's
 * JSON under RESULT_DATA_NAME. onRefresh fills the adapter built in initView and reaches it
 * through adapter?, so it shows nothing until initView has run.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.bean.DealerPtLimitBean
import com.jaldabex.module.dealer.databinding.ActivityDealerPtLimitSelectBinding
import com.jaldabex.module.dealer.databinding.ItemPtLimitSelectBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreatePtViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

//选择限购规则
class DealerPtSelectLimitActivity : BaseMVVMActivity<DealerCreatePtViewModel, ActivityDealerPtLimitSelectBinding>(),
    MultiplesStatusViewInterface {


    companion object {
        //"bean"
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            bean: DealerPtLimitBean? = null
        ) {
            val bundle = Bundle()
            bean?.let {
                // The bean is stored as a Gson string under "bean", the same key onRefresh parses.
                // A null bean leaves the bundle empty, so the default rows are shown.
                bundle.putString("bean", GsonUtils.toJson(it))
            }
            UIUtilsSl.startActivityForResult(laucher, DealerPtSelectLimitActivity::class.java, bundle)
        }

        /**
         * This is the extra key under which submit stores the chosen bean's JSON, and under which
         * the caller reads it from the result intent.
         */
        val RESULT_DATA_NAME = "result_data"
    }

    /**
     * The adapter is created in initView, and every use goes through adapter?.
     */
    var adapter: DefaultRecyclerAdapter<DealerPtLimitBean, ItemPtLimitSelectBinding>? = null

    override val isMainStatus: Boolean = true
    override val binding: ActivityDealerPtLimitSelectBinding by viewBinding()
    override val mViewModel: DealerCreatePtViewModel by viewModel()

    override fun initView() {
        binding.tvTitleTop.text = "限购规则"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<DealerPtLimitBean, ItemPtLimitSelectBinding> {
                override fun setData(
                    itemViewBinding: ItemPtLimitSelectBinding,
                    item: DealerPtLimitBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // The min/max block is shown only for the limited row while it is checked. It
                    // is set on every bind because item views are recycled.
                    itemViewBinding.llMore.visibility = if (item.purchase_limit == "1" && item.isCheck) View.VISIBLE else View.GONE
                    // The listener captures this bind's item and layoutPosition. When a row
                    // becomes checked, it unchecks every other checked row, which keeps the list
                    // single-choice.
                    val buttonListener = MaterialButton.OnCheckedChangeListener { button, b ->
                        item.isCheck = b
                        itemViewBinding.llMore.visibility = if (item.purchase_limit == "1" && item.isCheck) View.VISIBLE else View.GONE
                        if (b) {
                            //选中后 要遍历当前列表，把选中的置为未选中（单选）
                            adapter?.data?.forEachIndexed { index, dealerPtLimitBean ->
                                // 如果已经选中，且本次点击的不是本体，那么进行重置， index != layoutPosition
                                if (dealerPtLimitBean.isCheck && index != layoutPosition) {
                                    //RecyclerView 正在计算布局时不能直接刷新，延后再更新数据并刷新对应的项
                                    if (binding.rvMain.isComputingLayout) {
                                        // RecyclerView throws if notifyItemChanged is called while
                                        // it is computing layout, so the uncheck is posted until
                                        // layout finishes.
                                        binding.rvMain.post {
                                            dealerPtLimitBean.isCheck = false
                                            adapter?.notifyItemChanged(index)
                                        }
                                    } else {
                                        dealerPtLimitBean.isCheck = false
                                        adapter?.notifyItemChanged(index)
                                    }
                                } else if (dealerPtLimitBean.isCheck && index == layoutPosition) {//如果没变化, 且无修改，重置为选中
                                    if (!b) {
                                        itemViewBinding.cbDefault.isChecked = true
                                        return@OnCheckedChangeListener
                                    }
                                }
                            }
                        }

                    }
                    //复用时先移除旧的监听，再设置新的监听
                    val tag = itemViewBinding.cbDefault.getTag()
                    // The tag holds the listener added on an earlier bind of this recycled view.
                    // Removing it stops the previous item's listener from firing for this item
                    // when the checked state is restored below.
                    if (tag != null && tag is MaterialButton.OnCheckedChangeListener) {
                        itemViewBinding.cbDefault.removeOnCheckedChangeListener(tag)
                    }
                    itemViewBinding.cbDefault.setTag(buttonListener)
                    // The listener is attached before setChecked, so restoring a checked row on
                    // bind can fire it. That writes the same value back to the item and clears any
                    // other checked row.
                    itemViewBinding.cbDefault.addOnCheckedChangeListener(buttonListener)

                    itemViewBinding.cbDefault.setChecked(item.isCheck)
                    itemViewBinding.cbDefault.text = if (item.purchase_limit == "1") "限购" else "不限购"

                    // Edits are stored on the bean as strings, which submit then validates.
                    itemViewBinding.etMin.setTextAfterChange { item.purchase_limit_min = it.toString() }
                    itemViewBinding.etMax.setTextAfterChange { item.purchase_limit_max = it.toString() }
                    itemViewBinding.etMin.setText(item.purchase_limit_min)
                    itemViewBinding.etMax.setText(item.purchase_limit_max)

                }

                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemPtLimitSelectBinding {
                    return ItemPtLimitSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }
            },
            null,
            0
        )

    }

    override fun initListener() {
        super.initListener()

        // Submit acts on the first checked row only. A limited row needs at least one bound, and
        // if both bounds are present, min must not exceed max.
        binding.dstSubmit.setOnClickListenerOnce {
            //检查是否有数据
            adapter?.data?.forEachIndexed { index, dealerPtLimitBean ->
                if (dealerPtLimitBean.isCheck) {
                    // The check fails only when both bounds are empty. For example, min "" with
                    // max "10" passes.
                    if (dealerPtLimitBean.purchase_limit == "1" && (dealerPtLimitBean.purchase_limit_min.isNullOrEmpty() && dealerPtLimitBean.purchase_limit_max.isNullOrEmpty())) {
                        showToast("限购范围不能为空")
                        return@setOnClickListenerOnce
                    }

                    //最为最大值 不能比最小值小
                    if (dealerPtLimitBean.purchase_limit == "1" && dealerPtLimitBean.purchase_limit_min.isNullOrEmpty().not() && dealerPtLimitBean.purchase_limit_max.isNullOrEmpty().not()) {
                        // Bounds are compared as Long. For example, min "5" and max "3" gives 5 >
                        // 3, so the toast is shown and the screen stays open.
                        val min = dealerPtLimitBean.purchase_limit_min?.toLong()
                        val max = dealerPtLimitBean.purchase_limit_max?.toLong()
                        if (min != null && max != null) {
                            if ( min > max ) {
                                showToast("限购范围最小值不能大于最大值")
                                return@setOnClickListenerOnce
                            }
                        }
                    }

                    // This point is reached for a checked unlimited row, or a limited row that
                    // passed both checks.
                    val intent = Intent()
                    intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(dealerPtLimitBean))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    return@setOnClickListenerOnce
                }
            }
            // This is reached only when no row is checked.
            showToast("至少选择一项")


        }

        // Loads the list once the listeners are wired.
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView


    override fun onRefresh() {
        // Row one is the passed bean if it is limited, which keeps its bounds. Otherwise it is a
        // fresh limited bean. Row two is a fresh unlimited bean, checked unless the passed bean is
        // limited. For example, with no bean, null != "1" is true, so "unlimited" starts checked.
        val bean = intent.getStringExtra("bean")?.let { GsonUtils.fromJson(it, DealerPtLimitBean::class.java) }
        adapter?.setList(arrayListOf(
            if (bean == null || bean.purchase_limit != "1") DealerPtLimitBean("1") else bean,
            DealerPtLimitBean("0", isCheck =  bean?.purchase_limit != "1")
        ))
        // The rows are built locally with no request, so the status view is marked successful
        // right away.
        mViewModel.loadState.value =  LoadState.Success()
    }

}
