/*
 * Edits one membership benefit setting, which loads once and is then changed through child
 * screens. onRefresh calls getHyqy, and the hyqyM observer hides every row before it fills the
 * name, the Zjgm, Jfdh and Xfhq sections and the Xzqy label. Each section opens its own child
 * activity through an activity-result launcher. The child returns JSON in an extra, which is
 * parsed with GsonUtils and sent back through the same changeZjgmData, changeJfdhData or
 * changeXfhqData method. Those methods clear and rebuild the view model's lists, and the save
 * button reads those lists to build gain_type. Any change accepted from a child screen sets
 * mViewModel.isChange, which makes leaving the screen show a warning prompt.
 */
package com.jaldabex.module.khdp.activity

import android.app.Activity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.khdp.bean.GainType
import com.jaldabex.module.khdp.bean.IntegralExchange
import com.jaldabex.module.khdp.bean.KuglHyqiSetBean
import com.jaldabex.module.khdp.bean.KuglYhqItemBean
import com.jaldabex.module.khdp.bean.MoneyExchange
import com.jaldabex.module.khdp.databinding.KhglActivityHyqySetBinding
import com.jaldabex.module.khdp.viewmodel.KhglHyqiSetViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class KhglHyqiSetActivity : BaseMVVMActivity<KhglHyqiSetViewModel, KhglActivityHyqySetBinding>(),
    MultiplesStatusViewInterface {

    /**
     * When isChange is true, the unsaved-changes prompt is returned. Otherwise the base class's
     * value is passed through unchanged. isChange is only set to true in this class, by the result
     * launchers.
     */
    override fun getBaseBackString(): String? {
        return if (mViewModel.isChange) {
            "还没有保存权益设置，确定要退出吗？"
        } else {
            super.getBaseBackString()
        }
    }

    /**
     * The binding is inflated from layoutInflater the first time it is read, and that same
     * instance is used for every view access afterwards.
     */
    override val binding: KhglActivityHyqySetBinding by lazy {
        KhglActivityHyqySetBinding.inflate(
            layoutInflater
        )
    }

    /**
     * The view model is resolved through Koin's viewModel delegate. It holds every list and flag
     * this screen edits and later saves.
     */
    override val mViewModel: KhglHyqiSetViewModel by viewModel()

    override val isMainStatus: Boolean = true

    /**
     * The status layout is taken from the binding, so reading it also triggers the lazy inflation.
     */
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    /**
     * Holds the confirm dialog between save clicks. It is passed into showMsgTC and replaced with
     * whatever that call returns.
     */
    private var delDialog: BaseMessageDialog? = null

    companion object {
        /**
         * Starts this screen with no extras. All of its data comes from getHyqy, not from the
         * launching screen.
         */
        fun goHere() {
            UIUtilsSl.startActivity(KhglHyqiSetActivity::class.java, null)
        }
    }


    /**
     * Handles the Zjgm result. Every launcher is registered in a property initializer because
     * AndroidX requires registration before the activity reaches STARTED. On RESULT_OK the
     * "zjgm_bean" extra is parsed as a MoneyExchange array. A missing extra or a failed parse
     * passes null to changeZjgmData, which still clears money_exchange, and isChange is set either
     * way.
     */
    private val requestZjgmLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val moneyExchangeJson = data?.getStringExtra("zjgm_bean")
                val moneyExchangeJson1: List<MoneyExchange>? =
                    GsonUtils.fromJsonArray(moneyExchangeJson, MoneyExchange::class.java)
                changeZjgmData(moneyExchangeJson1)
                mViewModel.isChange = true
            }
        }

    /**
     * Handles the Jfdh result the same way as the Zjgm result. It reads the "jfdh_bean" extra as
     * an IntegralExchange array and sets isChange even when the parse yields null.
     */
    private val requestJfdhLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val moneyExchangeJson = data?.getStringExtra("jfdh_bean")
                val moneyExchangeJson1: List<IntegralExchange>? =
                    GsonUtils.fromJsonArray(moneyExchangeJson, IntegralExchange::class.java)

                changeJfdhData(moneyExchangeJson1)
                mViewModel.isChange = true
            }
        }

    /**
     * Handles the Xfhq result. Unlike the other two results, the extra holds a whole
     * KuglHyqiSetBean, and changeXfhqData runs and isChange is set only when that bean parses to
     * non-null.
     */
    private val requestXfhqLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val moneyExchangeJson = data?.getStringExtra("xfhq_bean")
                val bean: KuglHyqiSetBean? =
                    GsonUtils.fromJson(moneyExchangeJson, KuglHyqiSetBean::class.java)
                if (bean != null) {
                    changeXfhqData(bean)
                    mViewModel.isChange = true
                }
            }
        }

    /**
     * Handles the Xzqy result. All three selection lists are cleared before the bundle is read. If
     * "select_hyqi_bean" is absent, the lists stay empty, but the label and isChange are left
     * untouched.
     */
    private val requestSelectHyqiLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mViewModel.selectGoods.clear()
                mViewModel.selectYhq.clear()
                mViewModel.selectYhqKugl.clear()
                val data = result.data
                val bundleExtra = data?.getBundleExtra("select_hyqi_bean")
                if (bundleExtra != null) {
                    val selectGoodsJson = bundleExtra.getString("selectGoods")
                    val selectGoodsJson1: List<DealerKhSkuInfo>? =
                        GsonUtils.fromJsonArray(selectGoodsJson, DealerKhSkuInfo::class.java)
                    val selectYhqJson = bundleExtra.getString("selectYhq")
                    val selectYhqJson1: List<DealerYhqItemBean>? =
                        GsonUtils.fromJsonArray(selectYhqJson, DealerYhqItemBean::class.java)
                    val selectYhqKuglJson = bundleExtra.getString("selectYhqKugl")
                    val selectYhqKuglJson1: List<KuglYhqItemBean>? =
                        GsonUtils.fromJsonArray(selectYhqKuglJson, KuglYhqItemBean::class.java)
                    // Each parsed list is added only when it is non-null, so a missing key leaves
                    // its list empty instead of failing.
                    if (selectGoodsJson1 != null) {
                        mViewModel.selectGoods.addAll(selectGoodsJson1)
                    }
                    if (selectYhqJson1 != null) {
                        mViewModel.selectYhq.addAll(selectYhqJson1)
                    }
                    if (selectYhqKuglJson1 != null) {
                        mViewModel.selectYhqKugl.addAll(selectYhqKuglJson1)
                    }
                    // The label depends only on selectGoods and selectYhq. If only selectYhqKugl
                    // has entries, the label is blank.
                    binding.dvXzqy.dealerText =
                        if ((mViewModel.selectGoods.isEmpty() && mViewModel.selectYhq.isEmpty())) {
                            ""
                        } else {
                            "已设置，可修改"
                        }
                    mViewModel.isChange = true
                }
            }
        }

    override fun initView() {
        super.initView()
        // Opens KhdpHymxActivity without a result launcher, so nothing on this screen changes when
        // it returns.
        binding.tvGo.setOnClickListenerOnce {
            KhdpHymxActivity.goHere()
        }

        binding.dvZjgm.setOnClickListenerOnce {
            // Passes the current money_exchange list to the child for editing. The result comes
            // back through requestZjgmLauncher.
            KhglHyqyZjgmActivity.goHere(requestZjgmLauncher, mViewModel.money_exchange)
        }
        binding.dvJfdh.setOnClickListenerOnce {
            KhglHyqyJfdhActivity.goHere(requestJfdhLauncher, mViewModel.integral_exchange)
        }
        // Rebuilds gain_type from the four current lists, because earlier results may have changed
        // them since the load.
        binding.dvXfhq.setOnClickListenerOnce {
            mViewModel.gain_type = GainType(
                mViewModel.cost_accumulate_exchange,
                mViewModel.cost_once_exchange,
                mViewModel.integral_exchange,
                mViewModel.money_exchange
            )

            // The child receives both disable flags along with gain_type. It returns the same bean
            // shape, which is what changeXfhqData reads.
            val bean = KuglHyqiSetBean(
                cost_accumulate_disable = mViewModel.cost_accumulate_disable,
                cost_once_disable = mViewModel.cost_once_disable,
                gain_type = mViewModel.gain_type
            )
            KhglHyqyXfhqActivity.goHere(requestXfhqLauncher, bean)
        }
        binding.dvXzqy.setOnClickListenerOnce {
            // Hands the three current selection lists to the selection screen, so it can show what
            // is already chosen.
            KhglSelectHyqyActivity.goHere(
                requestSelectHyqiLauncher,
                mViewModel.selectGoods,
                mViewModel.selectYhq,
                mViewModel.selectYhqKugl
            )
        }
        binding.tvOk.setOnClickListenerOnce {
            // The name is read from the field only here, at save time. enableSave checks this
            // value.
            mViewModel.membership_type_name = binding.dvSetName.dealerText
            // Rebuilds gain_type in the same order as the Xfhq click handler: accumulate, once,
            // integral, money. This means the save uses the latest lists.
            mViewModel.gain_type = GainType(
                mViewModel.cost_accumulate_exchange,
                mViewModel.cost_once_exchange,
                mViewModel.integral_exchange,
                mViewModel.money_exchange
            )
            LogUtils.i("--------提交保存gmembership_type_name-----------" + mViewModel.membership_type_name)
            LogUtils.i("--------提交保存gain_type_json-----------" + GsonUtils.toJsonWithNull(mViewModel.gain_type))
            LogUtils.i("--------提交保存cost_once_disable-----------" + mViewModel.cost_once_disable)
            LogUtils.i("--------提交保存cost_accumulate_disable-----------" + mViewModel.cost_accumulate_disable)
            LogUtils.i("--------提交保存goods_benefits-----------" + GsonUtils.toJsonWithNull(mViewModel.selectGoods))
            LogUtils.i("--------提交保存coupon_benefits-----------" + GsonUtils.toJsonWithNull(mViewModel.selectYhqKugl))
            // The confirm dialog appears only after validation passes. saveHyqy runs from the
            // lambda given to showMsgTC, not directly on the click.
            if (enableSave()) {
                delDialog = showMsgTC(
                    delDialog, {
                        mViewModel.saveHyqy()
                    },
                    "确定设置后将设置会员权益成功？",
                    "确认"
                )
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Runs on each hyqyM update. Every group and row is hidden first, because the change
        // methods only touch rows whose months value appears in the data. A row missing from the
        // new data would otherwise keep its old visibility.
        mViewModel.hyqyM.observe(this) {
            binding.llZjgmAll.visibility = View.GONE
            binding.llJfdhAll.visibility = View.GONE
            binding.llXfdhAll.visibility = View.GONE
            binding.llXfdhlAll.visibility = View.GONE


            binding.llZjgm1m.visibility = View.GONE
            binding.llZjgm3m.visibility = View.GONE
            binding.llZjgm6m.visibility = View.GONE
            binding.llZjgm1y.visibility = View.GONE


            binding.llJfdh1m.visibility = View.GONE
            binding.llJfdh3m.visibility = View.GONE
            binding.llJfdh6m.visibility = View.GONE
            binding.llJfdh1y.visibility = View.GONE


            binding.llXfdh1m.visibility = View.GONE
            binding.llXfdh3m.visibility = View.GONE
            binding.llXfdh6m.visibility = View.GONE
            binding.llXfdh1y.visibility = View.GONE


            binding.llXfdh1ml.visibility = View.GONE
            binding.llXfdh3ml.visibility = View.GONE
            binding.llXfdh6ml.visibility = View.GONE
            binding.llXfdh1yl.visibility = View.GONE


            // The name is written only when it is non-empty. A null or blank value leaves whatever
            // the field already shows.
            val membershipTypeName = it?.membership_type_name
            if (!membershipTypeName.isNullOrEmpty()) {
                binding.dvSetName.dealerText = membershipTypeName
            }

            val data = it?.gain_type?.money_exchange
            // A null value, whether from it or from gain_type, still reaches changeZjgmData, which
            // then empties money_exchange.
            changeZjgmData(data)

            val data1 = it?.gain_type?.integral_exchange
            changeJfdhData(data1)


            // The whole bean is passed here, because changeXfhqData needs both disable flags as
            // well as gain_type.
            changeXfhqData(it)
            // Null counts default to 0. For example, a benefits_count of 0 and a coupon_count of 2
            // sum to 2, which shows the "already set" label.
            val intValue = it?.benefits_count ?: 0
            val i = it?.coupon_count ?: 0
            binding.dvXzqy.dealerText = if (intValue + i > 0) {
                "已设置，可修改"
            } else {
                ""
            }
        }
        // The first load is requested after the observer is registered, so its result always
        // reaches the handler above.
        onRefresh()
    }

    /**
     * Reloads the setting through the view model. The observer then redraws the whole screen.
     */
    override fun onRefresh() {
        mViewModel.getHyqy()
    }

    /**
     * Redraws the Zjgm rows and makes money_exchange an exact copy of the accepted entries. The
     * label is set only for non-empty data and is never blanked here. Entries whose months value
     * is not "12", "6", "3" or "1" are dropped from the list.
     */
    fun changeZjgmData(data: List<MoneyExchange>?) {
        if (!data.isNullOrEmpty()) binding.dvZjgm.dealerText = "已设置，可修改"
        // The list is cleared before the loop. The rebuilt list therefore replaces, rather than
        // merges with, what was there before.
        mViewModel.money_exchange.clear()
        var isAllVisible = false
        if (data != null) {
            for (it1 in data) {
                when (it1.months) {
                    "12" -> {
                        // A row is shown only when its cost is non-empty. An entry with an empty
                        // cost is still kept in the list, with its discount cleared.
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llZjgm1y.visibility = View.VISIBLE
                            binding.tvZjgm1y.text = "${it1.cost}"
                            // The discount is divided by ten for display. For example, "85"
                            // becomes 8.5 and shows as "8.5折/月", while "0" or an empty value
                            // leaves the text blank.
                            if (it1.discount?.isNotEmpty() == true && it1.discount != "0") {
                                binding.tvZjgm1yZ.text = "${
                                    it1.discount?.toFloat()!! / 10
                                }折/月"
                            } else {
                                binding.tvZjgm1yZ.text = ""
                            }
                            isAllVisible = true
                        } else {
                            binding.llZjgm1y.visibility = View.GONE
                            // This clears the discount on the entry object itself, so the stored
                            // data no longer carries a discount for a month without a cost.
                            it1.discount = null
                        }
                        mViewModel.money_exchange.add(it1)
                    }

                    "6" -> {
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llZjgm6m.visibility = View.VISIBLE
                            binding.tvZjgm6m.text = "${it1.cost}"
                            if (it1.discount?.isNotEmpty() == true && it1.discount != "0") {
                                binding.tvZjgm6mZ.text = "${
                                    it1.discount?.toFloat()!! / 10
                                }折/月"
                            } else {
                                binding.tvZjgm6mZ.text = ""
                            }
                            isAllVisible = true
                        } else {
                            binding.llZjgm6m.visibility = View.GONE
                            it1.discount = null
                        }
                        mViewModel.money_exchange.add(it1)
                    }

                    "3" -> {
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llZjgm3m.visibility = View.VISIBLE
                            binding.tvZjgm3m.text = "${it1.cost}"
                            if (it1.discount?.isNotEmpty() == true && it1.discount != "0") {
                                binding.tvZjgm3mZ.text = "${
                                    it1.discount?.toFloat()!! / 10
                                }折/月"
                            } else {
                                binding.tvZjgm3mZ.text = ""
                            }
                            isAllVisible = true
                        } else {
                            binding.llZjgm3m.visibility = View.GONE
                            it1.discount = null
                        }
                        mViewModel.money_exchange.add(it1)
                    }

                    "1" -> {
                        // The "1" month has no discount text, and its discount is not cleared when
                        // the cost is empty.
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llZjgm1m.visibility = View.VISIBLE
                            binding.tvZjgm1m.text = "${it1.cost}"
                            isAllVisible = true
                        } else {
                            binding.llZjgm1m.visibility = View.GONE
                        }
                        mViewModel.money_exchange.add(it1)
                    }
                }
            }
        }
        // The group is shown only if at least one row had a cost. With empty or null data, it ends
        // up hidden.
        binding.llZjgmAll.visibility = if (isAllVisible) View.VISIBLE else View.GONE
    }

    /**
     * Works like changeZjgmData but fills integral_exchange, and cost text gets the "积分" suffix.
     * The discount rules are the same: "90" displays as 9.0 per month, and "0" shows blank.
     */
    fun changeJfdhData(data: List<IntegralExchange>?) {
        if (!data.isNullOrEmpty()) binding.dvJfdh.dealerText = "已设置，可修改"
        mViewModel.integral_exchange.clear()
        var isAllVisible = false
        if (data != null) {
            for (it1 in data) {
                when (it1.months) {
                    "12" -> {
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llJfdh1y.visibility = View.VISIBLE
                            binding.tvJfdh1y.text = "${it1.cost}积分"
                            if (it1.discount?.isNotEmpty() == true && it1.discount != "0") {
                                binding.tvJfdh1yZ.text = "${
                                    it1.discount?.toFloat()!! / 10
                                }折/月"
                            } else {
                                binding.tvJfdh1yZ.text = ""
                            }
                            isAllVisible = true
                        } else {
                            binding.llJfdh1y.visibility = View.GONE
                            it1.discount = null
                        }
                        mViewModel.integral_exchange.add(it1)
                    }

                    "6" -> {
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llJfdh6m.visibility = View.VISIBLE
                            binding.tvJfdh6m.text = "${it1.cost}积分"
                            if (it1.discount?.isNotEmpty() == true && it1.discount != "0") {
                                binding.tvJfdh6mZ.text = "${
                                    it1.discount?.toFloat()!! / 10
                                }折/月"
                            } else {
                                binding.tvJfdh6mZ.text = ""
                            }
                            isAllVisible = true
                        } else {
                            binding.llJfdh6m.visibility = View.GONE
                            it1.discount = null
                        }
                        mViewModel.integral_exchange.add(it1)
                    }

                    "3" -> {
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llJfdh3m.visibility = View.VISIBLE
                            binding.tvJfdh3m.text = "${it1.cost}积分"
                            if (it1.discount?.isNotEmpty() == true) {
                                binding.tvJfdh3mZ.text = "${it1.discount}折/月"
                            }
                            // This check sets the final text for the "3" row. Either branch
                            // overwrites whatever the lines above wrote.
                            if (it1.discount?.isNotEmpty() == true && it1.discount != "0") {
                                binding.tvJfdh3mZ.text = "${
                                    it1.discount?.toFloat()!! / 10
                                }折/月"
                            } else {
                                binding.tvJfdh3mZ.text = ""
                            }
                            isAllVisible = true
                        } else {
                            binding.llJfdh3m.visibility = View.GONE
                            it1.discount = null
                        }
                        mViewModel.integral_exchange.add(it1)
                    }

                    "1" -> {
                        if (!it1.cost.isNullOrEmpty()) {
                            binding.llJfdh1m.visibility = View.VISIBLE
                            binding.tvJfdh1m.text = "${it1.cost}积分"
                            isAllVisible = true
                        } else {
                            binding.llJfdh1m.visibility = View.GONE
                        }
                        mViewModel.integral_exchange.add(it1)
                    }
                }
            }
        }
        // The Jfdh group is visible only if some month row had a non-empty cost.
        binding.llJfdhAll.visibility = if (isAllVisible) View.VISIBLE else View.GONE
    }

    /**
     * Fills two row groups from one bean: cost_once_exchange and cost_accumulate_exchange. It also
     * copies both disable flags into the view model, and they become null when data is null. The
     * label is set when either list is non-empty, and it is never blanked here.
     */
    fun changeXfhqData(data: KuglHyqiSetBean?) {

        val cost_once_exchange = data?.gain_type?.cost_once_exchange
        if (!cost_once_exchange.isNullOrEmpty()) {
            binding.dvXfhq.dealerText = "已设置，可修改"
        } else {
            val cost_accumulate_exchange = data?.gain_type?.cost_accumulate_exchange
            if (!cost_accumulate_exchange.isNullOrEmpty()) {
                binding.dvXfhq.dealerText = "已设置，可修改"
            }
        }
        // Both lists are cleared before rebuilding, so a null bean leaves them empty. Entries with
        // unmatched months values are not added back.
        mViewModel.cost_once_exchange.clear()
        mViewModel.cost_accumulate_exchange.clear()
        mViewModel.cost_once_disable = data?.cost_once_disable
        mViewModel.cost_accumulate_disable = data?.cost_accumulate_disable


        var isxfhqVisible = false
        // 单次消费获取
        data?.gain_type?.cost_once_exchange?.forEach {
            when (it.months) {
                "12" -> {
                    // An entry with an empty cost is still added to the list. Only its row stays
                    // hidden.
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh1y.visibility = View.VISIBLE
                        binding.tvXfdh1y.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh1y.visibility = View.GONE
                    }
                    mViewModel.cost_once_exchange.add(it)
                }

                "6" -> {
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh6m.visibility = View.VISIBLE
                        binding.tvXfdh6m.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh6m.visibility = View.GONE
                    }
                    mViewModel.cost_once_exchange.add(it)
                }

                "3" -> {
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh3m.visibility = View.VISIBLE
                        binding.tvXfdh3m.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh3m.visibility = View.GONE
                    }
                    mViewModel.cost_once_exchange.add(it)
                }

                "1" -> {
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh1m.visibility = View.VISIBLE
                        binding.tvXfdh1m.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh1m.visibility = View.GONE
                    }
                    mViewModel.cost_once_exchange.add(it)
                }
            }
            // Copies months into month for every once entry, including entries no branch matched.
            // The accumulate loop below does not do this.
            it.month = it.months
        }
        // The group also needs cost_once_disable to equal "0". For example, a 3-month cost of
        // "100" with the flag set to "1" keeps the group hidden.
        binding.llXfdhAll.visibility =
            if (isxfhqVisible && data?.cost_once_disable == "0") View.VISIBLE else View.GONE


        // 累计消费获取
        isxfhqVisible = false
        data?.gain_type?.cost_accumulate_exchange?.forEach {
            when (it.months) {
                "12" -> {
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh1yl.visibility = View.VISIBLE
                        binding.tvXfdh1yL.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh1yl.visibility = View.GONE
                    }
                    mViewModel.cost_accumulate_exchange.add(it)
                }

                "6" -> {
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh6ml.visibility = View.VISIBLE
                        binding.tvXfdh6mL.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh6ml.visibility = View.GONE
                    }
                    mViewModel.cost_accumulate_exchange.add(it)
                }

                "3" -> {
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh3ml.visibility = View.VISIBLE
                        binding.tvXfdh3mL.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh3ml.visibility = View.GONE
                    }
                    mViewModel.cost_accumulate_exchange.add(it)
                }

                "1" -> {
                    if (it.cost?.isNotEmpty() == true) {
                        binding.llXfdh1ml.visibility = View.VISIBLE
                        binding.tvXfdh1mL.text = "${it.cost}元"
                        isxfhqVisible = true
                    } else {
                        binding.llXfdh1ml.visibility = View.GONE
                    }
                    mViewModel.cost_accumulate_exchange.add(it)
                }
            }
        }
        // Same rule as the once group. The accumulate group shows only if some cost was present
        // and cost_accumulate_disable is "0", and a null flag hides it.
        binding.llXfdhlAll.visibility =
            if (isxfhqVisible && data?.cost_accumulate_disable == "0") View.VISIBLE else View.GONE
    }


    /**
     * Validates before the confirm dialog, showing the first failing message. The name must be
     * non-empty, and at least one of the four benefit lists must have an entry.
     */
    private fun enableSave(): Boolean {
        if (mViewModel.membership_type_name.isNullOrEmpty()) {
            showTsTc("会员权益名称为必填项，请填写！")
            return false
        } else if (mViewModel.money_exchange.isEmpty() && mViewModel.integral_exchange.isEmpty() && mViewModel.cost_once_exchange.isEmpty()
            && mViewModel.cost_accumulate_exchange.isEmpty()
        ) {
            showTsTc("直接购买,积分兑换,消费获取至少设置一项，请设置！")
            return false
        }
        return true
    }
}
