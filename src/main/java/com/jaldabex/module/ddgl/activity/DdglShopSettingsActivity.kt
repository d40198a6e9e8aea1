/*
 * Loads shop settings from the view model, shows them in text fields and selectable switch images,
 * lets the user edit them, and sends them back on save. initListener registers the bus observer,
 * the settings observer and all click handlers, then requests the data. The pay delay and stock
 * threshold are held as strings in two fields. They are edited on separate screens launched for a
 * result, whose callbacks write the returned string back into the field and its label. Saving
 * turns each switch into 1 or 0 and each text into a number, and a "notify_shop_settings_saved"
 * bus event then closes the screen.
 */
package com.jaldabex.module.ddgl.activity

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.databinding.DdglActivityShopSettingsBinding
import com.jaldabex.module.ddgl.string2Double
import com.jaldabex.module.ddgl.string2Int
import com.jaldabex.module.ddgl.view.afterTextChangedKeep2DecimalPlaces
import com.jaldabex.module.ddgl.viewmodel.DdglShopSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DdglShopSettingsActivity : BaseMVVMActivity<DdglShopSettingsViewModel, DdglActivityShopSettingsBinding>() {

    override val isMainStatus = true

    companion object {
        /**
         * Starts this screen without extras, so every value shown comes from getShopSettings.
         */
        fun goHere() {
            UIUtilsSl.startActivity(DdglShopSettingsActivity::class.java)
        }
    }

    /**
     * Inflated on first access, so the first use of binding creates the view tree.
     */
    override val binding by lazy {
        DdglActivityShopSettingsBinding.inflate(layoutInflater)
    }

    override val mViewModel: DdglShopSettingsViewModel by viewModel()

    override fun initListener() {
        super.initListener()

        // 监听保存成功
        LiveEventBus.get("notify_shop_settings_saved", String::class.java)
            .observe(this) {
                // Only the arrival of the event matters here; its String payload is ignored.
                showToast("保存成功")
                onBackPressed()
            }

        // Each emission overwrites every field and switch, including edits the user has not saved
        // yet.
        mViewModel.shopSettingsBeanM.observe(this) {
            // Kotlin's nullable toString yields the text "null" when the bean or its value is
            // null, so the field then shows "null" rather than staying empty.
            binding.etOrderBasePrice.setText(it?.order_price_low?.value.toString())
            binding.etOrderBasePrice.afterTextChangedKeep2DecimalPlaces { }

            // A switch shows as on only when the value is exactly "1"; null or any other string
            // shows it as off.
            binding.ivSwitchCkFh.isSelected = it?.direct_to_user?.value == "1"
            binding.ivSwitchMdps.isSelected = it?.shop_shipping?.value == "1"
            binding.ivSwitchDdzt.isSelected = it?.user_to_shop?.value == "1"
            binding.ivSwitchKdps.isSelected = it?.exp_shipping?.value == "1"
            // payDelay and kuCun get the same nullable toString, so a missing value becomes "null"
            // and is later passed to string2Int.
            payDelay = it?.pay_delay?.value.toString()
            binding.tvCloseOrder.text = "下单后${payDelay}分钟后"
            kuCun = it?.enough_not_warning?.value.toString()
            binding.tvKcjz.text = "库存低于${kuCun}时"

            //发货提醒
            binding.ivSwitchFhtz.isSelected = it?.delivery_notice?.value == "1"

            //售后退款申请
            binding.etRefundTime.setText(it?.sale_after_service_delay?.value)

            //包裹收回后终审
            binding.etBfshTime.setText(it?.package_confirm_delay?.value)

            //门店售后通道
            binding.etMdCloseRefund.setText(it?.shop_sale_after?.value)
            //仓库售后通道
            binding.etCkCloseRefund.setText(it?.store_sale_after?.value)

            //评论审核开关
            binding.ivSwitchComment.isSelected = it?.comment_show_is_disable?.value == "1"

        }

        // Plain toggle; this switch is not part of the delivery-method rule below.
        binding.ivSwitchCkFh.setOnClickListener {
            it.isSelected = it.isSelected != true
        }
        // The three delivery switches (Mdps, Ddzt, Kdps) refuse to turn off when the other two are
        // already off. For example, if only Mdps is on, tapping it shows the toast and leaves it
        // on. The rule covers taps only, so loaded data with all three off is still displayed as
        // it is.
        binding.ivSwitchMdps.setOnClickListener {
            if (it.isSelected) {
                // 判断至少开启一项
                if (!binding.ivSwitchDdzt.isSelected && !binding.ivSwitchKdps.isSelected) {
                    showToast("至少开启一种配送方式")
                } else {
                    it.isSelected = false
                }
            } else {
                it.isSelected = true
            }
        }

        binding.ivSwitchDdzt.setOnClickListener {
            if (it.isSelected) {
                if (!binding.ivSwitchMdps.isSelected && !binding.ivSwitchKdps.isSelected) {
                    showToast("至少开启一种配送方式")
                } else {
                    it.isSelected = false
                }
            } else {
                it.isSelected = true
            }
        }

        binding.ivSwitchKdps.setOnClickListener {
            if (it.isSelected) {
                if (!binding.ivSwitchMdps.isSelected && !binding.ivSwitchDdzt.isSelected) {
                    showToast("至少开启一种配送方式")
                } else {
                    it.isSelected = false
                }
            } else {
                it.isSelected = true
            }
        }

        binding.tvCloseOrder.setOnClickListener {
            // Passes the current string so the edit screen can start from it; the reply comes back
            // through requestCloseOrderLauncher.
            DdglCloseOrderSettingsActivity.goHere(requestCloseOrderLauncher, payDelay)
        }

        binding.tvKcjz.setOnClickListener {
            DdglKuCunSettingsActivity.goHere(requestKuCunLauncher, kuCun)
        }

        binding.ivSwitchFhtz.setOnClickListener {
            it.isSelected = it.isSelected != true
        }
        binding.ivSwitchComment.setOnClickListener {
            it.isSelected = it.isSelected != true
        }

        binding.tvSave.setOnClickListener {
            // Arguments are positional and must match the parameter order of setShopSettings; the
            // tenth one is always sent as null. Switches are sent as 1 for selected and 0
            // otherwise.
            mViewModel.setShopSettings(
                binding.etOrderBasePrice.text.toString().string2Double(),
                if (binding.ivSwitchCkFh.isSelected) 1 else 0,
                if (binding.ivSwitchMdps.isSelected) 1 else 0,
                if (binding.ivSwitchDdzt.isSelected) 1 else 0,
                if (binding.ivSwitchKdps.isSelected) 1 else 0,
                payDelay.string2Int(),
                kuCun.string2Int(),
                if (binding.ivSwitchFhtz.isSelected) 1 else 0,
                binding.etRefundTime.text.toString().string2Int(),
                null,
                binding.etBfshTime.text.toString().string2Int(),
                binding.etMdCloseRefund.text.toString().string2Int(),
                binding.etCkCloseRefund.text.toString().string2Int(),
                if (binding.ivSwitchComment.isSelected) 1 else 0
            )
        }

        // Runs after every observer and handler above has been registered.
        mViewModel.getShopSettings()
    }

    /**
     * Both hold "0" until settings load or an edit screen returns a value.
     */
    private var payDelay = "0"
    private var kuCun = "0"

    /**
     * 接收关单时间设置页的返回结果
     */
    private val requestCloseOrderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 获取 Intent
                val resultIntent = result.data
                // 获取 Intent 中携带的数据
                val resultData = resultIntent?.getStringExtra(DdglCloseOrderSettingsActivity.getRESULT_DATA_NAME())
                // Only a RESULT_OK reply carrying a non-null extra updates the field and label; a
                // cancelled screen leaves payDelay as it was. The launcher is created as a
                // property initializer, so it is registered before the activity starts, as
                // registerForActivityResult requires.
                resultData?.let {
                    payDelay = it
                    binding.tvCloseOrder.text = "下单后${it}分钟后"

                }
            }
        }
    /**
     * 接收库存预警设置页的返回结果
     */
    private val requestKuCunLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 获取 Intent
                val resultIntent = result.data
                // 获取 Intent 中携带的数据
                val resultData = resultIntent?.getStringExtra(DdglKuCunSettingsActivity.RESULT_DATA_NAME)
                // Mirrors the close-order callback, but reads the key from the RESULT_DATA_NAME
                // property instead of a getter.
                resultData?.let {
                    kuCun = it
                    binding.tvKcjz.text = "库存低于${kuCun}时"
                }
            }
        }
}
