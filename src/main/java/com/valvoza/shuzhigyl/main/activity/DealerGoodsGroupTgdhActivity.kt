/*
 * Shows a goods list screen whose title comes from the group_name extra, hosting a
 * GoodsCateOtherFragment and a menu popup for adding goods. goHere packs its arguments into a
 * Bundle and starts this activity, and initView reads group_name back through getExtra under the
 * same key. The popup is built on the first menu tap and reused on later taps.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.activity.DealerCreateGoodsActivity
import com.jaldabex.module.dealer.databinding.ActivityDealerGoodsListBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.dealer.holder.DealerSelectPopHolder
import com.valvoza.shuzhigyl.main.fragment.GoodsCateOtherFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerGoodsGroupTgdhActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerGoodsListBinding>() {

    override val binding: ActivityDealerGoodsListBinding by lazy {
        ActivityDealerGoodsListBinding.inflate(layoutInflater)
    }

    override val mViewModel: NomorlViewModel by viewModel()

    /**
     * Read from the launch Bundle under the key goHere writes; when it is null the title falls
     * back to the default text.
     */
    val group_name: String? by getExtra("group_name")

    /**
     * Stays null until the first menu tap, then holds the same popup and its list for the
     * activity's lifetime.
     */
    private var menuPop: DealerSelectPopHolder? = null

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initView() {

        binding.tvTitleTop.text = group_name ?: "商品列表"
        binding.llBottom.visibility = View.GONE
        var fragment = GoodsCateOtherFragment.getInstance("7", null, null, null, null, null, null, "1")
        fragment.itemType = 1
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // but the transaction may be lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, fragment)
            .commitAllowingStateLoss()

        binding.ivMenu.setOnClickListener {
            if (menuPop == null) {
                // The callback matches on the item name, so these labels must equal the names in
                // the list below exactly; any other name does nothing.
                menuPop = DealerSelectPopHolder(mContext) { data, pos, position ->
                    when (data.name) {
                        "手动新增" -> {
                            DealerCreateGoodsActivity.goHere()
                        }
                        "扫码新增" -> {
                            showToast("该功能正在开发中，敬请期待！")
                        }
                    }
                }
                var list = arrayListOf(
                    BaseBeanSl(name = "手动新增", res = R.drawable.ic_create),
                    BaseBeanSl(name = "扫码新增", res = R.drawable.ic_sao)
                )
                menuPop?.setData(list)
            }
            // Runs on every tap, so the popup built earlier is shown again, anchored to ivMenuLoc.
            menuPop?.show(binding.ivMenuLoc, null)
        }
        binding.ivSearch.setOnClickListener {

            // Uses the same type value "7" that was passed to the fragment above.
            GoodsSearchActivity.goHere(type = "7")
        }

    }

    companion object {
        fun goHere(
            group_name: String?,
            type: String = "1",
            category_id: String? = null,
            goods_type: String? = null,
            keyword: String? = null,
            tag_id: String? = null
        ) {
            // These keys must match the getExtra keys used for reading; a null argument is still
            // written under its key.
            val bundle = Bundle().apply {
                putString("group_name", group_name)
                putString("type", type)
                putString("category_id", category_id)
                putString("goods_type", goods_type)
                putString("keyword", keyword)
                putString("tag_id", tag_id)
            }
            UIUtilsSl.startActivity(DealerGoodsGroupTgdhActivity::class.java, bundle)
        }

    }
}
