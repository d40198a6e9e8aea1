/*
 * Edits the per-SKU details of a goods item in a list and returns them to the caller as JSON.
 * Those details are codes, prices, order limits, a disable flag and a thumbnail. goHere packs the
 * checked attribute ids and an optional SKU JSON into the launch bundle. initListener either
 * parses that JSON straight into the adapter or, when it is blank, asks the view model for rows,
 * which arrive through the skuBeanlistM observer. Each row's edit callbacks write straight into
 * its SkuBean, so the adapter's data is the shared state. enableSave checks rows in order, and the
 * confirm button returns the list only when no row fails.
 */
package com.jaldabex.module.dealer.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSpecDescBinding
import com.jaldabex.module.dealer.databinding.ItemAttrDecBinding
import com.jaldabex.module.dealer.viewmodel.DealerSpecDescViewModel
import com.valvoza.shuzhigyl.bean.AttrBean
import com.valvoza.shuzhigyl.bean.AttrUp
import com.valvoza.shuzhigyl.bean.SkuBean

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.bean.MediaBean
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.http.ProgressState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class DealerSpecDescActivity : BaseMVVMActivity<DealerSpecDescViewModel, ActivityDealerSpecDescBinding>(),
    MultiplesStatusViewInterface {

    // 页面传入参数
    val goods_id by getExtra("goods_id", "")
    val unit_id by getExtra("unit_id", "")
    val attr_data by getExtra("attr_data", "")
    val sku_list by getExtra("sku_list", "")
    /**
     * enableSave runs the cost-price checks only when this is "0" and the supply-price checks for
     * any other value, while the row widgets switch to distribution layout only when it is "1".
     */
    val is_distribution  by getExtra("is_distribution", "0")


    override val binding by lazy {
        ActivityDealerSpecDescBinding.inflate(layoutInflater)
    }

    override val mViewModel by viewModel<DealerSpecDescViewModel>()

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initView() {
        binding.tvSure.setOnClickListener {
            val info = enableSave()
            // -1 means every row passed; any other value is the index of the first failing row.
            if (info == -1) {
                // Moves each row's picked media url into goods_thumbnail and clears bean, so the
                // returned JSON carries the thumbnail but not the picker state; rows whose bean is
                // null keep their thumbnail.
                adapter?.data?.forEach {
                    if (it.bean != null) {
                        it.goods_thumbnail = it.bean?.url
                        it.bean = null
                    }
                }
                val intent = Intent()
                intent.putExtra(RESULT_DATA_DEC_NAME, GsonUtils.toJson(adapter?.data))
                // The count is 0 when the adapter or its data is null.
                intent.putExtra(RESULT_DATA_DEC_NUM,  adapter?.data?.size?:0)
                this.setResult(RESULT_OK, intent)
                finish()
            } else {
                // Scrolls the failing row to the top; when it failed a price or upload check,
                // enableSave has already shown the specific toast before this general one.
                val linearLayoutManager = (binding.rvMain.layoutManager as LinearLayoutManager)
                linearLayoutManager.scrollToPositionWithOffset(info, 0)
                showToast("请完善后再提交")
            }
        }
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<SkuBean, ItemAttrDecBinding> {
                override fun setData(
                    itemViewBinding: ItemAttrDecBinding,
                    item: SkuBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder,
                ) {
                    // Without item_value the label joins at most the first two attribute items,
                    // e.g. "Red" and "XL" give "Red | XL"; item must then be non-null and
                    // non-empty.
                    if (item.item_value.isNullOrEmpty()) {
                        itemViewBinding.tvAttrName.text =
                            "${item.item!![0].item}${if (item.item!!.size > 1) ("" + " | " + "${item.item!![1].item}") else ""}"
                    } else {
                        itemViewBinding.tvAttrName.text = "${item.item_value}"
                    }
                    // A row with is_disable == 1 gets the bg_4 background, and most inputs below
                    // are disabled; the disable switch itself stays usable so the row can be
                    // turned back on.
                    itemViewBinding.tvAttrName.setBackgroundColor(
                        if (item.is_disable != null && item.is_disable == 1) {
                            UIUtilsSl.getColor(R.color.bg_4)
                        } else {
                            UIUtilsSl.getColor(R.color.white)
                        }
                    )
                    // SKU code, unit code, cost price and image are also locked in distribution
                    // mode, while sale and market price depend only on is_disable.
                    itemViewBinding.dvSkuSn.isEnabled =
                        (item.is_disable == null || item.is_disable != 1) && is_distribution != "1"
                    itemViewBinding.dvGoodsUnitSn.isEnabled =
                        (item.is_disable == null || item.is_disable != 1) && is_distribution != "1"
                    itemViewBinding.dvSalePrice.isEnabled =
                        item.is_disable == null || item.is_disable != 1
                    // Enabled only while cost_price is null or empty, regardless of is_disable.
                    itemViewBinding.dvCostPrice.isEnabled = item.cost_price.isNullOrEmpty()
                    itemViewBinding.dvCbPrice.isEnabled =
                        (item.is_disable == null || item.is_disable != 1) && is_distribution != "1"

                    itemViewBinding.dvMarketPrice.isEnabled =
                        item.is_disable == null || item.is_disable != 1
                    itemViewBinding.dvImg.isEnabled =
                        (item.is_disable == null || item.is_disable != 1) && is_distribution != "1"
                    itemViewBinding.dvSkuSn.addKeyboardListener(binding.root)
                    itemViewBinding.dvGoodsUnitSn.addKeyboardListener(binding.root)
                    itemViewBinding.dvSalePrice.addKeyboardListener(binding.root)
                    itemViewBinding.dvCbPrice.addKeyboardListener(binding.root)
                    itemViewBinding.dvMarketPrice.addKeyboardListener(binding.root)

                    // setText fills the field and registers a callback that writes edits back into
                    // the SkuBean. The SKU code, sale, cost and market price callbacks also rerun
                    // enableSave, whose index is dropped here, so only its toasts and any upload
                    // retry take effect.
                    itemViewBinding.dvSkuSn.setText(item.sku_sn, {
                        item.sku_sn = it
                        enableSave()
                    })
                    itemViewBinding.dvGoodsUnitSn.setText(item.goods_unit_sn, {
                        item.goods_unit_sn = it
                    })
                    itemViewBinding.dvSalePrice.setText(item.sale_price, {
                        item.sale_price = it
                        enableSave()
                    })
                    itemViewBinding.dvCbPrice.setText(item.cost_price, {
                        item.cost_price = it
                        enableSave()
                    })
                    // Distribution mode hides the cost_price field and shows dvCostPrice with
                    // settlement_price instead; other modes do the reverse.
                    itemViewBinding.dvCbPrice.visibility = if (is_distribution != "1") View.VISIBLE else View.GONE
                    itemViewBinding.dvCostPrice.visibility = if (is_distribution == "1") View.VISIBLE else View.GONE
                    itemViewBinding.dvCostPrice.dealerText = item.settlement_price
                    itemViewBinding.dvMinNum.isEnabled =
                        item.is_disable == null || item.is_disable != 1
                    itemViewBinding.dvMaxNum.isEnabled =
                        item.is_disable == null || item.is_disable != 1
                    itemViewBinding.dvMinNum.setText(item.min_volume, {
                        item.min_volume = it
                    })
                    itemViewBinding.dvMaxNum.setText(item.max_volume, {
                        item.max_volume = it
                    })

                    // Equal bounds show one value; different bounds show "min~max". Any bound for
                    // which isEmptyOr0 holds is shown as 无限制, so min empty and max 20 gives 无限制~
                    // followed by the formatted 20.
                    itemViewBinding.tvLsj.text =
                        if (item.retail_min_price == item.retail_max_price) {
                            "${if (isEmptyOr0(item.retail_min_price)) "无限制" else UIUtilsSl.formatPrice(item.retail_min_price!!)}"
                        } else {
                            "${if (isEmptyOr0(item.retail_min_price)) "无限制" else UIUtilsSl.formatPrice(item.retail_min_price!!)}~${if (isEmptyOr0(item.retail_max_price)) "无限制" else UIUtilsSl.formatPrice(item.retail_max_price!!)}"
                        }
                    // The whole retail-price row is hidden when neither bound sets a limit.
                    itemViewBinding.dvLsj.visibility =
                        if (isEmptyOr0(item.retail_min_price) && isEmptyOr0(item.retail_max_price))
                            View.GONE else View.VISIBLE

                    itemViewBinding.tvSdLsj.visibility =
                        if (item.is_retail_price_lock == 1)
                            View.VISIBLE else View.GONE

                    itemViewBinding.dvMarketPrice.setText(item.market_price, {
                        item.market_price = it
                        enableSave()
                    })
                    itemViewBinding.dvDisable.isCheck = item.is_disable != null && item.is_disable == 1
                    // Toggling rewrites is_disable and rebinds this row, so the enabled states and
                    // background above are recomputed from the new flag.
                    itemViewBinding.dvDisable.setOnCheckListener { b ->
                        item.is_disable = if (b) 1 else 0
                        this@DealerSpecDescActivity.adapter?.notifyItemChanged(layoutPosition)
                    }
                    // The image view gets the activity's view model, the same one enableSave uses
                    // to retry uploads, with mContext cast to LifecycleOwner.
                    itemViewBinding.dvImg.setLoadViewModel(
                        mViewModel,
                        mContext as LifecycleOwner
                    )
                    itemViewBinding.dvImg.changeListener = {
                        // Keeps only the first picked file, past the add tile at index 0; with none
                        // left it keeps the tile, whose empty url clears the thumbnail on save.
                        // goods_thumbnail stays unchanged until the save step.
                        item.bean = it?.firstOrNull { m -> m.mediaType != MediaBean.MEDIA_TYPE_ADD } ?: it?.firstOrNull()
                    }
                    // Seeds the picker with the saved thumbnail as a one-element list, which may
                    // hold null.
                    itemViewBinding.dvImg.setList(arrayListOf(item.goods_thumbnail))
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int,
                ): ItemAttrDecBinding {
                    return ItemAttrDecBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }
            },
            null, R.drawable.fenge_line_10_tran
        )
    }

    /**
     * Returns the index of the first failing row, or -1 when every row passes or the adapter has
     * no data. A row fails if enUp() is false, if a price bound is broken, or if its picked media
     * is still uploading or has no url. Within a row only the first broken rule toasts, and the
     * loop stops at the first failing row, so later rows go unchecked.
     */
    private fun enableSave(): Int {
        adapter?.data?.forEachIndexed { index, it ->
            if (!it.enUp()) {
                return index
            }
            var error = false
            if (is_distribution == "0") {
                // With cost_price "12" and sale_price "10", 12.0 > 10.0 fails the row. If
                // isEmptyOr0 holds for either value, the comparison is skipped.
                if (!isEmptyOr0(it.cost_price) && (!isEmptyOr0(it.sale_price) && it.cost_price!!.toDouble() > it.sale_price!!.toDouble())) {
                    error = true
                    showToast("销售价不能小于成本价")
                }
                if (!error && (!isEmptyOr0(it.cost_price) && (!isEmptyOr0(it.market_price) && it.cost_price!!.toDouble() > it.market_price!!.toDouble()))) {
                    error = true
                    showToast("市场价不能小于成本价")
                }
            } else {
                // The same two comparisons, against settlement_price instead of cost_price.
                if (!isEmptyOr0(it.settlement_price) && (!isEmptyOr0(it.sale_price) && it.settlement_price!!.toDouble() > it.sale_price!!.toDouble())) {
                    error = true
                    showToast("销售价不能小于供货价")
                }
                if (!error && (!isEmptyOr0(it.settlement_price) && (!isEmptyOr0(it.market_price) && it.settlement_price!!.toDouble() > it.market_price!!.toDouble()))) {
                    error = true
                    showToast("市场价不能小于供货价")
                }
            }
            // Runs in every mode: a sale price above the market price fails.
            if (!error && (!isEmptyOr0(it.sale_price) && (!isEmptyOr0(it.market_price) && it.sale_price!!.toDouble() > it.market_price!!.toDouble()))) {
                error = true
                showToast("市场价不能小于销售价")
            }
            if (!error) {
                // Upload state is checked only after the prices pass, and only for rows whose bean
                // was set by the picker's changeListener.
                if (it.bean != null) {
                    // 媒体类型 3 不检查上传状态，2 为视频
                    if (it.bean!!.mediaType != MediaBean.MEDIA_TYPE_ADD) {
                        if (it.bean!!.is_up) {
                            error = true
                            showToast("有${if (it.bean!!.mediaType != MediaBean.MEDIA_TYPE_VIDEO) "图片" else "视频"}正在上传，请稍后再试")
                        } else if (it.bean!!.url.isNullOrBlank()) {
                            error = true
                            showToast("有${if (it.bean!!.mediaType != MediaBean.MEDIA_TYPE_VIDEO) "图片" else "视频"}上传失败，正在重试")
                            // Restarts the upload, passing the row index in ProgressState. The row
                            // still fails until a later call finds the url filled in.
                            mViewModel.upLoadImg(it.bean!!, ProgressState(index))
                        }
                    }
                }

            }
            if (error) {
                return index
            }
        }
        return -1
    }

    /**
     * Null until initView assigns it; every use goes through ?., so calls made earlier do nothing.
     */
    var adapter: DefaultRecyclerAdapter<SkuBean, ItemAttrDecBinding>? = null
    override fun initListener() {
        super.initListener()
        // Rows loaded by onRefresh replace the adapter's list.
        mViewModel.skuBeanlistM.observe(this, Observer {
            adapter?.setList(it)
        })
        // A non-blank sku_list is shown without any request, so the load state is set to success
        // here directly.
        if (sku_list.isNullOrBlank()) {
            onRefresh()
        } else {
            mViewModel.loadState.value = LoadState.Success()
            val fromJsonArray: List<SkuBean>? =
                GsonUtils.fromJsonArray(sku_list, SkuBean::class.java)
            adapter?.setList(fromJsonArray)
        }

    }

    /**
     * Supplies the status layout required by MultiplesStatusViewInterface.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    companion object {
        /**
         * Result keys for the JSON of the edited rows and their count.
         */
        const val RESULT_DATA_DEC_NAME = "spec_dec_bean"
        const val RESULT_DATA_DEC_NUM = "spec_dec_bean_num"
        /**
         * Adds one AttrUp per attribute, even when none of its items is checked, holding the ids
         * of the checked items. For example, items 5 checked and 6 unchecked give ["5"]. A checked
         * item's item_id must be non-null. The list travels as JSON under attr_data, which
         * onRefresh sends to the view model.
         */
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            unit_id: String?,
            attr_data: List<AttrBean>? = null,
            sku_list: String? = null,
            goods_id: String? = null,
            is_distribution: String? = null
        ) {
            val listT: MutableList<AttrUp> = arrayListOf()
            attr_data?.forEach {
                val piles: MutableList<String> = ArrayList();
                it.attr?.forEach { id ->
                    if (id.is_check) piles.add(id.item_id!!)
                }
                listT.add(
                    AttrUp(
                        it.attr_id,
                        piles
                    )
                )
            }
            val bundle = Bundle()
            bundle.putString("attr_data", GsonUtils.toJson(listT))
            bundle.putString("sku_list", sku_list)
            bundle.putString("goods_id", goods_id)
            bundle.putString("unit_id", unit_id)
            bundle.putString("is_distribution", is_distribution)
            UIUtilsSl.startActivityForResult(
                laucher,
                DealerSpecDescActivity::class.java,
                bundle
            )
        }
    }

    override fun onRefresh() {
        // Requests rows for goods_id, unit_id and the attr_data JSON; they reach the adapter
        // through the skuBeanlistM observer.
        mViewModel.getDealerSpecDescList(goods_id, unit_id, attr_data)
    }
}
