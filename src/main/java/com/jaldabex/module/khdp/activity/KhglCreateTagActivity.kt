/*
 * Lets the user pick customer tags and returns them to the caller through an activity result.
 * goHere packs the preselected tags (as JSON) and a category id into extras. The whole extras
 * bundle is handed to KhdpUseTagSelectFragment. The shared view model's editTypeM drives the
 * bottom bar: 0 is the normal picking state, 1 is edit and 2 is create. Its observer switches
 * which buttons are visible, and Back steps out of a non-zero state before it closes the screen.
 */
package com.jaldabex.module.khdp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.khdp.R
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import com.jaldabex.module.khdp.databinding.KhglActivitySelectTagBinding
import com.jaldabex.module.khdp.fragment.KhdpUseTagSelectFragment
import com.jaldabex.module.khdp.viewmodel.KhdpBaseMoreSelectViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class KhglCreateTagActivity : BaseMVVMActivity<KhdpBaseMoreSelectViewModel, KhglActivitySelectTagBinding>() {
    override val binding by lazy { KhglActivitySelectTagBinding.inflate(layoutInflater) }
    override val mViewModel: KhdpBaseMoreSelectViewModel by viewModel()
    override val isMainStatus = true

    /**
     * Read from the launching intent's extras, falling back to an empty string when the key is
     * missing.
     */
    val category_id: String by getExtra("category_id", "")

    val nameTitle = "标签"

    override fun initView() {
        //顶部标题栏
        binding.tvTitleTop.text = "客户标签"
        binding.tvSingleCreate.text = "新建" + nameTitle
        binding.tvNoSingleCreate.text = "新建" + nameTitle
        binding.tvNoSingleEdit.text = "编辑" + nameTitle
        //添加fragment
        val tagFragment = KhdpUseTagSelectFragment.getInstance(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, tagFragment)
            .commitAllowingStateLoss()
        //确定按钮
        binding.tvGo.setOnClickListener {
            // With nothing selected, the screen stays open and only shows a toast; no result is
            // set.
            if (mViewModel.resultList.isNotEmpty()) {
                val data = Intent()
                // The whole resultList goes out as one JSON string under select_bean, so the
                // caller must parse it back into tag beans.
                data.putExtra("select_bean", GsonUtils.toJson(mViewModel.resultList))
                setResult(RESULT_OK, data)
                finish()
            } else {
                showToast("您还未选择")
            }
        }
        binding.llCreat.setOnClickListener { mViewModel.editTypeM.value = 2 }
        binding.llEdit.setOnClickListener { mViewModel.editTypeM.value = 1 }
        binding.llSingleCreat.setOnClickListener {
            //在编辑状态和新建状态之间切换
            mViewModel.editTypeM.value = if (mViewModel.editTypeM.value != 1) 1 else 2
        }
    }

    override fun initListener() {
        super.initListener()
        //根据编辑状态切换按钮显示
        mViewModel.editTypeM.observe(this) {
            when (it) {
                0 -> {
                    binding.tvGo.visibility = View.VISIBLE//其他数据的确定按钮
                    binding.llBottom1.visibility = View.VISIBLE//显示新建编辑的组
                    binding.llSingleCreat.visibility = View.GONE//隐藏新建标签按钮
                }

                1 -> {//编辑状态
                    binding.tvGo.visibility = View.GONE//其他数据的确定按钮
                    binding.llBottom1.visibility = View.GONE//隐藏新建编辑的组
                    binding.llSingleCreat.visibility = View.VISIBLE//显示新建标签按钮

                    //显示新建按钮
                    binding.ivSingleCreate.setImageResource(R.drawable.ic_create)
                    binding.tvSingleCreate.text = "新建" + nameTitle
                }

                // This state changes no views here, so the buttons keep whatever the previous
                // state set.
                2 -> {//新建状态
                }
            }
        }
    }

    override fun onBackPressed() {
        // A null editTypeM counts as 0. In state 1 or 2, Back only resets to 0 and keeps the
        // screen open, and a second Back then closes it.
        if ((mViewModel.editTypeM.value ?: 0) != 0) {
            mViewModel.editTypeM.value = 0
            return
        }
        super.onBackPressed()
    }

    override fun supportSlideBack() = false

    companion object {
        fun goHere(laucher: ActivityResultLauncher<Intent>, check_id: ArrayList<KuglTagItemBean>? = null, category_id: String? = null) {
            val b = Bundle()
            // check_id carries the preselected tags as JSON. category_id may be null when the
            // caller omits it.
            b.putString("check_id", GsonUtils.toJson(check_id))
            b.putString("category_id", category_id)
            UIUtilsSl.startActivityForResult(laucher, KhglCreateTagActivity::class.java, b)
        }
    }
}
