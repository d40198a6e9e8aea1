/*
 * Shows one customer's details and lets the user edit the customer's tags, remark and VIP
 * membership, and open related coupon and points screens. The user id arrives as an intent extra
 * and is passed to a Koin-created view model, whose customerM LiveData drives all rendering in
 * initView. initListener starts the first load through onRefresh and wires the buttons; edits go
 * through view model methods such as setUserTag, addBz, addVip and removeVip. Event-bus messages
 * from other screens trigger a reload, so this screen stays current after actions taken elsewhere.
 */
package com.jaldabex.module.khdp.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.activity.DealerUserYhqListActivity
import com.jaldabex.module.dealer.activity.DealerYhqFfListActivity
import com.jaldabex.module.khdp.databinding.KhglActivityUserDetailBinding
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import com.jaldabex.module.khdp.viewmodel.KhglCustomerDetailActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 客户详情
 */
class KhglCustomerDetialActivity :
    BaseMVVMActivity<KhglCustomerDetailActivityViewModel, KhglActivityUserDetailBinding>(),
    MultiplesStatusViewInterface {
    /**
     * Shared by the remark dialog and the VIP-months dialog: showMsgTC receives the current
     * instance and its return value is stored back here.
     */
    private var messageDialog: BaseMessageDialog? = null
    private var cancelvip: BaseMessageDialog? = null
    /**
     * Handles the result of the tag picker opened from dvTag. On RESULT_OK, the "select_bean"
     * extra is read as a JSON array of KuglTagItemBean. It replaces the view model's tags, and
     * their ids are sent to the view model as a JSON string array.
     */
    private val requestTagLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            //获取回调显示标签
            mViewModel.tagList.clear()
            val select_tag = if (result.data == null) {
                null
            } else {
                result.data?.getStringExtra("select_bean")
            }
            val tagList = GsonUtils.fromJsonArray(
                select_tag, KuglTagItemBean::class.java
            )
            tagList?.let {
                LogUtils.d("-------------$it")
                mViewModel.tagList.addAll(it)
                val list = mutableListOf<String>()
                it.forEach {
                    // For example, tags with ids 3 and 7 give the list ["3","7"]. Its JSON becomes
                    // user_tag before setUserTag is called.
                    list.add(it.tag_id.toString())
                }
                result.data?.getStringExtra("select_bean")
                mViewModel.user_tag = GsonUtils.toJson(list)
                LogUtils.d("-----tagarray--------${GsonUtils.toJson(list)}")
                mViewModel.setUserTag()
                binding.dvTag.setData(mViewModel.tagList)
            }


        }
    }

    override val isMainStatus = true


    /**
     * Lazy so that intent is available when it first runs. The "user_id" extra is the one goHere
     * puts in the bundle.
     */
    override val mViewModel: KhglCustomerDetailActivityViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel {
            parametersOf(
                intent.getStringExtra("user_id")
            )
        }
    }

    override val binding: KhglActivityUserDetailBinding by lazy {
        KhglActivityUserDetailBinding.inflate(layoutInflater)
    }

    /**
     * Gives the status-view interface the layout's multiple-status view.
     */
    override fun getMultiplesStatusView() = binding.multipleStatusView


    override fun initView() {
        super.initView()
        binding.rlTop.dealerName = "客户详情"
        // Every load of the customer re-renders the whole screen. It also copies name, remark and
        // points values into the view model, because later dialogs and launches read them from
        // there.
        mViewModel.customerM.observe(this) {
            mViewModel.user_name = it.user_name
            mViewModel.tagList.clear()
            mViewModel.tagList.addAll(it.tag_list)
            LogUtils.d("-------------${mViewModel.tagList}")
            binding.dvTag.setData(mViewModel.tagList)

            loadImage(
                it.avatar_url.let {
                    it ?: ""
                },
                binding.ivUrl,
                CenterCrop(),
                false,
                it.user_name.let {
                    // Decides the text argument passed to loadImage. A null or blank name gives
                    // "匿名", "张三丰" gives "张三", and a name of one or two characters is used as is.
                    if (it.isNullOrBlank()) {
                        "匿名"
                    } else {
                        if (it.length > 2) {
                            it.substring(0, 2)
                        } else {
                            it
                        }
                    }
                },
                null,
                null,
                resources.getIntArray(tools.shenle.slbaseandroid.R.array.main_button)
            )

            // A membership id that is null, empty or numerically at most zero, such as "0", counts
            // as no membership. An id such as "3" takes the VIP branch.
            if (it.membership_type_id.isNullOrEmpty() || it.membership_type_id.toString()
                    .toLong() <= 0
            ) {
                //不是vip
                binding.tvVip.visibility = View.GONE
                binding.tvYxq.text = "开通VIP"
                // This label also decides what tvCancel does when clicked.
                binding.tvCancel.text = "设置权益"

                binding.tvYxq.setOnClickListenerOnce {
                    addvipShow()
                }

            } else {
                binding.tvVip.visibility = View.VISIBLE
                binding.tvYxq.text = "有效至: ${it.membership_end_time}"
                // Removes the "开通VIP" click handler that may remain from an earlier non-VIP
                // render.
                binding.tvYxq.setOnClickListener(null)
                binding.tvCancel.text = "取消权益"
                binding.tvVip.text = if (it.membership_type_name.isNullOrEmpty()) {
                    "VIP"
                } else {
                    it.membership_type_name
                }
                binding.tvVip.setOnClickListenerOnce {
                    cancelvipShow()
                }
            }

            binding.tvName.text = it.user_name
            binding.tvTel.text = it.tel
            // An empty remark from the server leaves the current label and view model remark
            // unchanged.
            if (!it.remark.isNullOrEmpty()) {
                binding.dvBz.dealerText = it.remark
                mViewModel.remark = it.remark
            }
            binding.tvLastCostTime.text = "近期下单时间: ${it.last_cost_time}"
            binding.tvCount.text = it.cost_count
            binding.tvPjkdj.text = it.cost_order
            binding.tvLjxds.text = it.order_count
            binding.tvTkbs.text = it.refund_count
            binding.tvYhqCount.text = it.coupon_num
            binding.tvXdtime.text = "近期下单时间: ${it.last_cost_time}"
            binding.tvZjf.text = it.integral_count
            binding.tvKyjf.text = it.integral_able
            binding.tvDjjf.text = it.integral_disable
            // Cached here because tvGiveJf passes these three values to KhglGiveJfActivity.
            mViewModel.integral_able = it.integral_able
            mViewModel.integral_disable = it.integral_disable
            mViewModel.integral_count = it.integral_count

        }
    }

    override fun initListener() {
        super.initListener()
        // Starts the first load. It must happen before customerM has any value for the clicks that
        // read it.
        onRefresh()
        // Another screen posts this key after a successful change, and the whole customer is
        // reloaded.
        LiveEventBus.get("notify_khgl_detail_success", String::class.java).observe(
            this
        ) {
            onRefresh()
        }
        LiveEventBus.get("notify_dealer_user_yhq", String::class.java).observe(
            this
        ) {
            mViewModel.changeKuglCustomerDetail()
        }
        binding.rlKyYhq.setOnClickListener {
            // Does nothing until the customer has loaded.
            mViewModel.customerM.value?.let {
                DealerUserYhqListActivity.goHere(it.user_id, it.user_name)
            }

        }

        binding.dvTag.setOnClickListenerOnce {
            KhglCreateTagActivity.goHere(
                requestTagLauncher, mViewModel.tagList
            )
        }
        binding.dvBz.setOnClickListenerOnce {
            messageDialog =
                showMsgTC(
                    mContext as Activity,
                    messageDialog,
                    { ret ->
                        mViewModel.remark = ret
                        // A blank entry only clears the label and does not call addBz. Any other
                        // entry is shown and then saved through addBz.
                        if (mViewModel.remark.isNullOrBlank()) {
                            binding.dvBz.dealerText = ""
                        } else {
                            binding.dvBz.dealerText = ret
                            mViewModel.addBz(binding.dvBz.dealerText.toString())
                        }

                    },
                    "输入备注"
                ).setShowDscEdit("请输入文案", mViewModel.remark)
        }
        binding.ivToInfo.setOnClickListenerOnce {
            KhglUserInfoActivity.goHere(mViewModel.user_id)
        }
        binding.tvGiveJf.setOnClickListenerOnce {

            // The user id, available points, pending points, total points and name passed here are
            // the values cached in the view model by the customerM observer.
            KhglGiveJfActivity.goHere(
                mViewModel.user_id,//用户id
                mViewModel.integral_able,//可用积分
                mViewModel.integral_disable,//待结积分
                mViewModel.integral_count,//累计积分
                mViewModel.user_name

            )
        }
        binding.tvGiveYh.setOnClickListenerOnce {
            DealerYhqFfListActivity.goHere(user_id = mViewModel.user_id)
        }

        binding.tvCancel.setOnClickListenerOnce {
            // Chooses the action from the label set by the observer. "取消权益" appears only for a VIP
            // customer and opens the cancel dialog; any other label opens the add-VIP dialog.
            if (binding.tvCancel.text == "取消权益") {
                cancelvipShow()
            } else {
                addvipShow()
            }
        }
    }

    override fun onRefresh() {
        mViewModel.getKuglCustomerDetail()
    }

    /**
     * 开通月数
     */
    fun addvipShow() {
        // Opens a dialog asking for a number of months. The input is kept in months even when
        // rejected, so the dialog shows it again next time.
        messageDialog =
            showMsgTC(
                mContext as Activity,
                messageDialog,
                { ret ->
                    mViewModel.months = ret
                    // Input such as "3" calls addVip("3"). Input that is blank, not a whole
                    // number, or zero or less, such as "0" or "abc", only shows a toast.
                    if (ret.isBlank() || (ret.toLongOrNull() ?: 0L) <= 0) {
                        showToast("请填写月数")
                    } else {
                        mViewModel.addVip(ret!!)
                    }

                },
                "添加权限"
            ).setShowDscEdit("请输入月数，多少个月", mViewModel.months, 2, unit = "个月")
    }

    /**
     * 取消会员
     */
    fun cancelvipShow() {
        // Uses its own dialog field, separate from messageDialog. The confirm callback ignores its
        // text argument and calls removeVip.
        cancelvip =
            showMsgTC(
                mContext as Activity,
                cancelvip,
                { ret ->
                    mViewModel.removeVip()
                },
                "取消该客户的会员权益吗？"
            )
    }

    companion object {
        /**
         * Starts this screen through UIUtilsSl. The user id goes in the bundle under "user_id",
         * the key read when the view model is created.
         */
        fun goHere(
            user_id: String? = null,
        ) {
            val bundle = Bundle()
            bundle.putString("user_id", user_id)
            UIUtilsSl.startActivity(KhglCustomerDetialActivity::class.java, bundle)
        }
    }
}
