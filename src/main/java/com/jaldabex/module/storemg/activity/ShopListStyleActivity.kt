/*
 * Shows the goods-list display settings and lets the user change them. The screen asks the view
 * model for the settings in initView. The mGoodsListSetInfo observer then sets both switches and
 * highlights the template in use. A tap sends a code and value pair through setting(). The
 * settingInfo observer then reloads the settings, so the screen follows the saved state. The click
 * handlers read mGoodsListSetInfo.value with !!, so the settings must have loaded before any tap.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import android.view.View
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.databinding.StoremgActivityListstyleBinding
import com.jaldabex.module.storemg.viewmodel.ShopTrimActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopListStyleActivity :
    BaseMVVMActivity<ShopTrimActivityViewModel, StoremgActivityListstyleBinding>() {

    companion object {
        fun goHere(){
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopListStyleActivity::class.java,bundle)
        }
    }

    /**
     * Index into good_list_template of the template in use. sel() reacts only to 0 and 1.
     */
    var selBoBan = 0
    override val binding: StoremgActivityListstyleBinding by viewBinding()
    override val mViewModel: ShopTrimActivityViewModel by viewModel()
    /**
     * Last loaded show flags, where "0" means off. The switch handlers toggle from these cached
     * strings, not from the image currently shown.
     */
    var mRateShow = "0"
    var mNumShow = "0"

    override fun initView() {
        super.initView()
        mViewModel.goodsListSetInfo()
    }

    override fun initData() {
        super.initData()
        mViewModel.mGoodsListSetInfo.observe(this){
            mRateShow = it.data.applause_rate_show.value
            mNumShow = it.data.sale_num_show.value
            // Any value other than "0" shows the open switch image.
            if (it.data.applause_rate_show.value == "0"){
                binding.ivGoodSwitch.setImageResource(R.drawable.close_switcher)
            }else{
                binding.ivGoodSwitch.setImageResource(R.drawable.open_switcher)
            }
            if (it.data.sale_num_show.value == "0"){
                binding.ivNumberSwitch.setImageResource(R.drawable.close_switcher)
            }else{
                binding.ivNumberSwitch.setImageResource(R.drawable.open_switcher)
            }
            // Compares each template_id as a string with the in-use value. With ids 3 and 7 and an
            // in-use value of "7", selBoBan becomes 1. If no id matches, selBoBan and the
            // highlight keep their previous state.
            for (index in it.data.good_list_template.indices){
                if (it.data.good_list_template[index].template_id.toString() == it.data.good_list_template_use.value){
                    selBoBan = index
                    sel()
                }
            }
        }
        // Runs after a setting is saved and reloads the settings so the switches and selection
        // match the saved result.
        mViewModel.settingInfo.observe(this){
            mViewModel.goodsListSetInfo()
        }
    }

    override fun initListener() {
        super.initListener()
        // Sends the opposite of the cached flag. If mNumShow is "0" it sends "1", and any other
        // value sends "0".
        binding.ivNumberSwitch.setOnClickListenerOnce {
            val itme = mViewModel.mGoodsListSetInfo.value!!
            setting(itme.data.sale_num_show.code,if (mNumShow == "0")"1" else "0")
        }
        binding.ivGoodSwitch.setOnClickListenerOnce {
            val itme = mViewModel.mGoodsListSetInfo.value!!
            setting(itme.data.applause_rate_show.code,if (mRateShow == "0")"1" else "0")
        }

        // Each layout sends the template_id at a fixed index, so llTwo needs at least two
        // templates in the list.
        binding.llOne.setOnClickListenerOnce {
            val itme = mViewModel.mGoodsListSetInfo.value!!
            setting(itme.data.good_list_template_use.code,mViewModel.mGoodsListSetInfo.value!!.data.good_list_template[0].template_id.toString())
        }
        binding.llTwo.setOnClickListenerOnce {
            val itme = mViewModel.mGoodsListSetInfo.value!!
            setting(itme.data.good_list_template_use.code,mViewModel.mGoodsListSetInfo.value!!.data.good_list_template[1].template_id.toString())
        }
    }

    // Marks the template at selBoBan as the one in use
    fun sel(){
        // Any index other than 0 or 1 leaves both layouts unchanged.
        if (selBoBan == 0){
            binding.llOne.isSelected = true
            binding.llTwo.isSelected = false

            binding.imageOne.visibility = View.VISIBLE
            binding.imageTwo.visibility = View.GONE

            binding.tvOne.text = "\u6b63\u5728\u4f7f\u7528"
            binding.tvOne.setTextColor(resources.getColor(R.color.main))

            binding.tvTwo.text = "\u4f7f\u7528\u6b64\u6a21\u677f"
            binding.tvTwo.setTextColor(resources.getColor(R.color.text_color_1))
        }else if (selBoBan == 1){
            binding.llOne.isSelected = false
            binding.llTwo.isSelected = true

            binding.imageTwo.visibility = View.VISIBLE
            binding.imageOne.visibility = View.GONE

            binding.tvTwo.text = "\u6b63\u5728\u4f7f\u7528"
            binding.tvTwo.setTextColor(resources.getColor(R.color.main))

            binding.tvOne.text = "\u4f7f\u7528\u6b64\u6a21\u677f"
            binding.tvOne.setTextColor(resources.getColor(R.color.text_color_1))
        }
    }

    /**
     * The save result comes back through the settingInfo observer, not through a return value.
     */
    fun setting(code:String,value:String){
        mViewModel.setGoodsListSetting(code,value)
    }

}
