/*
 * Shows a fixed list of text labels in a recycler view holder and, when one is tapped, opens a
 * page, a sample update dialog, a web page or a theme toggle chosen by the label's exact text.
 * initListener fills the data list, getItemViewBinding inflates each row, setData writes the label
 * into the row, and onItemClick matches those same strings. A label renamed in the list must also
 * be renamed in its when branch, or tapping it does nothing.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.comment.AppThemeType
import com.jaldabex.module.cgkc.purchase.PurchaseStockRootActivity
import com.jaldabex.module.cwtj.activity.CwtjMyzhActivity
import com.jaldabex.module.dealer.activity.DealerPjmgListActivity
import com.valvoza.duolinsd.utils.myupdata.UpdateInfoDialogHolder
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.main.activity.LoginActivity
import com.valvoza.shuzhigyl.main.activity.MainActivity
import com.valvoza.shuzhigyl.myupdata.UpdateInfo
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.skin.SkinModeController
import tools.shenle.slbaseandroid.baseall.skin.utils.SkinPreference
import tools.shenle.slbaseandroid.databinding.BaseItemTextBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * 测试入口列表，点击条目跳转到对应页面或功能
 */
class AppTestHolder(activity: BaseMVVMActivity<*, *>) :
    BaseRecycleViewDataVBHolderSl<String, BaseItemTextBinding>(activity) {

    /**
     * Each of the ten labels has a matching branch in onItemClick; list order only sets display
     * order, because dispatch uses the text and not the position.
     */
    override fun initListener() {
        //初始化数据
        data = arrayListOf("去登录", "去首页", "测试1", "资金账户", "评价管理", "ces", "采购", "库存", "测试2", "主题切换")
    }

    override fun setMoreTypeView(adapter: DefaultRecyclerAdapter<String, BaseItemTextBinding>, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
        rv.setBackgroundColor(UIUtilsSl.getColor(R.color.white))

        // Padding is 10dp on the left and right, none on top and 7dp at the bottom.
        rv.setPadding(UIUtilsSl.dip2px(10),0, UIUtilsSl.dip2px(10),UIUtilsSl.dip2px(7))
    }

    override fun getItemViewBinding(parent: ViewGroup): BaseItemTextBinding {
        // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) method by reflection and
        // calls it; passing false leaves attaching the row to the recycler view.
        return BaseItemTextBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as BaseItemTextBinding
    }

    override fun setData(
        itemViewBinding: BaseItemTextBinding,
        item: String,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvItem.text = item
    }

    override fun onItemClick(
        item: String,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A label with no matching branch falls through and the tap has no effect.
        when (item) {
            "去登录" -> {
                LoginActivity.goHere()
            }
            "去首页" -> {
                MainActivity.goHere()
            }

            "测试1" -> {
                val updateInfo = UpdateInfo();
                updateInfo.description = "超级奶爸100g催奶增加奶\n水泌乳量超级奶爸100g催奶增加奶水\n" +
                        "泌乳量超级奶爸100g催奶增加奶水泌\n乳量超级奶爸100g催奶增加\n奶水泌乳量超级奶爸100g催奶增加奶水泌乳量"
                updateInfo.version_code = 32
                updateInfo.version = "v1.0.0"
                updateInfo.url = "http://app.download-host.example/update.apk"
                // Fills the dialog with fixed sample values; the cast is what gives access to
                // mViewModel, which the dialog needs.
                UpdateInfoDialogHolder(activity, (activity as BaseMVVMActivity<*, *>).mViewModel).setData(updateInfo)
            }
            "测试2" -> {
                AppWebActivity.goHereTrue(
                    "https://b2c.portal-host.example/home",
                    "数据统计", true
                )
            }

            "主题切换" -> {
                val skin: Int
                // Acts as a toggle: a stored style id of 0 switches to the red theme, and any
                // other value switches back to 0. For example, the first tap goes from 0 to
                // RED_THEMEID and the second returns to 0.
                if (SkinPreference.getInstance().getStyleResId() == 0) {
                    skin = AppThemeType.RED_THEMEID
                } else {
                    skin = 0
                }
                SkinModeController.getInstance().changeSkin(skin)
            }

            "资金账户" -> {
                CwtjMyzhActivity.goHere()
            }
            "评价管理" -> {
                DealerPjmgListActivity.goHere()
            }

            "采购" -> {
                // The "采购" and "库存" entries open the same activity and differ only in the
                // argument, 0 or 1.
                PurchaseStockRootActivity.goHere(0)
            }
            "库存" -> {
                PurchaseStockRootActivity.goHere(1)
            }

            "ces" -> {
                activity.showLoading()
            }

        }
    }


}
