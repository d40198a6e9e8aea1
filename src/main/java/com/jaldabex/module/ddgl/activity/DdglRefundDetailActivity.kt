/*
 * Shows one refund request, picked by the id in the launch bundle, and lets the seller act on it.
 * goHere builds that bundle and starts the screen. initData creates the goods adapter and initView
 * attaches it. initListener subscribes to the view model's refund and express-name LiveData and
 * then asks for the first load. Each refund emission redraws the status text, goods rows, info
 * rows, attachment images and action buttons, and rebinds the click handlers to that refund.
 * Reloads also come from a countdown in status 0 and from the "notify_refund_refresh" event.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.activity.PicVedioBrowserActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.bean.DdglRefundGoodsItem
import com.jaldabex.module.ddgl.databinding.DdglActivityRefundDetailBinding
import com.jaldabex.module.ddgl.databinding.DdglItemRefundImageBinding
import com.jaldabex.module.ddgl.viewmodel.DdglRefundDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultFZRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.onToCallWindow
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DdglRefundDetailActivity :
    BaseMVVMActivity<DdglRefundDetailViewModel, DdglActivityRefundDetailBinding>() {

    companion object {
        /**
         * A null refundId leaves the key out of the bundle, so loadData later reads the default 0
         * and requests refund 0.
         */
        fun goHere(refundId: Int? = null) {
            val bundle = Bundle()
            refundId?.let { bundle.putInt("refundId", it) }
            UIUtilsSl.startActivity(DdglRefundDetailActivity::class.java, bundle)
        }
    }

    /**
     * Inflated on first access, so every later use shares the same view tree.
     */
    override val binding: DdglActivityRefundDetailBinding by lazy {
        DdglActivityRefundDetailBinding.inflate(layoutInflater)
    }
    override val mViewModel: DdglRefundDetailViewModel by viewModel()
    override val isMainStatus: Boolean = true
    /**
     * Stays null until initData runs, and initView assigns whatever it holds at that moment, so
     * goods only render if initData came first.
     */
    private var adapter: DefaultFZRecyclerAdapter<DdglRefundGoodsItem>? = null

    /**
     * Each dialog field is passed back into showMsgTC or onToCallWindow and replaced by what that
     * call returns, so one dialog object per purpose is carried across taps.
     */
    private var agreeTc: BaseMessageDialog? = null
    private var callTc: BaseMessageDialog? = null
    private var qrshTc: BaseMessageDialog? = null

    /**
     * Only the status 0 branch creates a timer, and only when timer_long is positive.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun initData() {
        super.initData()
        // Uses an item layout and a header layout with no initial data. setHeadData is empty, so
        // header rows are left as inflated.
        adapter = DefaultFZRecyclerAdapter(
            R.layout.ddgl_item_order_goods, R.layout.ddgl_header_order_goods,
            null,
            object :
                DefaultFZRecyclerAdapter.BaseAdapterFZInterface<DdglRefundGoodsItem> {
                override fun setData(v: View, item: DdglRefundGoodsItem) {
                    // A null goods_price shows as formatPrice("0"). The count row shows
                    // refund_number, so 2 reads "x2".
                    loadImage(this@DdglRefundDetailActivity, item.goods_thumbnail, v.findViewById<ImageView>(R.id.iv_goods))
                    v.findViewById<TextView>(R.id.tv_goods_name)!!
                        .text = "${getGiftStr(item.act_flag)}${item.goods_name}"
                    v.findViewById<TextView>(R.id.tv_goods_desc)!!.text = item.sku_name
                    v.findViewById<TextView>(R.id.tv_goods_price)!!
                        .text = UIUtilsSl.formatPrice(item.goods_price ?: "0")
                    v.findViewById<TextView>(R.id.tv_goods_count)!!
                        .text = "x${item.refund_number}"
                }

                override fun setHeadData(v: View, item: DdglRefundGoodsItem) {

                }
            })
    }

    override fun initView() {
        super.initView()
        binding.rvGoods.layoutManager = LinearLayoutManager(this)
        binding.rvGoods.adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        // A null refund_status becomes -99, which matches no branch, and so does any status
        // outside -1, 0, 1, 2, 4 and 5. In those cases the state and tip texts keep whatever they
        // last showed.
        mViewModel.refundInfoBeanM.observe(this) { refund ->
            when (refund.refund_status ?: -99) {
                -1 -> {
                    binding.tvOrderState.text = "买家已取消售后申请"
                    binding.tvOrderTip.visibility = View.GONE

                }
                0 -> {
                    binding.tvOrderState.text =
                        if (refund.refund_type == 1) "买家已申请仅退款，待处理" else "买家已申请退货退款，待处理"
                    binding.tvOrderTip.text = "请尽快处理，逾期未处理将自动同意仅退款申请"

                    //创建倒计时
                    countDownTimer?.cancel()
                    // The cancel above ensures a re-emitted refund never leaves two timers
                    // running. timer_long is multiplied by 1000 to get milliseconds, so 90 gives a
                    // 90000 ms timer. onTick does nothing. Only onFinish matters, and it reloads
                    // the refund so the status change is picked up.
                    refund.timer_long?.let {
                        if (it > 0) {
                            countDownTimer = object : CountDownTimer(it * 1000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                }

                                override fun onFinish() {
                                    loadData()
                                }
                            }.start()
                        }
                    }
                }
                1 -> {
                    binding.tvOrderState.text = "卖家已同意，待买家填写物流单号，待买家处理"
                    binding.tvOrderTip.text = "请尽快处理，逾期未处理将自动取消申请售后"

                }
                2 -> {
                    binding.tvOrderState.text = "买家已填写物流单号，待处理"
                    binding.tvOrderTip.text = "请尽快处理，逾期未处理将自动同意退货退款申请"

                }
                4 -> {
                    binding.tvOrderState.text =
                        if (refund.refund_type == 1) "卖家已同意退款，退款成功" else "卖家已同意售后申请，退货退款完成"
                    binding.tvOrderTip.visibility = View.GONE

                }
                5 -> {
                    binding.tvOrderState.text = "卖家已拒绝用户退款"
                    binding.tvOrderTip.visibility = View.GONE

                }
            }
            // setList replaces the whole goods list with this refund's items.
            adapter?.setList(refund.refund_goods_list)
            binding.infoViewGoodsPrice.content = (
                UIUtilsSl.formatPrice(
                    refund.refund_goods_money ?: "0"
                )
            )
            binding.infoViewGoodsCount.content = refund.order_info?.goods_number.toString()
            // Elvis binds tighter than the comparison, so this reads (send_number ?: 0) > 0. A
            // missing order_info therefore counts as not shipped.
            binding.infoViewShippingState.content = (
                if (refund.order_info?.send_number ?: 0 > 0) "已发货" else "未发货"
            )
            // The reason comes from the first goods item only. It is empty when the list is null
            // or empty.
            binding.infoViewTkReason.content = refund.refund_goods_list?.getOrNull(0)?.refund_reason ?: ""
            binding.infoViewTkPrise.content = (
                UIUtilsSl.formatPrice(
                    refund.refund_money ?: "0"
                )
            )
            binding.infoViewSqCount.content = refund.refund_number.toString()
            binding.infoViewSqTime.content = refund.create_time
            binding.infoViewRefundSn.content = refund.refund_sn
            // The name is resolved asynchronously and lands in infoViewWlCompany through the
            // expressNameM observer below.
            refund.express_id?.let {
                mViewModel.getExpressName(it)
            }
            binding.infoViewWlSn.content = refund.express_sn

            // attachment holds every image URL in one comma-joined string. It is taken from the
            // first goods item only.
            val img = refund.refund_goods_list?.getOrNull(0)?.attachment
            img?.let {
                // The image adapter is rebuilt on rvImages for every emission. A tap opens the
                // browser on the tapped URL with the adapter's full list cast to ArrayList.
                DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvImages,
                    object : BaseAdapterInterface<String, DdglItemRefundImageBinding> {
                        override fun initItemViewBinding(
                            parent: ViewGroup, viewType: Int,
                        ): DdglItemRefundImageBinding {
                            return DdglItemRefundImageBinding.inflate(
                                LayoutInflater.from(parent.context), parent, false
                            )
                        }

                        override fun setData(
                            itemViewBinding: DdglItemRefundImageBinding,
                            item: String,
                            layoutPosition: Int,
                            itemViewType: Int,
                            helper: BaseViewHolder
                        ) {
                            loadImage(this@DdglRefundDetailActivity, item, itemViewBinding.ivImage)
                        }

                    },
                    object : DefaultRecyclerAdapter.OnItemClick<String> {
                        override fun onItemClick(
                            item: String, adapter: BaseQuickAdapter<*, *>,
                            view: View, position: Int
                        ) {
                            adapter?.data?.let {
                                PicVedioBrowserActivity.goHere(
                                    item,
                                    it as ArrayList<String>
                                )
                            }
                        }

                    }).setList(it.split(",http").mapIndexed { index, s ->
                    if (s.isNullOrBlank()) return@mapIndexed null
                    if (index != 0) {
                        "http" + s
                    } else s
                }.filterNotNull())
            }

            // express_time must be a numeric string, because toLong throws otherwise. When it is
            // null, the previous text stays.
            refund.express_time?.let {
                binding.infoViewThTime.content = TimeUtil.getDate2String(it.toLong(),"yyyy-MM-dd HH:mm:ss")
            }
            // This row's visibility follows express_sn, not express_time. The logistics block
            // below appears only at status 2, or at status 4 with refund_type 2.
            binding.infoViewThTime.visibility =
                if (refund.express_sn.isNullOrEmpty()) View.GONE else View.VISIBLE
            //退货退款
            binding.llWl.visibility = if (
                refund.refund_status == 2 ||
                (refund.refund_status == 4 && refund.refund_type == 2)
            ) View.VISIBLE else View.GONE
            // Listeners are reassigned on every emission so they act on the latest refund. A
            // missing order_info dials an empty number.
            binding.tvLxmj.setOnClickListener {
                callTc = mContext!!.onToCallWindow(
                    refund.order_info?.tel ?: "",
                    callTc
                )
            }
            // An is_distributor of null counts as not 1, so the reject button still shows for
            // statuses 0, 1 and 2.
            binding.tvJjtk.visibility =
                if (refund.is_distributor != 1 && (refund.refund_status == 0 || refund.refund_status == 1 || refund.refund_status == 2)
                ) View.VISIBLE else View.GONE//是否显示拒绝退款按钮
            binding.tvJjtk.setOnClickListener {
                DdglRefundRejectActivity.goHere(refund.refund_id)
            }
            // 是否显示同意申请按钮
            binding.tvAgree.visibility =
                if (refund.is_distributor != 1 && (refund.refund_status == 0 || refund.refund_status == 1)) View.VISIBLE else View.GONE
            // At status 1 the tap is forwarded to tvQrsh.performClick(). That runs tvQrsh's
            // listener even though tvQrsh is hidden at status 1, so the confirm-receipt dialog and
            // confirmReceipt run instead of agreeRefund. A null status goes through the agree
            // branch, because it becomes 0.
            binding.tvAgree.setOnClickListener {
                if (refund.refund_status ?: 0 != 1) {
                    agreeTc = mContext.showMsgTC(
                        this.agreeTc,
                        { mViewModel.agreeRefund(refund.refund_id) },
                        "您确定同意申请吗？",
                        "确认"
                    )
                } else {
                    binding.tvQrsh.performClick()
                }
            }
            // Shown only at status 2 for non-distributors. Its listener is still set at every
            // status, which the status 1 forwarding above relies on.
            binding.tvQrsh.visibility =
                if (refund.refund_status ?: 0 == 2 && refund.is_distributor != 1) View.VISIBLE else View.GONE//是否显示确认收货按钮
            binding.tvQrsh.setOnClickListener {
                qrshTc = mContext.showMsgTC(
                    this.qrshTc,
                    { mViewModel.confirmReceipt(refund.refund_id) },
                    "您确认收货吗？",
                    "确认"
                )
            }
        }
        // A null express name clears the company row.
        mViewModel.expressNameM.observe(this) {
            binding.infoViewWlCompany.content = it ?: ""
        }
        // Called after both observers are registered, so the first result fills the screen.
        loadData()
        // The event payload is ignored, and the same intent id is reloaded, exactly as loadData
        // does.
        LiveEventBus.get("notify_refund_refresh", String::class.java).observe(this) {
            mViewModel.getRefundInfo(intent.getIntExtra("refundId", 0))
        }
    }

    /**
     * A missing refundId extra reads as 0.
     */
    fun loadData() {
        mViewModel.getRefundInfo(intent.getIntExtra("refundId", 0))
    }

    /**
     * Cancelling stops a pending onFinish from calling loadData after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

}
