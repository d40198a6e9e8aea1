/*
 * Hosts a spec-selection fragment for a goods category and returns the chosen specs to the caller.
 * The extras from goHere feed both the view model and the fragment. category_id reaches the view
 * model through Koin parameters, while sku_list and goods_id are set in initData. The go button
 * collects the checked values for each spec and opens DealerSpecDescActivity, whose result updates
 * sku_list and skuBeanNumlist. The create button opens a check popup, fed by the observed
 * attribute list, only when goods_id is blank; save returns attrBeanlist as JSON with the sku data
 * and refuses while sku_list is blank.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectSpecBinding
import com.jaldabex.module.dealer.fragment.DealerSpecListSelectFragment
import com.jaldabex.module.dealer.viewmodel.DealerSelectAttrViewModel
import com.valvoza.shuzhigyl.bean.AttrBean
import com.valvoza.shuzhigyl.bean.AttrUp
import com.valvoza.shuzhigyl.dealer.holder.CheckPopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerSelectSpecActivity :
    BaseMVVMActivity<DealerSelectAttrViewModel, ActivityDealerSelectSpecBinding>() {

    /**
     * Read lazily from the launching intent; a missing extra becomes an empty string, and that is
     * what the view model receives.
     */
    val category_id: String by lazy {
        intent.getStringExtra("category_id") ?: ""
    }
    val unit_id: String by lazy { intent.getStringExtra("unit_id") ?: "" }
    /**
     * category_id is resolved on first access of mViewModel, so the intent must already be set by
     * then.
     */
    override val mViewModel: DealerSelectAttrViewModel by viewModel {
        parametersOf(category_id)
    }
    override val binding by lazy { ActivityDealerSelectSpecBinding.inflate(layoutInflater) }
    override val isMainStatus: Boolean = true


    override fun initData() {
        super.initData()
        // Both may be null when absent; a non-blank goods_id means edit mode, which blocks the
        // create popup and skips the list observer.
        mViewModel.sku_list = intent.getStringExtra("sku_list")
        mViewModel.goods_id = intent.getStringExtra("goods_id")
    }

    override fun initView() {
        // The fragment receives the same extras bundle, including check_id and sku_list.
        var fragment = DealerSpecListSelectFragment.getInstance(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, fragment)
            .commitAllowingStateLoss()
        binding.tvGo.setOnClickListener {

            var list = arrayListOf<AttrUp>()
            // Walks every spec row in the fragment's adapter; item_id!! throws if a checked value
            // has no id.
            fragment.adapter?.data?.forEach {
                var itm = arrayListOf<String>()
                it.attr?.forEach {
                    if (it.is_check) {
                        itm.add(it.item_id!!)
                    }
                }
                // every spec needs at least one selected value
                if (itm.isNullOrEmpty()) {
                    showToast("您还未选择规格值！")
                    // Returning from the listener aborts the whole click, so specs A with two
                    // checked values and B with none stop navigation.
                    return@setOnClickListener
                }
                list.add(AttrUp(it.attr_id ?: "", itm))
            }
            // Empty only when the adapter or its data is null or has no rows.
            if (list.isNullOrEmpty()) {
                showToast("您还未选择规格！")
            } else {
                // Passes the full adapter rows and the current sku_list; the result arrives in
                // requestSpecDescLauncher.
                DealerSpecDescActivity.goHere(
                    requestSpecDescLauncher,
                    unit_id,
                    fragment.adapter?.data, mViewModel.sku_list, null
                )
            }
        }

        binding.llCreat.setOnClickListener {
            if (mViewModel.goods_id.isNullOrBlank())
                checkPop.show()
            else showToast("编辑状态不能修改一级规格")
        }
        binding.llEdit.setOnClickListener {
            save()

        }
    }

    /**
     * Built on first use; the callback replaces attrBeanlist with the popup's selection, which
     * save later serialises.
     */
    private val checkPop: CheckPopHolder by lazy {
        CheckPopHolder(
            mContext,
            "选择规格名"
        ) {
            mViewModel.attrBeanlist = it
        }
    }

    override fun initListener() {
        super.initListener()
        // Registered only outside edit mode, so in edit mode the popup never receives data.
        if (mViewModel.goods_id.isNullOrBlank())
            mViewModel.dealerGoodsAttrListM.observe(this) {
                // carry over the check state of the already chosen specs
                it?.forEach { m ->
                    mViewModel.attrBeanlist.forEach { im ->
                        if (im.attr_id == m.attr_id)
                            // Copies the check flag by matching attr_id, so reopening the popup
                            // keeps earlier choices on freshly loaded items.
                            m.is_check = im.is_check
                    }
                }
                checkPop.setData(it as MutableList<AttrBean>?)
            }
    }


    fun save() {
        if (mViewModel.sku_list.isNullOrBlank()) {
            showTsTc("请完善规格明细后再保存")
            return
        }
        var intent = Intent()
        // The caller reads the spec JSON, the sku detail string and its count from these three
        // keys.
        intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(mViewModel.attrBeanlist))
        intent.putExtra("spec_dec_bean", mViewModel.sku_list)
        intent.putExtra("spec_dec_bean_num", skuBeanNumlist)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Count returned by the detail screen; stays 0 until a successful result arrives.
     */
    var skuBeanNumlist: Int = 0

    /**
     * 返回规格详细
     */
    private val requestSpecDescLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled result changes nothing; an OK result without data sets sku_list to null
            // and the count to 0.
            if (it.resultCode == Activity.RESULT_OK) {
                mViewModel.sku_list = it.data?.getStringExtra("spec_dec_bean")
                skuBeanNumlist = it.data?.getIntExtra("spec_dec_bean_num", 0) ?: 0
            }
        }

    companion object {
        /**
         * Key under which save puts the JSON of attrBeanlist.
         */
        const val RESULT_DATA_NAME = "sel_spc_bean"

        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            category_id: String?,
            unit_id: String?,
            goods_id: String?,
            check_id: ArrayList<AttrBean>? = null,
            sku_list: String? = null,
        ) {
            // check_id is serialised to JSON; the bundle becomes this activity's extras, read by
            // the lazy fields and initData.
            var bundle = Bundle()
            bundle.putString("check_id", GsonUtils.toJson(check_id))
            bundle.putString("sku_list", sku_list)
            bundle.putString("category_id", category_id)
            bundle.putString("unit_id", unit_id)
            bundle.putString("goods_id", goods_id)
            UIUtilsSl.startActivityForResult(laucher, DealerSelectSpecActivity::class.java, bundle)
        }
    }
}
