/*
 * Shows a checkout screen for an order passed in as JSON and lets the user adjust it before
 * submitting. The order parsed from the start intent goes into the view model's checkOutM, and one
 * observer draws it: address, goods preview, delivery date, invoice, coupon, tax and totals. The
 * address, invoice, attachment and goods-list pickers return their results through activity-result
 * launchers. Coupon and remark choices are written into view-model fields, followed by a
 * checkOutEdit call where the code makes one. Submitting calls submitOrder, and orderToPayBeanM
 * then sends the user to the payment or result page and closes this one.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.inteface.GoodsImgInterface
import com.valvoza.shuzhigyl.bean.AddressBean
import com.valvoza.shuzhigyl.bean.ConfirmGoods
import com.valvoza.shuzhigyl.bean.ConfirmOrder
import com.valvoza.shuzhigyl.bean.InvoiceData
import com.valvoza.shuzhigyl.bean.OrderToPayBean
import com.valvoza.shuzhigyl.databinding.ActivityConfirmOrderBinding
import com.valvoza.shuzhigyl.main.holder.OrderGoodsListHolder
import com.valvoza.shuzhigyl.main.holder.PopYhqSelectHolder
import com.valvoza.shuzhigyl.viewmodel.ConfirmOrderViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * Binds ConfirmOrderViewModel to the confirm-order layout; the view model fields set here
 * (address_id, cart_id, coupon ids, remarks, attachment, arrival_time) feed checkOutEdit and
 * submitOrder.
 */
class ConfirmOrderActivity : BaseMVVMActivity<ConfirmOrderViewModel, ActivityConfirmOrderBinding>() {

    companion object {
        /**
         * The argument goes under the "some_id" extra, which initListener later reads back and
         * parses as ConfirmOrder JSON, so callers pass a serialized order, not an id.
         */
        fun goHere(some_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("some_id", some_id)
            UIUtilsSl.startActivity(ConfirmOrderActivity::class.java, bundle)
        }
    }

    override val binding by lazy { ActivityConfirmOrderBinding.inflate(layoutInflater) }

    override val mViewModel: ConfirmOrderViewModel by viewModel()
    /**
     * Created in initView; its root view is added inside flGoodsList, and the checkOutM observer
     * fills it with counts and images.
     */
    var orderGoodsListHolder: OrderGoodsListHolder? = null
    private var remarkDialog: BaseMessageDialog? = null
    private var popYhqSelectHolder: PopYhqSelectHolder? = null


    /**
     * Address picker result: the JSON is parsed into AddressBean and the header is redrawn.
     * address and address_id are assigned even when parsing yields null, and both are set before
     * checkOutEdit is called.
     */
    private val requestAddressLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            val dataString = data?.getStringExtra(AddressListActivity.RESULT_DATA_NAME)
            val addressBean = GsonUtils.fromJson(dataString, AddressBean::class.java)
            addressBean?.let {
                binding.cbAddress.visibility = View.GONE
                binding.rlAddress.visibility = View.VISIBLE
                binding.tvName.text = it.consignee
                binding.tvPhone.text = UIUtilsSl.formatPhone(it.tel ?: "", " ")
                binding.tvAddressTag.visibility =
                    if (it.is_default == 1) View.VISIBLE else View.GONE
                binding.tvAddress.text = "${it.province}${it.city}${it.county}${it.address}"
            }
            mViewModel.address = addressBean
            mViewModel.address_id = addressBean?.address_id
            mViewModel.checkOutEdit()
        }
    }
    /**
     * Invoice picker result: the chosen InvoiceData and its type are stored locally. From then on
     * the invoice click handler and the observer prefer this local choice over the server's
     * invoice_data.
     */
    private val requestFapiaoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            val dataString = data?.getStringExtra(FapiaoSelectActivity.RESULT_DATA_NAME)
            val fapiaoBean = GsonUtils.fromJson(dataString, InvoiceData::class.java)
            fapiaoBean?.let {
                mViewModel.invoiceDataLoc = it
                mViewModel.type = it.type

                mViewModel.checkOutEdit()
            }
        }
    }
    private val requestFileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            mViewModel.attachment = data?.getStringExtra(FileAddActivity.RESULT_DATA_NAME)
            // For example, two URLs where the second begins with "http" and they are joined by a
            // comma split into 2 pieces, so the field shows "2".
            if (!mViewModel.attachment.isNullOrBlank()) {
                // 附件地址以 ",http" 分隔，显示附件数量
                binding.dstFjxx.setDealerText(mViewModel.attachment!!.split(",http").size.toString())
            }
        }
    }
    /**
     * The edited goods list replaces goods_list. Because it is then non-null, the checkOutM
     * observer no longer rebuilds it from the server order.
     */
    private val requestGoodsListLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            val dataString = data?.getStringExtra(OrderGoodsListActivity.RESULT_DATA_NAME)
            if (dataString != null) {
                val goodsList = GsonUtils.fromJsonArray(dataString, ConfirmGoods::class.java)
                mViewModel.goods_list = goodsList
            }
        }
    }

    override fun initView() {
        initGoodsRv()
    }

    /**
     * Must run before the observer fires, since the observer updates the goods preview through
     * orderGoodsListHolder.
     */
    private fun initGoodsRv() {
        orderGoodsListHolder = OrderGoodsListHolder(mContext)
        binding.flGoodsList.addView(orderGoodsListHolder!!.rootView)
    }

    override fun initListener() {
        super.initListener()
        binding.llAddress.setOnClickListener {
            AddressListActivity.goHere(requestAddressLauncher)
        }
        // Opens the goods-list editor only once goods_list exists, which the observer sets on its
        // first run.
        binding.flGoodsList.setOnClickListener {
            val goodsList = mViewModel.goods_list
            goodsList?.let { list -> OrderGoodsListActivity.goHere(requestGoodsListLauncher, list) }
        }
        binding.dstJhrq.setOnClickListener {
            showDate(
                mContext,
                binding.dstJhrq.textView,
                "yyyy-MM-dd",
                dismissListener = {
                    val string = binding.dstJhrq.dealerText
                    if (!string.isNullOrBlank()) {
                        // Both sides are parsed with the same yyyy-MM-dd pattern, so only whole
                        // days are compared: today passes and any earlier day fails.
                        if (TimeUtil.getStringToDate(string, "yyyy-MM-dd") < TimeUtil.getStringToDate(
                                TimeUtil.getDateTime(), "yyyy-MM-dd"
                            )
                        ) {
                            // A past date clears the field, shows a toast and calls show() on the
                            // dismiss listener's argument so the user can pick again.
                            binding.dstJhrq.setDealerText("")
                            showToast("交货日期不能小于今天")
                            it.show()
                        }
                    }
                })
        }
        binding.dstFpxx.setOnClickListener {
            val order = mViewModel.checkOutM.value
            if (order != null) {
                val invoiceSettings = order.order_invoice_settings_data
                if (invoiceSettings != null) {
                    // Every invoice option is prepared before the picker opens. Without a local
                    // choice, each option gets the server's invoice_data. With one, each option
                    // gets the local bean, and only the option whose type matches is marked
                    // is_default "1"; all others are marked "0".
                    invoiceSettings.data?.forEach {
                        if (mViewModel.invoiceDataLoc == null) {
                            it.bean = mViewModel.checkOutM.value?.invoice_data
                        } else {
                            it.bean = mViewModel.invoiceDataLoc?.bean
                            if (it.type == mViewModel.invoiceDataLoc?.type) {
                                it.is_default = "1"
                            } else {
                                it.is_default = "0"
                            }
                        }
                    }
                    FapiaoSelectActivity.goHere(requestFapiaoLauncher, invoiceSettings.data)
                }

            }
        }
        binding.dstDdbz.setOnClickListener {
            // The same remarkDialog instance is passed back in. The callback stores the text and
            // shows a fixed filled-in label only when the remark is non-blank.
            remarkDialog = showMsgTC(mContext,
                remarkDialog,
                {
                    mViewModel.remarks = it
                    if (mViewModel.remarks.isNullOrBlank()) {
                        binding.dstDdbz.setDealerText("")
                    } else {
                        binding.dstDdbz.setDealerText("已填写，点击查看")
                    }
                    null
                }, "输入备注").setShowDscEdit("请输入文案", mViewModel.remarks, minLines = 2)
        }
        binding.dstFjxx.setOnClickListener {
            FileAddActivity.goHere(requestFileLauncher, mViewModel.attachment)
        }
        binding.dstYhq.setOnClickListener {
            // The popup is built once and reused. Its callback copies the chosen coupon name and
            // ids, turns blank ids into null, and then calls checkOutEdit.
            if (popYhqSelectHolder == null) {
                popYhqSelectHolder = PopYhqSelectHolder(mContext) { bean ->
                    binding.dstYhq.setDealerText(bean?.coupon_name ?: "")

                    mViewModel.user_coupon_id = bean?.user_coupon_id
                    if (mViewModel.user_coupon_id.isNullOrBlank()) {
                        mViewModel.user_coupon_id = null
                    }
                    mViewModel.coupon_id = bean?.coupon_id
                    if (mViewModel.coupon_id.isNullOrBlank()) {
                        mViewModel.coupon_id = null
                    }
                    mViewModel.checkOutEdit()
                }
            }
            val order = mViewModel.checkOutM.value
            if (order != null) {
                // Before each showing, a coupon is checked only when both its user_coupon_id and
                // coupon_id match the current selection.
                order.coupon_list?.forEach {
                    it.setCheck(it.user_coupon_id == mViewModel.user_coupon_id && it.coupon_id == mViewModel.coupon_id)
                }
                popYhqSelectHolder?.setArrData(order.coupon_list, order.n_coupon_list)
                popYhqSelectHolder?.show()
            }
        }
        binding.tvOk.setOnClickListener {
            // The delivery date must be non-blank only when the observer has marked the field as
            // required (delivery_date "1").
            if (binding.dstJhrq.dealerIsMust &&
                (binding.dstJhrq.dealerText == null || binding.dstJhrq.dealerText!!.isBlank())
            ) {
                showToast("交货日期不能为空")
                return@setOnClickListener
            }
            if (binding.dstFpxx.visibility == View.VISIBLE && mViewModel.invoiceDataLoc == null && mViewModel.invoiceDataLoc?.type != "1"
            ) {
                showToast("请选择并完善发票信息")
                return@setOnClickListener
            }
            // The picked date is copied into arrival_time just before submitOrder. The outcome
            // arrives later through orderToPayBeanM.
            mViewModel.arrival_time = binding.dstJhrq.dealerText
            mViewModel.submitOrder()
        }

        mViewModel.checkOutM.observe(this) { order: ConfirmOrder ->
            if (mViewModel.goods_list == null) {
                val list = mutableListOf<ConfirmGoods>()
                order.goods_list?.let { list.addAll(it) }
                order.order_gift_goods?.let { list.addAll(it) }
                mViewModel.goods_list = list
            }
            // An address picked on this page wins over the server's address. Otherwise the
            // server's address is adopted into the view model.
            if (mViewModel.address != null) {
                order.address = mViewModel.address
            } else {
                mViewModel.address = order.address
            }
            // Collects cart ids of non-gift goods only; a null is_gift counts as 0. For example,
            // goods with cart ids "5" and "7" plus one gift give the JSON array ["5","7"].
            val cartList = mutableListOf<String>()
            order.goods_list?.forEach { bean ->
                if ((bean.is_gift ?: 0) == 0) {
                    cartList.add(bean.cart_id!!)
                }
            }
            mViewModel.cart_id = GsonUtils.toJson(cartList)
            // The coupon ids are overwritten with the server's values on every emission, so the
            // selection shown matches the last calculated order.
            mViewModel.coupon_id = order.coupon_id
            mViewModel.user_coupon_id = order.user_coupon_id
            mViewModel.address_id = order.address?.address_id
            order.address?.let {
                binding.cbAddress.visibility = View.GONE
                binding.rlAddress.visibility = View.VISIBLE
                binding.tvName.text = it.consignee
                binding.tvPhone.text = UIUtilsSl.formatPhone(it.tel ?: "", " ")
                binding.tvAddressTag.visibility =
                    if (it.is_default == 1) View.VISIBLE else View.GONE
                binding.tvAddress.text = "${it.province}${it.city}${it.county}${it.address}"
            }
            orderGoodsListHolder?.setAllData(
                order.sku_number ?: "0",
                order.goods_number ?: "0",
                getImageGoodsList(order)
            )
            // delivery_date "2" hides the date field, "1" makes it required with a required hint,
            // and any other value shows it as optional.
            binding.dstJhrq.visibility = if (order.delivery_date != "2") View.VISIBLE else View.GONE
            binding.dstJhrq.setDealerIsMust(order.delivery_date == "1")
            binding.dstJhrq.setDealerHintText(if (order.delivery_date == "1") "必填" else "选填")
            binding.dstFpxx.visibility =
                if (order.order_invoice_settings == "1") View.VISIBLE else View.GONE
            binding.vFpInfo.visibility =
                if (order.order_invoice_settings == "1") View.VISIBLE else View.GONE
            // The tax row needs all three: order type other than 1, an invoice_money that
            // isEmptyAnd0 does not reject, and invoice data from either the server or the local
            // choice.
            binding.dstSf.visibility = if (order.type != 1 && !UIUtilsSl.isEmptyAnd0(order.invoice_money)
                && (order.invoice_data != null || mViewModel.invoiceDataLoc != null)
            ) View.VISIBLE else View.GONE
            binding.dstSf.setDealerName("税费(${order.values}%)")
            binding.dstSf.setDealerText("+${UIUtilsSl.formatPrice(order.invoice_money ?: "0")}")
            // Without a local choice, the text comes from the server invoice_data and order.type 3
            // adds address and bank lines. With a local choice, its bean is used, type "3" adds
            // those lines, and type "1" hides the text.
            when {
                mViewModel.invoiceDataLoc == null -> {
                    order.invoice_data?.let {
                        binding.dstFpxx.setDealerText(order.type_name)
                        binding.tvFpInfo.text =
                            "发票抬头：${it.invoice_header}\n发票内容：" + (if (it.order_type == "1") "商品明细" else "商品类别") + "\n纳税人号：${it.invoice_number}" + (if (order.type == 3) "\n地址：${it.address}\n电话：${it.tel}\n银行账号：${it.bank_number}\n开户银行：${it.bank}" else "")

                    }
                }
                mViewModel.invoiceDataLoc != null -> {
                    mViewModel.invoiceDataLoc?.let {
                        binding.tvFpInfo.visibility =
                            if (it.type == "1") View.GONE else View.VISIBLE
                        binding.dstFpxx.setDealerText(it.name)
                        val bean = it.bean
                        binding.tvFpInfo.text =
                            "发票抬头：${bean?.invoice_header}\n发票内容：" + (if (bean?.order_type == "1") "商品明细" else "商品类别") + "\n纳税人号：${bean?.invoice_number}" + (if (it.type == "3") "\n地址：${bean?.address}\n电话：${bean?.tel}\n银行账号：${bean?.bank_number}\n开户银行：${bean?.bank}" else "")
                    }
                }
            }
            binding.dstSpje.setDealerText(UIUtilsSl.formatPrice(order.goods_amount ?: "0"))
            // With no coupon_money, the field shows how many coupons coupon_list offers. Otherwise
            // it shows the discount as a negative price.
            binding.dstYhq.setDealerText(
                if (UIUtilsSl.isEmptyAnd0(order.coupon_money)) {
                    "${order.coupon_list?.size ?: 0}张可用"
                } else "-" + UIUtilsSl.formatPrice(order.coupon_money ?: "0")
            )
            binding.dstHj.setDealerText(UIUtilsSl.formatPrice(order.order_amount ?: "0"))
            binding.dstMj.visibility =
                if (!UIUtilsSl.isEmptyAnd0(order.discount_amount)) View.VISIBLE else View.GONE
            binding.dstMj.setDealerText("-" + UIUtilsSl.formatPrice(order.discount_amount ?: "0"))
            binding.dstYf.setDealerText("+" + UIUtilsSl.formatPrice(order.shipping_fee ?: "0"))
            binding.tvYyh.text = UIUtilsSl.formatPrice((order.order_amount ?: "0"))
        }
        mViewModel.orderToPayBeanM.observe(this) { orderToPayBean: OrderToPayBean? ->
            val orderId = orderToPayBean!!.order_id
            if (orderId != null) {
                // pay_status "1" opens the payment result page and any other value opens the pay
                // page. Either way this screen finishes; a null order_id leaves it open.
                if (orderToPayBean.pay_status.equals("1")) {
                    // 已支付
                    PayResultActivity.goHere(orderId)
                } else {
                    // 等付款
                    OrderToPayActivity.goHere(orderId)
                }
                finish()
            }
        }

        // The value is set after the observers above are attached, so the initial order is drawn
        // by the same observer as later updates.
        val orderData = intent.getStringExtra("some_id")
        mViewModel.checkOutM.value = GsonUtils.fromJson(orderData, ConfirmOrder::class.java)
    }

    /**
     * Order of entries: all goods first, then each good's gift_goods in goods order, then
     * order-level gifts. For example, two goods where the first has one gift, plus one order gift,
     * give 4 entries.
     */
    private fun getImageGoodsList(bean: ConfirmOrder): List<GoodsImgInterface> {
        val list = mutableListOf<GoodsImgInterface>()
        if (!bean.goods_list.isNullOrEmpty()) {
            list.addAll(bean.goods_list!!)
            bean.goods_list!!.forEach {
                if (!it.gift_goods.isNullOrEmpty()) {
                    list.addAll(it.gift_goods!!)
                }
            }
        }
        if (!bean.order_gift_goods.isNullOrEmpty()) list.addAll(bean.order_gift_goods!!)
        return list
    }


    /**
     * Supplies the prompt asking whether to leave the order page, returned to the base activity.
     */
    override fun getBaseBackString(): String {
        return "确定离开订单页吗？"
    }
}
