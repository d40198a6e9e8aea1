/*
 * Hosts a category-selection fragment and returns the chosen categories to the caller as JSON. The
 * activity and the fragment share a view model: the fragment builds resultList, and editTypeM
 * switches the screen between selecting (0) and two editing modes (1 and 2). Pressing back from an
 * editing mode returns to mode 0 instead of closing. goHere packs the preselected list and the
 * category id into the extras, and onCreate passes them on to the fragment.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectClassifyBinding
import com.jaldabex.module.dealer.fragment.DealerClassifyListSelectFragment
import com.jaldabex.module.dealer.viewmodel.DealerClassifyMoreSelectViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 经销商选择类目
 * check_id 可选
 */
class DealerSelectClassifyActivity : BaseMVVMActivity<DealerClassifyMoreSelectViewModel, ActivityDealerSelectClassifyBinding>() {
    override val binding: ActivityDealerSelectClassifyBinding by lazy { ActivityDealerSelectClassifyBinding.inflate(layoutInflater) }
    /**
     * The key matches the one goHere writes, with "" as the default. The value reaches the view
     * model through Koin parameters when mViewModel is first created.
     */
    val category_id: String by getExtra("category_id", "")
    override val mViewModel: DealerClassifyMoreSelectViewModel by viewModel { parametersOf(category_id) }
    val nameTitle = "分类"
    override fun supportSlideBack(): Boolean = false
    override fun initStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main).statusBarDarkFont(true, 0.2f).init()
    }
    override fun initView() {
        binding.tvTitleTop.text = nameTitle
        binding.tvSingleCreate.text = "新建$nameTitle"
        binding.tvNoSingleCreate.text="新建$nameTitle"
        binding.tvNoSingleEdit.text = "编辑$nameTitle"
        // The fragment gets the same extras, including the check_id JSON. commitAllowingStateLoss
        // lets the replace go through even after the state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerClassifyListSelectFragment.getInstance(intent.extras))
            .commitAllowingStateLoss()
        binding.tvGo.setOnClickListener {
            // Only a non-empty selection is returned, as JSON under select_bean with RESULT_OK.
            // Otherwise a toast is shown and the screen stays open.
            if(!mViewModel.resultList.isEmpty()){
                val intent=Intent()
                intent.putExtra("select_bean",GsonUtils.toJson(mViewModel.resultList))
                setResult(Activity.RESULT_OK,intent)
                finish()
            }else{
                showToast("您还未选择")
            }
        }
        binding.llCreat.setOnClickListener {
            mViewModel.editTypeM.value=2
        }
        binding.llEdit.setOnClickListener {
            mViewModel.editTypeM.value=1
        }
        binding.llSingleCreat.setOnClickListener {
            // Toggles between the two editing modes: 1 becomes 2, and any other value (0, 2 or
            // unset) becomes 1.
            mViewModel.editTypeM.value=if(mViewModel.editTypeM.value==1) 2 else 1
        }
    }

    override fun onBackPressed() {
        // An unset edit type counts as the normal (0) mode
        if((mViewModel.editTypeM.value ?: 0) != 0){
            mViewModel.editTypeM.value = 0
        }else{
            super.onBackPressed()
        }
    }

    override fun initListener() {
        super.initListener()
        // Mode 0 shows the confirm button and the bottom bar. Modes 1 and 2 hide both and show the
        // single button, with the create icon and label in mode 1 and the edit ones in mode 2. Any
        // other value changes nothing.
        mViewModel.editTypeM.observe(this){
            when(it){
                0->{
                    binding.tvGo.visibility=View.VISIBLE
                    binding.llBottom1.visibility=View.VISIBLE
                    binding.llSingleCreat.visibility=View.GONE
                }
                1->{
                    binding.tvGo.visibility=View.GONE
                    binding.llBottom1.visibility=View.GONE
                    binding.llSingleCreat.visibility=View.VISIBLE
                    binding.ivSingleCreate.setImageResource(R.drawable.ic_create)
                    binding.tvSingleCreate.text="新建$nameTitle"
                }
                2->{
                    binding.tvGo.visibility=View.GONE
                    binding.llBottom1.visibility=View.GONE
                    binding.llSingleCreat.visibility=View.VISIBLE
                    binding.ivSingleCreate.setImageResource(R.drawable.ic_edit_white)
                    binding.tvSingleCreate.text="编辑$nameTitle"
                }
            }
        }
    }
    companion object{
        /**
         * @param check_id  已选择的分类
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>,check_id:ArrayList<GoodsCategory>?=null,category_id:String?=null) {
            val bundle = Bundle()
            // Both values are stored as strings. The list is serialized as JSON, and category_id
            // may be null when the caller leaves it out.
            bundle.putString("check_id", GsonUtils.toJson(check_id))
            bundle.putString("category_id", category_id)
            return UIUtilsSl.startActivityForResult(laucher,DealerSelectClassifyActivity::class.java,bundle)
        }
    }
}
