/*
 * Builds one tier row of a gift promotion form, made of a limit field (order count), a
 * gift-selection field and a list of chosen gift goods. Tier rows sit side by side as siblings in
 * a LinearLayout, and each sibling's view tag is read back as its holder, so a row can reach its
 * neighbours to add rows, delete rows and compare limits. Choosing gifts opens
 * DealerSelectGoodsActivity through the shared launcher and passes the row's index among its
 * siblings as tag_index, and setList then fills the adapter. refreshView loads an existing tier
 * from data, and getActInfo checks the row and packages it for submission, showing a toast and
 * returning null if a check fails.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.dealer.activity.DealerSelectGoodsActivity
import com.jaldabex.module.dealer.bean.DealerGiftGoodsInfo
import com.jaldabex.module.dealer.bean.DealerMznSubmitActInfo
import com.jaldabex.module.dealer.databinding.HolderDealerMznAddGiftBinding
import com.jaldabex.module.dealer.databinding.ItemDealerMznAddGiftBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateMznViewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class DealerCreateMznAddGiftHolder(
    activity: BaseActivitySl<*>,
    mzViewModel: DealerCreateMznViewModel,
    requestGiftLauncher: ActivityResultLauncher<Intent>,
    val id: String = "0", //为0时为新增
) : BaseHolderSl<HolderDealerMznAddGiftBinding, DealerMznSubmitActInfo>(activity) {

    /**
     * Holds this tier's gift goods, which getActInfo submits. Both setList and refreshView replace
     * its contents.
     */
    var adapter: DefaultRecyclerAdapter<DealerGiftGoodsInfo, ItemDealerMznAddGiftBinding>? = null

    init {
        //满X件赠送
        binding.dvMzLimit.dealerName = if (mzViewModel.type_id == "1") "订单满足" else "订单每满"
        //只有满x件赠送有 添加阶梯
        binding.tvAddEnd.visibility =
            if (mzViewModel.type_id == "1" && mzViewModel.enableEdit) View.VISIBLE else View.GONE
        // The limit field is editable for a new tier ("0") or when the activity has not begun and
        // enableEdit is true.
        binding.dvMzLimit.isEnabled = (id == "0" || (!mzViewModel.isBegin && mzViewModel.enableEdit))

        // Uses the same test as the limit field's enabled state. When it is false (for example id
        // "12" with isBegin true), the send field, the gift quantities and the delete button are
        // all locked.
        val selectData = id == "0" || (!mzViewModel.isBegin && mzViewModel.enableEdit)
        if (!selectData) {
            // Clearing the unit name is the signal refreshView checks before writing "件" into the
            // text itself, which is why read-only tiers carry the unit inside their text.
            binding.dvMzLimit.dealerDwName = null
        }
        binding.dvMzSend.isEnabled = selectData
        if (!selectData) {
            binding.tvDel.visibility = View.GONE
        }

        adapter = DefaultRecyclerAdapter
            .getInstanceLinearLayout(binding.rvGift,
                object : BaseAdapterInterface<DealerGiftGoodsInfo, ItemDealerMznAddGiftBinding> {
                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int,
                    ): ItemDealerMznAddGiftBinding {
                        return ItemDealerMznAddGiftBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false)
                    }

                    override fun setData(
                        itemViewBinding: ItemDealerMznAddGiftBinding,
                        item: DealerGiftGoodsInfo,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder,
                    ) {
                        itemViewBinding.dvMzGiftNum.isEnabled = selectData
                        // A value of "0" or below 1 is rejected with a toast and reset to "1". An
                        // empty value is stored as it is and is caught later by getActInfo.
                        itemViewBinding.dvMzGiftNum.setText(item.gift_number) {
                            if (!it.isNullOrEmpty() && (it == "0" || it.toLong() < 1)) {
                                activity.showToast("赠品数量数量不能少于1")
                                itemViewBinding.dvMzGiftNum.dealerText = "1"
                            } else {
                                item.gift_number = it
                            }
                        }

                        item.gift_info?.let {
                            activity.loadImage(it.goods_thumbnail,
                                itemViewBinding.ivGoodsItem,
                                CenterCrop())
                            itemViewBinding.tvGoodsItem.text = it.goods_name
                            itemViewBinding.tvGoodsPrice.text =
                                UIUtilsSl.formatMidPrice(it.sale_price, 12, 14)
                            itemViewBinding.tvGoodsDesc.text =
                                "规格 ${it.item_value}/${it.unit_name}　库存: ${it.stock_number}"
                        }
                    }
                })
        // Only the last row shows the add button. The new row (id "0") is appended at the end of
        // the parent, so hiding the button here moves it to that new last row.
        binding.tvAddEnd.setOnClickListener {
            binding.tvAddEnd.visibility = View.GONE
            val parent = rootView.parent as LinearLayout
            parent.addView(
                DealerCreateMznAddGiftHolder(activity, mzViewModel, requestGiftLauncher).rootView)
        }
        // With several rows, this row is removed, and if it was the last one the previous row gets
        // the add button back. If it is the only row, it stays but its contents are hidden. In
        // both cases the list is cleared, so getActInfo on a remaining row would report empty
        // gifts.
        binding.tvDel.setOnClickListener {
            binding.tvDel.visibility = View.GONE
            binding.llInfo.visibility = View.GONE
            binding.tvAddEnd.visibility = View.GONE
            val layout = rootView.parent as LinearLayout
            val indexOfChild = layout.indexOfChild(rootView)
            if (layout.childCount > 1) {
                if (indexOfChild == layout.childCount - 1) {
                    val tag =
                        layout.getChildAt(indexOfChild - 1).tag as DealerCreateMznAddGiftHolder
                    tag.binding.tvAddEnd.visibility = View.VISIBLE
                }
                layout.removeView(rootView)
            } else {
                binding.llInfo.visibility = View.GONE
                binding.tvAddEnd.visibility = View.GONE
            }
            adapter!!.setList(null)
        }
        // Gifts can be chosen only after the main goods SKU is set. The current gift list is
        // passed so that it can be preselected, or null is passed when the list is empty.
        binding.dvMzSend.setOnClickListener {
            if (mzViewModel.goods_sku_id == null) {
                activity.showToast("请选择商品之后再选择赠品")
            } else {
                val parent = rootView.parent as LinearLayout
                DealerSelectGoodsActivity.goHere(1, requestGiftLauncher, adapter?.data.let {
                    if (it.isNullOrEmpty()) null else adapter!!.data
                }, tag_index = parent.indexOfChild(rootView))
            }
        }
        // When the field loses focus, this keeps limits strictly increasing across tiers. For
        // example, if the previous tier is 5 and 5 is entered, a toast appears and this field is
        // cleared if it is editable. If the next tier is 8 and 10 is entered, the next tier's
        // field is cleared instead, if that field is editable.
        binding.dvMzLimit.setOnFocusChangeListener { v, hasFocus ->
            val dealerText = binding.dvMzLimit.dealerText
            if (!dealerText.isNullOrEmpty() && !hasFocus) {
                val layout = rootView.parent as LinearLayout
                val indexOfChild = layout.indexOfChild(rootView)
                if (indexOfChild > 0) {
                    val previousSibling =
                        layout.getChildAt(indexOfChild - 1).tag as DealerCreateMznAddGiftHolder
                    // A read-only tier shows its unit in the text.
                    val previousLimit = previousSibling.binding.dvMzLimit.dealerText?.trimEnd { !it.isDigit() }
                    if (!previousLimit.isNullOrEmpty()) {
                        if (previousLimit.toLong() >= dealerText.toLong()) {
                            activity.showToast("订单满足件数不能少或等于前一阶梯订单满足件数$previousLimit")
                            if (binding.dvMzLimit.isEnabled) {
                                binding.dvMzLimit.dealerText = ""
                            }
                            return@setOnFocusChangeListener
                        }
                    }
                }
                if (indexOfChild < layout.childCount - 1) {
                    val nextSibling =
                        layout.getChildAt(indexOfChild + 1).tag as DealerCreateMznAddGiftHolder
                    val nextLimit = nextSibling.binding.dvMzLimit
                    val nextDvDealerText = nextLimit.dealerText
                    if (!nextDvDealerText.isNullOrEmpty()) {
                        if (nextDvDealerText.toLong() <= dealerText.toLong()) {
                            activity.showToast("订单满足件数不能大或等于后一阶梯订单满足件数${nextLimit.dealerText}")
                            if (nextLimit.isEnabled) {
                                nextLimit.dealerText = ""
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the checks in order: the gift list is not empty, the limit is at least 1, and every
     * gift quantity is non-empty and non-zero. The first check that fails shows its toast and
     * returns null. For example, "6件" is trimmed to "6" before the check.
     */
    fun getActInfo(): DealerMznSubmitActInfo? {
        if (adapter?.data.isNullOrEmpty()) {
            activity.showToast("赠送商品不能为空")
            return null
        }
        // A read-only tier shows its unit in the text ("6件"): the number is sent without it.
        val limit = binding.dvMzLimit.dealerText?.trimEnd { !it.isDigit() }
        if (UIUtilsSl.isEmptyAnd0(limit) || limit!!.toLong() < 1) {
            activity.showToast("订单满足件数不能少于1")
            return null
        }
        adapter?.data?.forEach {
            if (it.gift_number.isEmptyOr0()) {
                activity.showToast("赠品数量不能少于1")
                return null
            }
        }
        return DealerMznSubmitActInfo(adapter?.data, limit, id)
    }

    /**
     * Used to hide the delete button of a row from outside this class.
     */
    fun hideTopView() {
        binding.tvDel.visibility = View.GONE
    }

    /**
     * The default true hides the add button, and passing false shows it.
     */
    fun hideEndView(v: Boolean = true) {
        binding.tvAddEnd.visibility = if (!v) View.VISIBLE else View.GONE
    }

    /**
     * Called with the goods chosen for this tier, and it marks the send field as selected.
     */
    fun setList(info: ArrayList<DealerGiftGoodsInfo>) {
        adapter?.setList(info)
        binding.dvMzSend.dealerText = "已选择"
    }

    override fun getViewBinding() =
        HolderDealerMznAddGiftBinding.inflate(activity.layoutInflater)

    /**
     * Read-only rows, whose unit name was cleared in init, get "件" appended to the number (for
     * example "6" becomes "6件"). getActInfo and the focus check on the neighbouring row strip that
     * unit off again before parsing.
     */
    override fun refreshView() {
        binding.dvMzSend.dealerText = if (data?.gift_info.isNullOrEmpty()) "" else "已选择"
        //单位名称为空时把“件”拼进文本
        binding.dvMzLimit.dealerText = if (binding.dvMzLimit.dealerDwName == null) "${data?.number}件" else data?.number
        adapter?.setList(data?.gift_info)
    }
}
