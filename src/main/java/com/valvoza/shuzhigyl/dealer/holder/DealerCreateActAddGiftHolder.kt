/*
 * Builds one tier row of a tiered promotion form: an order threshold plus, by the view model's
 * ac_type_id, a discount ratio ("1"), a gift goods list ("2") or a reduction amount ("3"). Rows
 * sit side by side in a parent LinearLayout, and each row finds its neighbours through
 * indexOfChild and reads their holder from the child view's tag. Focus-loss checks use this to
 * keep thresholds and amounts rising and ratios falling from one row to the next. getActInfo
 * checks the row and builds a DealerActSubmitInfo, and refreshView fills the fields from data.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.dealer.activity.DealerSelectGoodsActivity
import com.jaldabex.module.dealer.bean.DealerActSubmitInfo
import com.jaldabex.module.dealer.bean.DealerGiftGoodsInfo
import com.jaldabex.module.dealer.databinding.HolderDealerActAddGiftBinding
import com.jaldabex.module.dealer.databinding.ItemDealerMznAddGiftBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateActViewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.baseall.extensions.replace0
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import java.util.ArrayList

/**
 * id goes into the submitted info; with the default "0" the row stays editable whatever the
 * activity's begun state.
 */
class DealerCreateActAddGiftHolder(
    activity: BaseActivitySl<*>,
    val mzViewModel: DealerCreateActViewModel,
    requestGiftLauncher: ActivityResultLauncher<Intent>,
    val id: String = "0"
) : BaseHolderSl<HolderDealerActAddGiftBinding, DealerActSubmitInfo?>(activity) {
    /**
     * Created in init over rvGift, so it is non-null afterwards; getActInfo reads its data as the
     * row's gifts, and delete empties it.
     */
    var adapter : DefaultRecyclerAdapter<DealerGiftGoodsInfo, ItemDealerMznAddGiftBinding>? = null

    /**
     * Inflated without a parent; a row built by the add button is attached to the parent
     * LinearLayout by that click handler.
     */
    override fun getViewBinding(): HolderDealerActAddGiftBinding {
        return HolderDealerActAddGiftBinding.inflate(activity.layoutInflater)
    }

    init {
        // Only the value field matching ac_type_id is shown; for gift rows the picker and the gift
        // list are shown together.
        binding.dvMzNum.visibility = if (mzViewModel.ac_type_id == "1") VISIBLE else GONE
        binding.dvMjNum.visibility = if (mzViewModel.ac_type_id == "3") VISIBLE else GONE
        binding.dvMzSend.visibility = if (mzViewModel.ac_type_id == "2") VISIBLE else GONE
        binding.rvGift.visibility = if (mzViewModel.ac_type_id == "2") VISIBLE else GONE
        // The threshold label has one wording when type_id is "2" or the row is a discount row,
        // and another otherwise.
        binding.dvMzLimit.dealerName = if (mzViewModel.type_id == "2" || mzViewModel.ac_type_id == "1") "订单每满" else "订单满足"
        // The add button only appears for type_id "1" with editing enabled; the add handler later
        // hides it again on every row but the newest.
        binding.tvAddEnd.visibility = if (mzViewModel.type_id == "1" && mzViewModel.enableEdit) VISIBLE else GONE
        // A new row (id "0") is always editable; a saved row is editable only if the activity has
        // not begun and editing is on. Example: id "5" with isBegin true disables all fields,
        // clears the units and hides delete.
        val enableEdit = id == "0" || (!mzViewModel.isBegin && mzViewModel.enableEdit)
        binding.dvMzLimit.isEnabled = enableEdit
        binding.dvMzNum.isEnabled = enableEdit
        binding.dvMjNum.isEnabled = enableEdit
        binding.dvMzSend.isEnabled = enableEdit
        // With the unit names cleared, refreshView writes "元" or "%" into the text itself, which
        // is why every reader strips trailing non-digits.
        if (!enableEdit) {
            binding.dvMzLimit.dealerDwName = null
            binding.dvMzNum.dealerDwName = null
            binding.dvMjNum.dealerDwName = null
        }
        if (!enableEdit) {
            binding.tvDel.visibility = GONE
        }
        // Caps the ratio at 99 and drops one leading zero per change: "120" becomes "99", "05"
        // becomes "5".
        binding.dvMzNum.setChangeListener {
            val txt = binding.dvMzNum.dealerText
            if (!txt.isNullOrBlank() && txt.toLong() > 99) {
                binding.dvMzNum.dealerText = "99"
            } else if (!txt.isNullOrBlank() && txt.is0Start()) {
                binding.dvMzNum.dealerText = txt.substring(1)
            }
        }
        // The reduction must stay below this row's own threshold: with a threshold of 100, typing
        // 100 shows a toast and empties the field.
        binding.dvMjNum.setChangeListener {
            val s = binding.dvMzLimit.dealerText
            val txt = binding.dvMjNum.dealerText
            if (!s.isNullOrBlank() && !txt.isNullOrBlank() && txt.toLong() >= s.toLong()) {
                activity.showToast("减免金额不能大或等于订单金额")
                binding.dvMjNum.dealerText = ""
            } else {
                if (!txt.isNullOrBlank() && txt.is0Start()) {
                    binding.dvMjNum.dealerText = txt.substring(1)
                }
            }
        }
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout<DealerGiftGoodsInfo, ItemDealerMznAddGiftBinding>(binding.rvGift,object : BaseAdapterInterface<DealerGiftGoodsInfo, ItemDealerMznAddGiftBinding> {
            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerMznAddGiftBinding {
                return ItemDealerMznAddGiftBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            override fun setData(itemViewBinding: ItemDealerMznAddGiftBinding, item: DealerGiftGoodsInfo, layoutPosition: Int, itemViewType: Int,helper: BaseViewHolder) {
                itemViewBinding.dvMzGiftNum.isEnabled = enableEdit
                // A count below 1 resets the field to "1" and is not stored; other values, empty
                // included, are written into item.gift_number, so adapter.data carries the edited
                // counts.
                itemViewBinding.dvMzGiftNum.setText(item.gift_number){
                    if (!it.isNullOrEmpty() && (it == "0" || it.toLong() < 1)) {
                        activity.showToast("赠品数量数量不能少于1")
                        itemViewBinding.dvMzGiftNum.dealerText = "1"
                        return@setText
                    }
                    item.gift_number = it
                }
                // Rows without gift_info keep whatever image and text the item view already had.
                item.gift_info?.let {
                    val url = it.goods_thumbnail
                    activity.loadImage(url, itemViewBinding.ivGoodsItem, CenterCrop())

                    itemViewBinding.tvGoodsItem.text = it.goods_name
                    itemViewBinding.tvGoodsPrice.text = UIUtilsSl.formatMidPrice(it.sale_price, 12, 14)
                    itemViewBinding.tvGoodsDesc.text = "规格 ${it.item_value}/${it.unit_name}　库存: ${it.stock_number}"
                }
            }
        })
        //添加一行
        binding.tvAddEnd.setOnClickListener{
            // Hides its own add button so only the newest row offers one; the new holder uses the
            // default id, so it is editable, and addView places it last in the parent.
            binding.tvAddEnd.visibility = GONE
            val holder = DealerCreateActAddGiftHolder(activity, mzViewModel, requestGiftLauncher)
            (rootView.parent as LinearLayout).addView(holder.rootView)
        }
        //删除
        binding.tvDel.setOnClickListener{
            // Content is hidden first so that a lone row, which is not removed, still appears
            // empty.
            binding.tvDel.visibility = GONE
            binding.llInfo.visibility = GONE
            binding.tvAddEnd.visibility = GONE
            val viewGroup = rootView.parent as LinearLayout
            val childIndex = viewGroup.indexOfChild(rootView)
            // When the last of several rows is removed, the row before it gets the add button
            // back; childIndex - 1 exists because there are at least two children.
            if (viewGroup.childCount > 1) {
                if (childIndex == viewGroup.childCount - 1) {
                    (viewGroup.getChildAt(childIndex - 1).tag as DealerCreateActAddGiftHolder).binding.tvAddEnd.visibility = View.VISIBLE
                }
                viewGroup.removeView(rootView)
            } else {
                binding.llInfo.visibility = GONE
                binding.tvAddEnd.visibility = GONE
            }
            // Runs in both branches, so a lone row that stays in the layout also loses its gifts.
            adapter!!.setList(null)
        }
        //赠送商品
        binding.dvMzSend.setOnClickListener{
            // An empty selection is passed as null, and the row's child index goes along as
            // tag_index.
            val list = if (adapter?.data.isNullOrEmpty()) {
                null
            } else adapter!!.data
            val indexOfChild = (rootView.parent as LinearLayout).indexOfChild(rootView)
            DealerSelectGoodsActivity.goHere(1, requestGiftLauncher,list, tag_index = indexOfChild)
        }
        //订单满足金额
        binding.dvMzLimit.setOnFocusChangeListener { _, hasFocus ->
            val dealerText = binding.dvMzLimit.dealerText
            // On focus loss with text, the threshold must be strictly above the previous row's: if
            // that row shows "200元", it reads as 200, and entering 150 empties this field (when
            // enabled) and stops. Otherwise, the next row's threshold must be strictly above this
            // one, or that field is emptied when enabled.
            if (!dealerText.isNullOrEmpty() && !hasFocus) {
                val viewGroup = rootView.parent as LinearLayout
                val childIndex = viewGroup.indexOfChild(rootView)
                if (childIndex > 0) {
                    // A read-only row shows its unit in the text.
                    val s = (viewGroup.getChildAt(childIndex - 1).tag as DealerCreateActAddGiftHolder).binding.dvMzLimit.dealerText?.trimEnd { !it.isDigit() }
                    if (!s.isNullOrEmpty() && s.toLong() >= dealerText.toLong()) {
                        activity.showToast("订单满足金额不能少或等于前一阶梯订单满足金额$s")

                        if (binding.dvMzLimit.isEnabled) {
                            binding.dvMzLimit.dealerText = ""
                        }
                        return@setOnFocusChangeListener
                    }
                }
                if (childIndex < viewGroup.childCount - 1) {
                    val ls = (viewGroup.getChildAt(childIndex + 1).tag as DealerCreateActAddGiftHolder).binding.dvMzLimit
                    val nextTxt = ls.dealerText
                    if (!nextTxt.isNullOrEmpty() && nextTxt.toLong() <= dealerText.toLong()) {
                        activity.showToast("订单满足金额不能大或等于后一阶梯订单满足金额${ls.dealerText}")
                        if (ls.isEnabled) {
                            ls.dealerText = ""
                        }
                    }
                }
            }
        }
        //打折比例
        binding.dvMzNum.setOnFocusChangeListener { _, hasFocus ->
            val dealerText = binding.dvMzNum.dealerText
            // Ratios must fall from row to row: with 90 in the previous row, entering 95 empties
            // this field; the next row's ratio must be strictly below this one.
            if (!dealerText.isNullOrEmpty() && !hasFocus) {
                val viewGroup = rootView.parent as LinearLayout
                val childIndex = viewGroup.indexOfChild(rootView)
                if (childIndex > 0) {
                    val s = (viewGroup.getChildAt(childIndex - 1).tag as DealerCreateActAddGiftHolder).binding.dvMzNum.dealerText?.trimEnd { !it.isDigit() }
                    if (!s.isNullOrEmpty() && s.toLong() <= dealerText.toLong()) {
                        activity.showToast("打折比例不能少或等于前一阶梯打折比例$s")

                        if (binding.dvMzNum.isEnabled) {
                            binding.dvMzNum.dealerText = ""
                        }
                        return@setOnFocusChangeListener
                    }
                }
                if (childIndex < viewGroup.childCount - 1) {
                    val ls = (viewGroup.getChildAt(childIndex + 1).tag as DealerCreateActAddGiftHolder).binding.dvMzNum
                    val nextTxt = ls.dealerText
                    if (!nextTxt.isNullOrEmpty() && nextTxt.toLong() >= dealerText.toLong()) {
                        activity.showToast("打折比例不能大或等于后一阶梯打折比例${ls.dealerText}")
                        if (ls.isEnabled) {
                            ls.dealerText = ""
                        }
                    }
                }
            }
        }
        //金额
        binding.dvMjNum.setOnFocusChangeListener { _, hasFocus ->
            val dealerText = binding.dvMjNum.dealerText
            // Reduction amounts follow the threshold rule: each must be strictly above the
            // previous row's and strictly below the next row's.
            if (!dealerText.isNullOrEmpty() && !hasFocus) {
                val viewGroup = rootView.parent as LinearLayout
                val childIndex = viewGroup.indexOfChild(rootView)
                if (childIndex > 0) {
                    val s = (viewGroup.getChildAt(childIndex - 1).tag as DealerCreateActAddGiftHolder).binding.dvMjNum.dealerText?.trimEnd { !it.isDigit() }
                    if (!s.isNullOrEmpty() && s.toLong() >= dealerText.toLong()) {
                        activity.showToast("减免金额不能少或等于前一阶梯减免金额$s")

                        if (binding.dvMjNum.isEnabled) {
                            binding.dvMjNum.dealerText = ""
                        }
                        return@setOnFocusChangeListener
                    }
                }
                if (childIndex < viewGroup.childCount - 1) {
                    val ls = (viewGroup.getChildAt(childIndex + 1).tag as DealerCreateActAddGiftHolder).binding.dvMjNum
                    val nextTxt = ls.dealerText
                    if (!nextTxt.isNullOrEmpty() && nextTxt.toLong() <= dealerText.toLong()) {
                        activity.showToast("减免金额不能大或等于后一阶梯减免金额${ls.dealerText}")
                        if (ls.isEnabled) {
                            ls.dealerText = ""
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns null after a toast at the first failed check, in this order: gifts for type "2",
     * amount for "3", ratio for "1", then the threshold for every type.
     */
    fun getActInfo(): DealerActSubmitInfo? {
        // A read-only row shows its units in the text ("200元", "90%"): the numbers are read without them.
        val (limit, discount, money) = listOf(binding.dvMzLimit, binding.dvMzNum, binding.dvMjNum).map { it.dealerText?.trimEnd { c -> !c.isDigit() } }
        if (mzViewModel.ac_type_id == "2") {
            if (adapter?.data.isNullOrEmpty()) {
                activity.showToast("赠送商品不能为空")
                return null
            }
        }

        if (mzViewModel.ac_type_id == "3") {
            // The second check catches values the helper lets through that still parse below 1;
            // money!! relies on the helper having turned away null.
            if (UIUtilsSl.isEmptyAnd0(money)) {
                activity.showToast("减免金额不能少于1")
                return null
            } else if (money!!.toLong() < 1) {
                activity.showToast("减免金额不能少于1")
                return null
            }
        }
        if (mzViewModel.ac_type_id == "1") {
            // A missing ratio is not only reported but reset to "99" in the field before returning
            // null.
            if (UIUtilsSl.isEmptyAnd0(discount)) {
                activity.showToast("折扣不能少于99折")
                binding.dvMzNum.dealerText = "99"
                return null
            }else if (discount!!.toLong() < 1) {
                activity.showToast("折扣不能少于99折")
                binding.dvMzNum.dealerText = "99"
                return null
            }
        }
        // The threshold must parse to at least 1 whatever the type; "300元" from a read-only row is
        // checked as 300.
        if (UIUtilsSl.isEmptyAnd0(limit) || limit!!.toLong() < 1) {
            activity.showToast("订单满足金额不能少于1")
            return null
        }

        // Gift rows submit the adapter's list with its edited counts; other types wrap the ratio
        // or amount in the discount field of a single DealerGiftGoodsInfo.
        val gifts = if (mzViewModel.ac_type_id == "2") {
            adapter?.data
        } else {
            val mgGift = DealerGiftGoodsInfo(discount = if (mzViewModel.ac_type_id == "1") discount else money)
            arrayListOf(mgGift)
        }
        return DealerActSubmitInfo(gifts, limit, id)
    }

    /**
     * Hides the delete button.
     */
    fun hideTopView() {
        binding.tvDel.visibility = GONE
    }

    /**
     * Hides the add button, or shows it when called with false.
     */
    fun hideEndView(hide: Boolean = true) {
        binding.tvAddEnd.visibility = if (hide) View.GONE else VISIBLE
    }

    /**
     * Replaces the gift list and marks the picker as chosen, even when info is empty.
     */
    fun setList(info: ArrayList<DealerGiftGoodsInfo>) {
        adapter?.setList(info)
        binding.dvMzSend.dealerText = "已选择"
    }

    /**
     * The first gift entry's discount fills both the ratio and amount fields, though only one is
     * visible. When a field's unit name was cleared, the unit is written into its text: a discount
     * of "90" shows as "90%", and a threshold shows with "元".
     */
    override fun refreshView() {
        data?.gift_info?.takeIf { it.isNotEmpty() }?.let {
            binding.dvMzNum.dealerText = if (binding.dvMzNum.dealerDwName == null) (it[0].discount?.replace0() ?: "") + "%" else it[0].discount?.replace0()
            binding.dvMjNum.dealerText = if (binding.dvMjNum.dealerDwName == null) (it[0].discount?.replace0() ?: "") + "元" else it[0].discount?.replace0()
        }
        binding.dvMzSend.dealerText = if (data?.gift_info?.isNotEmpty() == true) "已选择" else ""
        binding.dvMzLimit.dealerText = if (binding.dvMzLimit.dealerDwName == null) data?.number?.replace0() + "元" else data?.number?.replace0()
        adapter?.setList(data?.gift_info)
    }
}
