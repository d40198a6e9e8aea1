/*
 * Shows a grid of navigation images loaded through ShopPosterActivityViewModel and lets the user
 * pick one to send back over LiveEventBus. initView asks the view model to load the material
 * library and builds the grid adapter. initData observes shopNavigateMaterialList, rebuilds
 * mShopNavigateLibList from each emission and pushes it into the adapter. Tapping a cell moves the
 * checked flag onto that item, and the confirm button posts the checked path on the notify_nav_sck
 * channel before closing. The back button opens a confirmation dialog instead.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishNavNetImgsBinding
import com.jaldabex.module.storemg.databinding.StoremgItemImgChoseBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class ShopFurnishNavNetImgsActivity : BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopFurnishNavNetImgsBinding>(),
    View.OnClickListener {

    /**
     * Nullable because it is only assigned inside initView; the item-click handler reaches the
     * adapter through this field to clear the other selections, so any call made before initView
     * sees null and does nothing.
     */
    var mImageAdapter: DefaultRecyclerAdapter<EditImageChoseInfo, StoremgItemImgChoseBinding>? =
        null

    override val binding by lazy { StoremgActivityShopFurnishNavNetImgsBinding.inflate(layoutInflater) }

    override val mViewModel: ShopPosterActivityViewModel by viewModel()

    var tags = DataUtils.getTestGood()

    override fun initView() {
        // The load starts here, before initData registers its observer; if the result is already
        // set by then, LiveData still hands the latest value to the observer once it starts
        // observing.
        mViewModel.shopNavigateMaterialLib()
        binding.rvGoods.let {
            mImageAdapter =
                DefaultRecyclerAdapter.getInstanceGridLayout(
                    it, object : BaseAdapterInterface<EditImageChoseInfo, StoremgItemImgChoseBinding> {
                        override fun setData(
                            itemViewBinding: StoremgItemImgChoseBinding,
                            item: EditImageChoseInfo,
                            layoutPosition: Int,
                            itemViewType: Int,
                            helper: BaseViewHolder
                        )
                        {
                            // The check icon mirrors item.isChecked, and the main image is loaded
                            // from item.path, which initData copies from the bean's url.
                            if (item.isChecked)
                            {
                                this@ShopFurnishNavNetImgsActivity.loadImage(R.drawable.ic_svg_cb_checked, itemViewBinding.ivChose)
                            }
                            else if (!item.isChecked)
                            {
                                this@ShopFurnishNavNetImgsActivity.loadImage(R.drawable.ic_svg_cb_unchecked, itemViewBinding.ivChose)
                            }
                            this@ShopFurnishNavNetImgsActivity.loadImage(item.path, itemViewBinding.iv)
                        }
                        override fun initItemViewBinding(parent: ViewGroup, viewType: Int): StoremgItemImgChoseBinding
                        {
                            return StoremgItemImgChoseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        }
                    },
                    object : DefaultRecyclerAdapter.OnItemClick<EditImageChoseInfo> {
                        override fun onItemClick(
                            item: EditImageChoseInfo,
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        )
                        {
                            // Every item's flag is cleared before the tapped one is set, so after
                            // any tap exactly one item in the adapter's data is checked. Tapping
                            // the already checked item leaves it checked, and the full
                            // notifyDataSetChanged redraws both the old and the new icon.
                            mImageAdapter?.let {
                                it.data.forEach {
                                    it.isChecked = false
                                }
                            }
                            item.isChecked = true
                            mImageAdapter?.notifyDataSetChanged()
                        }
                    }, 4, R.drawable.fenge_line_10_tran
                )
        }
    }

    var mShopNavigateLibList = mutableListOf<EditImageChoseInfo>()

    override fun initData() {
        super.initData()
        mViewModel.shopNavigateMaterialList.observe(this) {it->
           mShopNavigateLibList.clear()
           it.forEach{ gyxShopDecorateMaterialLibBean ->
               mShopNavigateLibList.add(EditImageChoseInfo(gyxShopDecorateMaterialLibBean.material_id.toString(), path = gyxShopDecorateMaterialLibBean.url,title = gyxShopDecorateMaterialLibBean.filename))
           }

            // Each emission replaces the contents of mShopNavigateLibList and then hands the whole
            // list to the adapter.
            mImageAdapter?.setList(mShopNavigateLibList)

            mImageAdapter?.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        // Both views send their clicks to onClick, which tells them apart by view id.
        binding.ivBack.setOnClickListenerOnce(this)
        binding.tvSure.setOnClickListenerOnce(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // setOnDialogSubmit gets an empty callback here, while the callback passed to
                // setOnNOCDialogSubmit calls onBackPressed to leave the screen.
                BaseMessageDialog(this, false).setBackground(BaseMessageDialog.BLUE).setOnDialogSubmit { }
                    .setMessage("确定要退出吗？\n内容将不被保存").setSubmitText("继续编辑").setCancelText("放弃").setOnNOCDialogSubmit { onBackPressed() }.show()
            }
            R.id.tv_sure -> {
                // post the path of every checked image back to the caller
                for(i in 0 until mShopNavigateLibList.size){
                    // The checked flags are read from mShopNavigateLibList, not from the adapter's
                    // data. If no item is checked, no event is posted, but finish() still runs.
                    if(mShopNavigateLibList.get(i).isChecked){
                        LiveEventBus.get("notify_nav_sck", String::class.java).post(mShopNavigateLibList[i].path);
                    }
                }
                finish()
            }
        }
    }

    var slectOtherPop: BaseBottomListPop? = null
    /**
     * The bottom list popup is built only on the first call and shown with three entries; later
     * calls reuse the same instance through showPopupWindow. Positions 0, 1 and 2 each open a
     * different chooser activity, and any pick dismisses the popup.
     */
    fun choseUrl() {
        if (slectOtherPop == null) {
            slectOtherPop = object : BaseBottomListPop(mContext) {
                override fun onItemClick(
                    item: String,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    when (position) {
                        //分类
                        0 -> {
                            ShopFurnishChoseSingleCateActivity.goHere()
                        }
                        //分组
                        1 -> {
                            ShopFurnishChoseGroupActivity.goHere()
                        }
                        //标签
                        2 -> {
                            ShopFurnishChoseTagsActivity.goHere()
                        }
                    }
                    slectOtherPop?.dismiss()
                }
            }.also { it.show(arrayListOf("分类", "分组", "标签")) }
        } else {
            slectOtherPop.let {
                it?.showPopupWindow()
            }
        }
    }

    companion object{
        /**
         * Starts this screen with an empty Bundle; the screen reads no extras and gets all its
         * data from the view model.
         */
        fun goHere(){
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopFurnishNavNetImgsActivity::class.java, bundle)
        }
    }
}
