/*
 * Edits the express-delivery template's three charging rules (by piece count, by weight, and by
 * order-amount tiers) and sends them to the view model for saving. The observer on psTemplateListM
 * fills the fields and switches, and it is registered before getPsTemplate asks for the data. A
 * selected switch means the rule is on: an incoming is_disable of 0 selects it, and on save an
 * unselected switch is sent as 1. Order-amount tiers live in the adapter's data list. Row text
 * listeners change those items in place, and tvSave reads them back.
 */
package com.jaldabex.module.ddgl.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.bean.DdglPSTemplateOrderAmount
import com.jaldabex.module.ddgl.bean.DdglPSTemplatePiece
import com.jaldabex.module.ddgl.bean.DdglPSTemplatePriceItem
import com.jaldabex.module.ddgl.databinding.DdglFragmentTemplateKdpsBinding
import com.jaldabex.module.ddgl.databinding.DdglItemTemplateKdpsPriceBinding
import com.jaldabex.module.ddgl.string2Int
import com.jaldabex.module.ddgl.viewmodel.DdglPSTemplateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.extensions.replace0
import tools.shenle.slbaseandroid.baseall.extensions.toDouble2
import tools.shenle.slbaseandroid.baseall.extensions.toDouble2Str
import tools.shenle.slbaseandroid.tool.GsonUtils

/**模板设置-快递配送
 */
class DdglTemplateKDPSFragment :
    BaseFragmentSl<DdglPSTemplateViewModel, DdglFragmentTemplateKdpsBinding>() {
    companion object {
        fun getInstance() = DdglTemplateKDPSFragment()
    }

    override val mViewModel: DdglPSTemplateViewModel by viewModel()

    /**
     * Holds the order-amount tier rows. Its data list is the working copy that the row listeners
     * mutate, the add and delete buttons extend or shrink, and tvSave serializes.
     */
    private var adapter: DefaultRecyclerAdapter<DdglPSTemplatePriceItem, DdglItemTemplateKdpsPriceBinding>? =
        null

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DdglFragmentTemplateKdpsBinding =
        DdglFragmentTemplateKdpsBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvPrice, object :
            BaseAdapterInterface<DdglPSTemplatePriceItem, DdglItemTemplateKdpsPriceBinding> {
            override fun setData(
                itemViewBinding: DdglItemTemplateKdpsPriceBinding,
                item: DdglPSTemplatePriceItem,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                // The holder opts out of recycling, so each row view stays bound to one item and
                // is not reused for another.
                helper.setIsRecyclable(false)
                itemViewBinding.tetOrderAmount.startValue = "${item?.first_distance}"
                itemViewBinding.tetOrderAmount.valueText = "${item?.first_distance_limit}"
                // Only the last tier's upper limit is editable, and only while the tier switch is
                // on. Once a row follows, the earlier limit locks, because the next row's start
                // was copied from it when that row was added.
                itemViewBinding.tetOrderAmount.editEnable = (
                    binding.ivSwitchPriceSet.isSelected && layoutPosition == (adapter?.data?.size!! - 1)
                )
                // A tier's start is never typed in. It comes from the previous tier's limit or
                // from the loaded rule.
                itemViewBinding.tetOrderAmount.startEditEnable = false
                // Edits are written straight into the item. The first lambda updates the limit,
                // the second the start.
                itemViewBinding.tetOrderAmount.setTextChangeListener(
                    { s -> item?.first_distance_limit = s.toString().toDouble2() },
                    { s -> item?.first_distance = s.toString().toDouble2() }
                )
                itemViewBinding.tetShippingPrice.valueText = "${item?.first_price}"
                // Every tier's price stays editable while the switch is on, unlike the limit.
                itemViewBinding.tetShippingPrice.editEnable = binding.ivSwitchPriceSet.isSelected
                itemViewBinding.tetShippingPrice.setTextChangeListener(
                    { s -> item?.first_price = s.toString().toDouble2() }
                )
            }

            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ): DdglItemTemplateKdpsPriceBinding =
                DdglItemTemplateKdpsPriceBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        })
    }

    override fun initListener() {
        super.initListener()
        binding.tvSave.setOnClickListener {
            // Arguments are the disable flag (1 when the switch is off, 0 when on), the first
            // count, its price and the additional price.
            val piece = DdglPSTemplatePiece(
                if (!binding.ivSwitchCountSet.isSelected) {
                    1
                } else {
                    0
                },
                binding.tetCountSjsl.valueText.toString().string2Int().toString(),
                binding.tetCountSetPrice.valueText.toString().toDouble2(),
                binding.tetCountAddPrice.valueText.toString().toDouble2()
            )
            val weight = DdglPSTemplatePiece(
                if (!binding.ivSwitchWeightSet.isSelected) {
                    1
                } else {
                    0
                },
                binding.tetWeightSz.valueText.toString().toDouble2Str(),
                binding.tetWeightSetPrice.valueText.toString().toDouble2(),
                binding.tetWeightAddPrice.valueText.toString().toDouble2()
            )
            // Copies the non-null rows into a fresh list for serialization, so the request carries
            // every current tier in display order.
            val priceList = ArrayList<DdglPSTemplatePriceItem>()
            adapter?.data?.forEach {
                it?.let {
                    priceList.add(it)
                }
            }
            val price = DdglPSTemplateOrderAmount(if (!binding.ivSwitchPriceSet.isSelected) {
                1
            } else {
                0
            }, priceList)

            // Each rule is sent as its own JSON string, in the order piece, weight, order amount.
            mViewModel.setKdpsTemplate(
                GsonUtils.toJson(piece),
                GsonUtils.toJson(weight),
                GsonUtils.toJson(price)
            )
        }
        // Sends the type key and the requested new state. The switch's isSelected is not flipped
        // here; it only changes when the observer applies new data.
        binding.ivSwitchCountSet.setOnClickListener {
            mViewModel.changeKdpsType("piece", !binding.ivSwitchCountSet.isSelected)
        }
        binding.ivSwitchWeightSet.setOnClickListener {
            mViewModel.changeKdpsType("weight", !binding.ivSwitchWeightSet.isSelected)
        }
        binding.ivSwitchPriceSet.setOnClickListener {
            mViewModel.changeKdpsType("order_amount", !binding.ivSwitchPriceSet.isSelected)
        }
        binding.tvAddPriceSet.setOnClickListener {
            // Tier editing is ignored while the order-amount rule is off.
            if (!binding.ivSwitchPriceSet.isSelected) {
                return@setOnClickListener
            }
            val item = adapter?.data?.last()
            item?.let {
                // A new tier must start above the last one. For example, a last row of 0 to 50
                // lets a row 50 to 0 be added, while a row of 50 to 50 shows the toast and adds
                // nothing.
                if (it.first_distance >= it.first_distance_limit) {
                    showToast("请先设置正确的订单金额")
                    return@setOnClickListener
                }
                // The new row starts at the previous limit, with limit and price at 0. It then
                // becomes the only row whose limit is editable.
                adapter?.data?.add(
                    DdglPSTemplatePriceItem(it.first_distance_limit, 0.0, 0.0)
                )
                adapter?.notifyDataSetChanged()
                // Delete is offered only while more than one tier exists, so the remaining first
                // row cannot be removed through the button.
                binding.tvDeletePriceSet.visibility = if ((adapter?.data?.size ?: 0) > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        binding.tvDeletePriceSet.setOnClickListener {
            if (!binding.ivSwitchPriceSet.isSelected) {
                return@setOnClickListener
            }
            // After removal, the new last row's limit becomes editable again when the list
            // rebinds.
            adapter?.data?.removeLast()
            adapter?.notifyDataSetChanged()
            binding.tvDeletePriceSet.visibility = if ((adapter?.data?.size ?: 0) > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Applies each template entry by its type key. Types missing from the list leave their
        // fields and switches as they were.
        mViewModel.psTemplateListM.observe(this) { list ->
            list?.forEach {
                when (it.type) {
                    "piece" -> {
                        // A null is_disable leaves the rule off.
                        binding.ivSwitchCountSet.isSelected = it.is_disable?.let { n ->
                            n == 0
                        } ?: false
                        if (!it.rule.isNullOrEmpty()) {
                            // Only the first rule entry is shown for piece and weight; any further
                            // entries are ignored.
                            binding.tetCountSjsl.valueText = it.rule?.get(0)?.first_num?.replace0()
                            binding.tetCountSetPrice.valueText = "${it.rule?.get(0)?.first_price}"
                            binding.tetCountAddPrice.valueText = "${it.rule?.get(0)?.continued_price}"
                        }
                    }
                    "weight" -> {
                        binding.ivSwitchWeightSet.isSelected = it.is_disable?.let { n ->
                            n == 0
                        } ?: false
                        if (!it.rule.isNullOrEmpty()) {
                            binding.tetWeightSz.valueText = "${it.rule?.get(0)?.first_num}"
                            binding.tetWeightSetPrice.valueText = "${it.rule?.get(0)?.first_price}"
                            binding.tetWeightAddPrice.valueText = "${it.rule?.get(0)?.continued_price}"
                        }
                    }
                    "order_amount" -> {
                        binding.ivSwitchPriceSet.isSelected = it.is_disable?.let { n ->
                            n == 0
                        } ?: false
                        if (it.rule.isNullOrEmpty()) {
                            // An empty rule list still yields one zeroed row, so the add button
                            // has a last row to extend.
                            adapter?.setList(arrayListOf(DdglPSTemplatePriceItem(.0, .0, .0)))
                        } else {
                            // Loaded string values are converted to doubles. Each of the three
                            // fields is asserted non-null.
                            adapter?.setList(it.rule?.map { m ->
                                DdglPSTemplatePriceItem(
                                    m.first_distance!!.toDouble2(),
                                    m.first_distance_limit!!.toDouble2(),
                                    m.first_price!!.toDouble2()
                                )
                            })
                        }
                    }
                    else -> {}
                }
            }
            // Backgrounds and editability are refreshed after all entries are applied, so they
            // follow the final switch states. Price rows read the switch themselves when they
            // bind.
            binding.llCountSet.setBackgroundResource(if (binding.ivSwitchCountSet.isSelected) {
                R.drawable.shape_ddgl_layout_template_normal
            } else {
                R.drawable.shape_ddgl_layout_template_disable
            })
            binding.tetCountSjsl.editEnable = binding.ivSwitchCountSet.isSelected
            binding.tetCountSetPrice.editEnable = binding.ivSwitchCountSet.isSelected
            binding.tetCountAddPrice.editEnable = binding.ivSwitchCountSet.isSelected

            binding.llWeightSet.setBackgroundResource(if (binding.ivSwitchWeightSet.isSelected) {
                R.drawable.shape_ddgl_layout_template_normal
            } else {
                R.drawable.shape_ddgl_layout_template_disable
            })
            binding.tetWeightSz.editEnable = binding.ivSwitchWeightSet.isSelected
            binding.tetWeightSetPrice.editEnable = binding.ivSwitchWeightSet.isSelected
            binding.tetWeightAddPrice.editEnable = binding.ivSwitchWeightSet.isSelected

            binding.llPriceSet.setBackgroundResource(if (binding.ivSwitchPriceSet.isSelected) {
                R.drawable.shape_ddgl_layout_template_normal
            } else {
                R.drawable.shape_ddgl_layout_template_disable
            })
            // Recomputed here because setList may have replaced the tier list with one of a
            // different size.
            binding.tvDeletePriceSet.visibility = if ((adapter?.data?.size ?: 0) > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // The key selects the express-shipping template. Its result arrives through the observer
        // above.
        mViewModel.getPsTemplate("exp_shipping")
    }
}
