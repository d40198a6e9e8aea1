/*
 * Shows a paged list of carousel material images, lets the user pick one, and when confirmed posts
 * the path of the checked item on the "notify_sck_choose" LiveEventBus channel, then closes. The
 * "where" extra picks the view-model loader: the ad library for "广告", the general carousel library
 * otherwise. The same choice is used for the first load, refresh and load-more. Responses arrive
 * through getBannerListBean and are appended to choseBanner, and the whole list is handed to the
 * adapter. Selection lives in each item's isChecked flag, which the click handler rewrites and
 * setData draws.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.databinding.StoremgActivityShophbmBinding
import com.jaldabex.module.storemg.databinding.StoremgItemBannerPreviewBinding
import com.jaldabex.module.storemg.viewmodel.ShopHomeStyleActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class ShopHBMActivity : BaseMVVMActivity<ShopHomeStyleActivityViewModel, StoremgActivityShophbmBinding>(),
    View.OnClickListener {
    /**
     * Index in choseBanner of the most recently clicked item, set by the click handler.
     */
    var checkedInt = 0

    override val mViewModel: ShopHomeStyleActivityViewModel by viewModel()

    companion object {
        //选择店招海报
        fun goHere() {
            val intentStc = Bundle()
            UIUtilsSl.startActivity(
                ShopHBMActivity::class.java,
                intentStc
            )
        }

        // The type becomes the "where" extra. "广告" selects the ad library; any other value, or the
        // no-argument goHere, leads to the general carousel library.
        fun goHere(type: String) {
            val intentStc = Bundle()
            intentStc.putString("where", type)
            UIUtilsSl.startActivity(
                ShopHBMActivity::class.java,
                intentStc
            )
        }

    }

    /**
     * Holds every loaded page in arrival order and is what setList receives on each response; an
     * item's isChecked flag marks the current choice.
     */
    var choseBanner: MutableList<EditImageChoseInfo> = mutableListOf() //列表
    var mImageAdapter: DefaultRecyclerAdapter<EditImageChoseInfo, StoremgItemBannerPreviewBinding>? =
        null

    override val binding: StoremgActivityShophbmBinding by lazy {
        StoremgActivityShophbmBinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        //获取素材市场图片列表
        val where = intent.getStringExtra("where")
        // A missing extra and any value other than "广告" both fall back to getCarouselMaterialLib.
        if (where != null) {
            if (where == "广告") {
                mViewModel.shopAdCarouselMaterialLib()
            } else {
                mViewModel.getCarouselMaterialLib()
            }
        } else {
            mViewModel.getCarouselMaterialLib()
        }
        mImageAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rv,
            object : BaseAdapterInterface<EditImageChoseInfo, StoremgItemBannerPreviewBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): StoremgItemBannerPreviewBinding {
                    return StoremgItemBannerPreviewBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }

                override fun setData(
                    itemViewBinding: StoremgItemBannerPreviewBinding, item: EditImageChoseInfo,
                    layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder
                ) {
                    // The checkbox icon is always visible and only its drawable changes with
                    // item.isChecked, so it follows the flags written by the click handler.
                    itemViewBinding.ivChose.visibility = View.VISIBLE
                    loadImage(this@ShopHBMActivity, item.path, itemViewBinding.iv)
                    if (item.isChecked) {
                        val ic_svg_cb_checked = R.drawable.ic_svg_cb_checked
                        loadImage(this@ShopHBMActivity, ic_svg_cb_checked, itemViewBinding.ivChose)
                    } else {
                        val ic_svg_cb_unchecked = R.drawable.ic_svg_cb_unchecked
                        loadImage(
                            this@ShopHBMActivity,
                            ic_svg_cb_unchecked,
                            itemViewBinding.ivChose
                        )
                    }


                }

            },
            object : DefaultRecyclerAdapter.OnItemClick<EditImageChoseInfo> {
                override fun onItemClick(
                    item: EditImageChoseInfo,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Single choice: only the clicked position is set and every other item is
                    // cleared. For example, clicking position 2 in a list of 4 leaves only
                    // choseBanner[2] checked and sets checkedInt to 2. Every row is then redrawn
                    // because the previously checked row changed too.
                    mImageAdapter?.apply {

                        for (i in 0 until choseBanner.size) {
                            if (i == position) {
                                choseBanner[i].isChecked = true
                                checkedInt = i
                            } else {
                                choseBanner[i].isChecked = false
                            }
                        }

                        notifyDataSetChanged()
                    }
                }
            },
            R.drawable.fenge_line_10_tran
        )
            // Turning off change animations keeps rows from cross-fading each time
            // notifyDataSetChanged redraws the checkboxes.
            ; (binding.rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initListener() {
        binding.smartRefresh.setOnLoadMoreListener {
            mViewModel.apply {
                // Paging loads the same library that "where" picked in initView.
                page++
                if (this@ShopHBMActivity.intent.getStringExtra("where") == "广告") shopAdCarouselMaterialLib() else getCarouselMaterialLib()
            }
        }
        binding.smartRefresh.setOnRefreshListener {
            mViewModel.apply {
                // The page resets to 1 and the list is emptied before the request, so the response
                // rebuilds the list from scratch and its first item starts checked again.
                page = 1
                choseBanner.clear()
                if (this@ShopHBMActivity.intent.getStringExtra("where") == "广告") shopAdCarouselMaterialLib() else getCarouselMaterialLib()
            }
        }
        binding.apply {
            ivBack.setOnClickListenerOnce(this@ShopHBMActivity)
            tvSure.setOnClickListenerOnce(this@ShopHBMActivity)
        }
        mViewModel.apply {
            getBannerListBean().observe(this@ShopHBMActivity) {
                // Both finish calls run on every response, so the request ends the same way
                // whether a refresh or a load-more started it.
                binding.smartRefresh.finishLoadMore()
                binding.smartRefresh.finishRefresh()
                // Each response is appended after items already held, so a loaded page lands
                // after earlier pages. The first entry of the first page starts checked, and
                // group_id is stored with a space in front.
                for (i in it.indices) {
                    choseBanner.add(
                        EditImageChoseInfo(
                            " " + it[i].group_id,
                            i == 0 && choseBanner.isEmpty(),
                            it[i].url
                        )
                    )
                }
                // The full accumulated list is pushed each time, not just the new page.
                mImageAdapter?.setList(choseBanner)
            }
        }


    }

    override fun onClick(v: View) {
        // Posts the path of each checked item; with the click logic that is normally one. If
        // nothing is checked, for example because nothing loaded, nothing is posted, but the
        // screen still closes.
        if (v.id == R.id.tv_sure) {
            for (i in choseBanner){
                if (i.isChecked){LiveEventBus.get("notify_sck_choose",String::class.java).post(i.path)}
            }
            finish()
        } else if (v.id == R.id.iv_back) {
            // The regular submit callback is empty. Only the setOnNOCDialogSubmit callback leaves
            // the screen: it logs, then calls onBackPressed.
            BaseMessageDialog(this, false)
                .setBackground(BaseMessageDialog.BLUE)
                .setOnDialogSubmit { }
                .setMessage("确定要退出吗？\n内容将不被保存")
                .setSubmitText("继续编辑")
                .setCancelText("放弃")
                .setOnNOCDialogSubmit {
                    LogUtils.e("setOnNOCDialogSubmit")
                    onBackPressed()
                }
                .show()
        }
    }
}
