/*
 * Shows one customer's profile. The screen reads a user_id extra from its launching intent and
 * asks the view model to load that customer's detail. It then fills the views each time customerM
 * emits. Loading starts from initListener and again from onRefresh, and nothing is requested when
 * the extra is absent.
 */
package com.jaldabex.module.khdp.activity

import android.os.Bundle
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.khdp.databinding.KhglActivityUserInfoBinding
import com.jaldabex.module.khdp.viewmodel.KhglUserInfoActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class KhglUserInfoActivity: BaseMVVMActivity<KhglUserInfoActivityViewModel, KhglActivityUserInfoBinding>(), MultiplesStatusViewInterface {

    companion object{
        /**
         * Passing null still stores the key, so onRefresh reads a null id and loads nothing.
         */
        fun goHere(user_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("user_id", user_id)
            UIUtilsSl.startActivity(KhglUserInfoActivity::class.java, bundle)
        }
    }

    var submitTc: BaseMessageDialog? = null

    override val binding by lazy { KhglActivityUserInfoBinding.inflate(layoutInflater) }

    override val mViewModel: KhglUserInfoActivityViewModel by viewModel()

    override val isMainStatus: Boolean = true

    override fun initView() {
        super.initView()

        mViewModel.customerM.observe(this) {
            loadImage(url = it.avatar_url, iv = binding.ivUrl, CenterCrop())
            binding.tvName.text = it.user_name
            binding.tvTel.text = it.tel
            // Codes "1" and "2" map to the male and female labels; any other value, including
            // null, shows the unknown label.
            binding.tvSex.text = when (it.sex) {
                "1" -> "男"
                "2" -> "女"
                else -> "未知"
            }
            binding.tvStartKhTime.text = it.create_time
            binding.tvBirth.text = it.birth
            // The same pattern applies to how the customer was added: registration, manual entry,
            // or unknown for anything else.
            binding.tvWhere.text = when (it.sign_type) {
                "1" -> "注册"
                "2" -> "手工录入"
                else -> "未知"
            }
            binding.tvStartHyTime.text = it.membership_time
        }
    }

    override fun initListener() {
        super.initListener()
        // Performs the initial load through the same path a refresh uses.
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout =  binding.multipleStatusView

    override fun onRefresh() {
        intent.getStringExtra("user_id")?.let {
            mViewModel.getKuglCustomerDetail(it)
        }
    }


    override val refreshView: SmartRefreshLayout? = null
}
