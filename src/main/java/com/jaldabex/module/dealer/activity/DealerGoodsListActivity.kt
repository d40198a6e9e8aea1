/*
 * Hosts a goods list fragment built from the launch extras and wires the toolbar buttons to
 * search, goods creation and a popup menu. goHere packs four optional strings into a bundle that
 * becomes the intent extras, and initView hands those extras unchanged to the fragment. The popup
 * menu is built on the first tap and reused after that.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerGoodsListBinding
import com.jaldabex.module.dealer.fragment.BaseDealerGoodsListFragment
import com.valvoza.shuzhigyl.dealer.holder.DealerSelectPopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerGoodsListActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerGoodsListBinding>() {
    override val isMainStatus: Boolean
        get() = true
    override val mViewModel: NomorlViewModel by viewModel()
    override val binding: ActivityDealerGoodsListBinding by lazy { ActivityDealerGoodsListBinding.inflate(layoutInflater) }

    companion object {
        /**
         * Every parameter may be null, and putString stores a null value under its key.
         */
        fun goHere(type: String? = null, category_id: String? = null, keyword: String? = null, tag_id: String? = null) {
            val bundle = Bundle().apply {
                putString("type", type)
                putString("category_id", category_id)
                putString("keyword", keyword)
                putString("tag_id", tag_id)
            }
            UIUtilsSl.startActivity(DealerGoodsListActivity::class.java, bundle)
        }
    }

    private var menuPop: DealerSelectPopHolder? = null


    override fun initView() {
        // The search click later reads this fragment's view model, so the reference is kept.
        val fragment = BaseDealerGoodsListFragment.getInstance(intent.extras)
        // State loss is allowed, so the commit does not throw if it runs after the state has been
        // saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, fragment).commitAllowingStateLoss()
        binding.ivMenu.setOnClickListener {
            // The holder and its two entries are built only once and reused on later taps.
            if (menuPop == null) {
                // Items are matched by their name, so the labels here must equal the ones passed
                // to setData; index and isTitle are ignored.
                menuPop = DealerSelectPopHolder(mContext) { bean, index, isTitle ->
                    when (bean.name) {
                        "手动新增" -> {
                            DealerCreateGoodsActivity.goHere()
                        }

                        "扫码新增" -> {
                            // The second entry only shows a toast.
                            showToast("该功能正在开发中，敬请期待！")
                        }
                    }
                }
                menuPop?.setData(arrayListOf(BaseBeanSl(name = "手动新增", icon = R.drawable.ic_create), BaseBeanSl(name = "扫码新增", icon = R.drawable.ic_sao)))
            }
            // menuPop is non-null here because the block above assigns it on the first tap.
            menuPop!!.show(binding.ivMenuLoc, null)
        }

        binding.ivSearch.setOnClickListener {
            // Search receives the type held by the fragment's view model, not the raw extra.
            DealerGoodsSearchActivity.goHere(fragment.mViewModel.type)
        }

        binding.llCreat.setOnClickListener {
            DealerCreateGoodsActivity.goHere()
        }

        binding.llQdsc.setOnClickListener {
            // goWhere names its target activity by a string.
            UIUtilsSl.getContext().goWhere("DealerGoodsGroupTgdhActivity")
        }
    }


}
