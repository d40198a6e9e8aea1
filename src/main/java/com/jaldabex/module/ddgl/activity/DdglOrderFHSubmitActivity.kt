/*
 * Shows the goods chosen for shipment of one order, along with the consignee and address, and
 * submits the shipment through the view model. goHere packs the order id, delivery type, goods
 * JSON and consignee text into a Bundle, and initListener reads them back from the intent. When
 * psType is 2, the logistics company and tracking-number rows are shown and required; the company
 * comes back from DdglExpressListActivity through the result launcher. Submitting calls
 * sendGoodsKdps or sendGoodsMdps depending on that row's visibility, and a
 * "notify_order_item_refresh" event then closes the screen with a toast.
 */
package com.jaldabex.module.ddgl.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.bean.DdglOrderHXGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderHXSendGoods
import com.jaldabex.module.ddgl.databinding.DdglActivityOrderFhSubmitBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglOrderFHViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 订单发货
 */

class DdglOrderFHSubmitActivity : BaseMVVMActivity<DdglOrderFHViewModel, DdglActivityOrderFhSubmitBinding>() {
    override val isMainStatus = true
    override val binding: DdglActivityOrderFhSubmitBinding by lazy {
        DdglActivityOrderFhSubmitBinding.inflate(this.layoutInflater)
    }

    override val mViewModel: DdglOrderFHViewModel by viewModel()
    private var adapter: DefaultRecyclerAdapter<DdglOrderHXGoodsItem, DdglItemOrderGoodsBinding>? = null
    /**
     * Stays -1 until a company is picked; the submit check looks at the company label text, not at
     * this value.
     */
    private var expressId = -1//物流公司ID

    /**
     * 接收结果
     */
    private val requestKuCunLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The returned extra is a Pair: first is the company id kept for submission, second is
            // the name shown in the label.
            val companyMode = result.data?.getSerializableExtra(DdglExpressListActivity.getRESULT_DATA_NAME()) as Pair<Int, String>
            expressId = companyMode.first
            binding.tvWlCompany.text = companyMode.second
        }
    }

    override fun initData() {
        super.initData()
        // The adapter stays null until this runs; initListener fills it through adapter?.setList,
        // so the goods list would be dropped if that ran first.
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<DdglOrderHXGoodsItem, DdglItemOrderGoodsBinding> {
                override fun setData(
                    itemViewBinding: DdglItemOrderGoodsBinding,
                    item: DdglOrderHXGoodsItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    this@DdglOrderFHSubmitActivity.loadImage(item.goods_thumbnail, itemViewBinding.ivGoods)
                    // The text from getGiftStr on act_flag is put before the goods name.
                    itemViewBinding.tvGoodsName.text = item.act_flag.getGiftStr() + item.goods_name
                    itemViewBinding.tvGoodsDesc.text = item.sku_name
                    // A missing price is formatted as "0".
                    itemViewBinding.tvGoodsPrice.text = UIUtilsSl.formatPrice(item.goods_price ?: "0").toString()
                    // checked_count is the quantity being shipped, e.g. 3 shows "x3", and the same
                    // value is sent at submit.
                    itemViewBinding.tvGoodsCount.text = "x${item.checked_count}"
                }

                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemOrderGoodsBinding {
                    return DdglItemOrderGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<DdglOrderHXGoodsItem> {
                // Tapping an item does nothing.
                override fun onItemClick(item: DdglOrderHXGoodsItem, position: Int) {
                }
            }
        )
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "订单发货"
    }


    override fun initListener() {
        super.initListener()

        // Observed with this activity as lifecycle owner; any post on this key while the screen is
        // active is taken as a successful shipment.
        LiveEventBus
            .get("notify_order_item_refresh", String::class.java)
            .observe(this) {
                showToast("发货成功")
                onBackPressed()//返回上一层
            }

        intent.getStringExtra("listJson")?.let {
            // If parsing returns null, the list stays empty and the submit sends no goods entries.
            GsonUtils.fromJsonArray(it, DdglOrderHXGoodsItem::class.java)?.let {list->
                adapter?.setList(list)
            }
        }
        intent.getStringExtra("consignee")?.let {
            binding.tvConsignee.text = "收货人：$it"
        }
        intent.getStringExtra("consigneeAddr")?.let {
            binding.tvAddress.text = "收货地址：$it"
        }

        // Defaults to 1; only 2 shows the logistics rows, and any other value is handled as store
        // delivery.
        val psType = intent.getIntExtra("psType", 1)
        binding.rlWlCompany.isVisible = psType == 2
        binding.rlWlSn.isVisible = psType == 2

        //物流公司选择
        binding.rlWlCompany.setOnClickListener {
            DdglExpressListActivity.goHere(requestKuCunLauncher)
        }

        binding.tvOk.setOnClickListener {
            // The same visibility decides both whether the logistics fields are required and which
            // view model call is made below.
            if (binding.rlWlCompany.isVisible) {
                // Because this tests the label text, the company counts as chosen only after the
                // launcher result has set it.
                if (binding.tvWlCompany.text.isNullOrEmpty()) {
                    showToast("请选择物流公司")
                    return@setOnClickListener
                }
                if (binding.etWlSn.text.isNullOrEmpty()) {
                    showToast("请输入物流单号")
                    return@setOnClickListener
                }
            }
            //提交发货
            val listSubmit = ArrayList<DdglOrderHXSendGoods>()
            val list = adapter?.data
            list?.forEach {
                // One entry per listed item: its order_goods_id and the checked quantity.
                listSubmit.add(DdglOrderHXSendGoods(it.order_goods_id, it.checked_count))
            }
            if (binding.rlWlCompany.isVisible) {
                //物流配送
                mViewModel.sendGoodsKdps(intent.getIntExtra("orderId", 0), expressId, binding.etWlSn.text.toString(), listSubmit)
            } else {
                //门店配送
                mViewModel.sendGoodsMdps(intent.getIntExtra("orderId", 0), listSubmit)
            }

        }

    }

    companion object {
        /**
         * 前往此Activity
         */
        fun goHere(
            orderId: Int? = null,
            psType: Int? = null,
            listJson: String? = null,
            consignee: String? = null,//收货人
            consigneeAddr: String? = null,//收货地址
        ) {
            // Only non-null arguments are stored, so omitted ones fall back to the defaults read
            // in initListener: psType 1 and orderId 0.
            val b = Bundle()
            orderId?.let { b.putInt("orderId", it) }
            psType?.let { b.putInt("psType", it) }
            listJson?.let { b.putString("listJson", it) }
            consignee?.let { b.putString("consignee", it) }
            consigneeAddr?.let { b.putString("consigneeAddr", it) }
            UIUtilsSl.startActivity(DdglOrderFHSubmitActivity::class.java, b)
        }
    }

}
