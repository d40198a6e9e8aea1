/*
 * Runs a tag picker that returns the chosen tags to the caller. The category id from the launching
 * Intent becomes the Koin parameter for the view model, and a DealerTagListSelectFragment built
 * from the same extras fills R.id.fragment_main. The view model's editTypeM drives the bottom bar:
 * 0 shows the confirm button and bottom bar, 1 swaps them for the single create button, and 2
 * leaves the views as they are. Confirming, or pressing back when needBackChange is set, returns
 * resultList as JSON under "select_bean" with RESULT_OK.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectClassifyBinding
import com.jaldabex.module.dealer.fragment.DealerTagListSelectFragment
import com.jaldabex.module.dealer.viewmodel.DealerTagMoreSelectViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerSelectTagActivity :
    BaseMVVMActivity<DealerTagMoreSelectViewModel, ActivityDealerSelectClassifyBinding>() {

    override val binding: ActivityDealerSelectClassifyBinding by lazy {
        ActivityDealerSelectClassifyBinding.inflate(
            layoutInflater
        )
    }

    override val isMainStatus = true
    /**
     * Falls back to an empty string when the extra is absent. It is lazy because the view model's
     * parameter block reads it, and that needs the Intent.
     */
    val category_id: String by lazy {
        intent.getStringExtra("category_id") ?: ""
    }

    //获取viewmodel
    override val mViewModel: DealerTagMoreSelectViewModel by viewModel { parametersOf(category_id) }
    /**
     * Used for the title and for each create and edit label, so changing it relabels all of them.
     */
    val nameTitle = "标签"

    override fun initView() {
        binding.tvTitleTop.text = nameTitle
        binding.tvSingleCreate.text = "新建$nameTitle"
        binding.tvNoSingleCreate.text = "新建$nameTitle"
        binding.tvNoSingleEdit.text = "编辑$nameTitle"
        //初始化fragment
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_main,
                DealerTagListSelectFragment.getInstance(intent.extras)
            )
            .commitAllowingStateLoss()
        binding.tvGo.setOnClickListener {
            // An empty selection does not close the screen; it only shows a toast, so the caller
            // never gets an empty RESULT_OK from this button.
            if (!mViewModel.resultList.isEmpty()) {
                val intent = Intent()
                intent.putExtra("select_bean", GsonUtils.toJson(mViewModel.resultList))
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showToast("您还未选择")
            }

        }
        binding.llCreat.setOnClickListener {
            //更改状态为创建
            mViewModel.editTypeM.value = 2
        }
        binding.llEdit.setOnClickListener {
            //更改状态为编辑
            mViewModel.editTypeM.value = 1
        }
        // Toggles between the two modes: 1 becomes 2, and any other value (2, 0 or null) becomes
        // 1.
        binding.llSingleCreat.setOnClickListener {
            mViewModel.editTypeM.value =
                if (mViewModel.editTypeM.value == 1) 2 else 1
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.editTypeM.observe(this) {
            when (it) {
                0 -> {
                    binding.tvGo.visibility = View.VISIBLE
                    binding.llBottom1.visibility = View.VISIBLE
                    binding.llSingleCreat.visibility = View.GONE
                }
                // Nothing is changed here, so the views stay as the previous state left them.
                2 -> {
                }
                1 -> {
                    binding.tvGo.visibility = View.GONE
                    binding.llBottom1.visibility = View.GONE
                    binding.llSingleCreat.visibility = View.VISIBLE
                    binding.ivSingleCreate.setImageResource(R.drawable.ic_create)
                    binding.tvSingleCreate.text = "新建$nameTitle"
                }
            }
        }
    }

    override fun onBackPressed() {
        // A null value counts as 0. The first back press only leaves edit or create mode, and a
        // later press closes the screen.
        if ((mViewModel.editTypeM.value ?: 0) != 0) {
            mViewModel.editTypeM.value = 0
            return
        }
        // This path returns resultList even when it is empty. Otherwise the default back runs and
        // no result is set.
        if (mViewModel.needBackChange) {
            val intent = Intent()
            intent.putExtra("select_bean", GsonUtils.toJson(mViewModel.resultList))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }

    }

    override fun supportSlideBack() = false


    companion object {
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            check_id: ArrayList<TagX>? = null,
            category_id:String?=null
        ) {
            val bundle = Bundle()
            // A null check_id is still passed through GsonUtils.toJson. A null category_id makes
            // getStringExtra return null, so the screen's category_id becomes "".
            bundle.putString("check_id", GsonUtils.toJson(check_id))
            bundle.putString("category_id", category_id)
            UIUtilsSl.startActivityForResult(laucher, DealerSelectTagActivity::class.java, bundle)
        }
    }


}
