/*
 * Lets the user edit the shop home-page carousel: up to six banner entries, each with an image and
 * a link. On start it asks the view model for the saved carousel and copies each item into
 * choseBanner, which is the single list that every edit mutates and then hands back to the adapter
 * with setList. Rows with viewType 1 are real banners and a viewType 2 row is the trailing add
 * tile; the add tile only appears while the list is shorter than six. Image and link choices come
 * back asynchronously through LiveEventBus, view model LiveData or onActivityResult, and are
 * written into the row at selPosition. Pressing the confirm button sends every entry that has a
 * path to the view model for saving.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.activity.ShopHBMActivity
import com.jaldabex.module.storemg.bean.CarouselInfo
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.databinding.StoremgActivityShophomebannerBinding
import com.jaldabex.module.storemg.databinding.StoremgItemBannerEditBinding
import com.jaldabex.module.storemg.viewmodel.ShopHomeStyleActivityViewModel

import java.util.Collections

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.selectPhoto.SelectPhotoUtils

/**
 * 店铺首页轮播图编辑
 */
class ShopHomeBannerActivity : BaseMVVMActivity<ShopHomeStyleActivityViewModel, StoremgActivityShophomebannerBinding>(), View.OnClickListener {
    override val mViewModel: ShopHomeStyleActivityViewModel by viewModel()

    override val binding: StoremgActivityShophomebannerBinding by lazy {
        StoremgActivityShophomebannerBinding.inflate(layoutInflater)
    }

    /**
     * Created in initView, so it is still null if anything touches it before initView runs; the ?.
     * calls then do nothing.
     */
    var mImageAdapter: DefaultRecyclerAdapter<EditImageChoseInfo, StoremgItemBannerEditBinding>? = null
    /**
     * Link-type picker, built on the first choseUrl call and reused afterwards.
     */
    private var slectOtherPop: BaseBottomListPop? = null
    /**
     * Image-source picker, built on the first choseImg call and reused afterwards.
     */
    private var slectSexPop: BaseBottomListPop? = null
    /**
     * Backing list for the adapter: banner rows first and at most one viewType 2 add tile, which
     * is kept last.
     */
    var choseBanner: MutableList<EditImageChoseInfo> = mutableListOf()
    /**
     * Row of the most recent child click; the asynchronous image and link results are written into
     * choseBanner at this index.
     */
    var selPosition = -1


    /**
     * Applies one edit to choseBanner and refreshes the adapter: 1 moves a row to the front, 2
     * inserts a new banner before the add tile, 3 deletes a row.
     */
    private fun editData(info: EditImageChoseInfo, index: Int = 0, editType: Int) {
        LogUtils.e("editType  :$editType")
        when (editType) {
            // Swaps rather than shifts, so only two rows move: with [A,B,C,+] and index 2 the
            // result is [C,B,A,+].
            1 -> {
                //设为首图
                Collections.swap(choseBanner, index, 0)
                choseBanner.forEach {
                    LogUtils.e("dizhi :" + it.path)
                }
                mImageAdapter?.setList(choseBanner)
            }
            2 -> {
                //添加照片
                info.viewType = 1
                // An empty list has no add tile, so the new row goes at 0; otherwise inserting at
                // size-1 keeps the add tile last, e.g. [A,+] becomes [A,new,+].
                if (choseBanner.isEmpty()) {
                    choseBanner.add(0, info)
                } else {
                    choseBanner.add(choseBanner.size - 1, info)
                }
                mImageAdapter?.setList(choseBanner)
            }
            // After the removal the add tile comes back only if there is room and it is not
            // already last: deleting from six banners leaves five, then the tile is appended,
            // giving six rows.
            3 -> {
                //删除照片
                choseBanner.removeAt(index)
                //最后一个没有+号的时候再添加
                if (choseBanner.size < 6 && (choseBanner.isEmpty() || choseBanner[choseBanner.size - 1].viewType != 2)) {
                    choseBanner.add(EditImageChoseInfo(viewType = 2))
                }
                mImageAdapter?.setList(choseBanner)
            }
        }
    }

    override fun initView() {
        super.initView()
        mViewModel.getShopCarouselSetInfo()
        mViewModel.getTagList()
        // Each row is a StoremgItemBannerEditBinding, and setData decides what it shows from the
        // row's viewType, path and title.
        mImageAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.bannerAddRecyclerview, object : BaseAdapterInterface<EditImageChoseInfo, StoremgItemBannerEditBinding> {
            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): StoremgItemBannerEditBinding {
                return StoremgItemBannerEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

            override fun setData(itemViewBinding: StoremgItemBannerEditBinding, item: EditImageChoseInfo, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                val itemData = item
                // Both branches show a placeholder image until a path exists, and the add-url
                // prompt until a title exists; they differ only in the caption text.
                when (item.viewType) {
                    1 -> {
                        //常规显示 显示照片 标题等信息
                        itemViewBinding.tvBannerCount.text = String.format("轮播图%s", (layoutPosition + 1).toString())
                        //判断是否已经选取图片
                        if (itemData.path.isNullOrEmpty()) {
                            // While there is no path, the delete icon ivChose stays hidden, so a
                            // row can be removed only after it has an image.
                            loadImage(this@ShopHomeBannerActivity, R.drawable.bg_f8f8f8, itemViewBinding.iv)
                            itemViewBinding.ivChose.visibility = View.GONE
                            itemViewBinding.tvAddDesc.visibility = View.VISIBLE
                        } else {
                            loadImage(this@ShopHomeBannerActivity, itemData.path, itemViewBinding.iv)
                            itemViewBinding.ivChose.visibility = View.VISIBLE
                            itemViewBinding.tvAddDesc.visibility = View.GONE
                        }
                        //判断是否已经设置标题
                        if (itemData.title.isNullOrEmpty()) {
                            itemViewBinding.groupEdit.visibility = View.GONE
                            itemViewBinding.llAddUrl.visibility = View.VISIBLE
                        } else {
                            itemViewBinding.groupEdit.visibility = View.VISIBLE
                            itemViewBinding.llAddUrl.visibility = View.GONE
                            itemViewBinding.tvAddUrl.text = itemData.title
                        }
                    }
                    // The add tile uses the same layout but without a number in its caption.
                    2 -> {
                        //添加更多  显示占位图
                        itemViewBinding.tvBannerCount.text = "轮播图"
                        if (itemData.path.isNullOrEmpty()) {
                            loadImage(this@ShopHomeBannerActivity, R.drawable.bg_f8f8f8, itemViewBinding.iv)
                            itemViewBinding.ivChose.visibility = View.GONE
                            itemViewBinding.tvAddDesc.visibility = View.VISIBLE
                        } else {
                            loadImage(this@ShopHomeBannerActivity, itemData.path, itemViewBinding.iv)
                            itemViewBinding.ivChose.visibility = View.VISIBLE
                            itemViewBinding.tvAddDesc.visibility = View.GONE
                        }
                        //判断是否已经设置标题
                        if (itemData.title.isNullOrEmpty()) {
                            itemViewBinding.groupEdit.visibility = View.GONE
                            itemViewBinding.llAddUrl.visibility = View.VISIBLE
                        } else {
                            itemViewBinding.groupEdit.visibility = View.VISIBLE
                            itemViewBinding.llAddUrl.visibility = View.GONE
                            itemViewBinding.tvAddUrl.text = itemData.title
                        }
                    }
                }
            }
        }, object : DefaultRecyclerAdapter.OnItemClick<EditImageChoseInfo> {
            // Tapping the row body itself only flips isChecked and redraws that one row.
            override fun onItemClick(item: EditImageChoseInfo, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mImageAdapter?.let {
                    it.data[position].isChecked = !it.data[position].isChecked
                    it.notifyItemChanged(position)
                }
            }
        }, R.drawable.fenge_line_10_tran)
        (binding.bannerAddRecyclerview.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Rows from item_list are appended to whatever is already in choseBanner; nothing clears
        // the list first.
        mViewModel.shopCarouseSetInfoList.observe(this, {
            val bean = it!!
            bean.item_list.forEachIndexed { index, _ ->
                choseBanner.add(EditImageChoseInfo(path = bean.item_list[index].image_url, title = bean.item_list[index].item_name,
                    linkType = bean.item_list[index].link_type, linkId = bean.item_list[index].link_id))
            }
            // With three saved items this gives four rows: the three banners plus the add tile.
            if (choseBanner.size < 6) {
                choseBanner.add(EditImageChoseInfo(viewType = 2))
            }
            mImageAdapter?.setList(choseBanner)
        })
    }

    /**
     * Opens the link-type list; the item's index decides which picker screen is launched, and the
     * chosen link comes back through the LiveEventBus observers in initListener.
     */
    fun choseUrl() {
        if (slectOtherPop == null) {
            slectOtherPop = object : BaseBottomListPop(mContext) {
                override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Positions follow the order of the labels passed to show below: 0 goods, 1
                    // category, 2 group, 3 tag.
                    when (position) {
                        0 -> {
                            //商品
                            ShopBannerChoseGoodsActivity.goHere()
                        }
                        1 -> {
                            //分类
                            ShopFurnishChoseSingleCateActivity.goHere()
                        }
                        2 -> {
                            //分组
                            ShopFurnishChoseGroupActivity.goHere()
                        }
                        3 -> {
                            //标签
                            ShopFurnishChoseTagsActivity.goHere()
                        }
                    }
                    slectOtherPop?.dismiss()
                }
            }
            // The first call fills the list with its labels; later calls only show the popup
            // again, so the labels are set once.
            slectOtherPop?.show(arrayListOf("商品", "分类", "分组", "标签"))
        } else {
            slectOtherPop?.showPopupWindow()
        }
    }


    /**
     * index is not used inside; the target row is taken from selPosition, which the click handler
     * sets before calling this method.
     */
    fun choseImg(index: Int) {
        if (slectSexPop == null) {
            slectSexPop = object : BaseBottomListPop(mContext) {
                override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when (position) {
                        // The material-library screen returns its choice on the
                        // "notify_sck_choose" channel; the album path is uploaded, and the view
                        // model's result then reaches the getShopCompany observer.
                        0 -> ShopHBMActivity.goHere()
                        else -> SelectPhotoUtils.openAlbumAddCrop(this@ShopHomeBannerActivity, 347, 163, object : SelectPhotoUtils.SelectPhotoListener {
                            override fun onResult(path: String?) {
                                mViewModel.upLoadImg(path)
                            }
                        })
                    }
                    slectSexPop?.dismiss()
                }
            }
            slectSexPop?.show(arrayListOf("从素材库选择", "从相册中选择"))
        } else {
            slectSexPop?.showPopupWindow()
        }
    }


    /**
     * Registers the row-child clicks and every result channel; all the result handlers write to
     * choseBanner[selPosition].
     */
    override fun initListener() {
        binding.tvSure.setOnClickListenerOnce(this)
        mImageAdapter?.run {
            // Only the ids listed here trigger setOnItemChildClickListener.
            addChildClickViewIds(R.id.iv_move_top, R.id.ll_add_url, R.id.iv, R.id.iv_chose, R.id.iv_edit, R.id.tv_add_url, R.id.group_edit)
            setOnItemChildClickListener { adapter, view, position ->
                val info = data[position]
                // Saved before dispatching, so that results arriving later land on the row that
                // was clicked.
                selPosition = position
                when (view.id) {
                    R.id.iv_move_top -> {
                        // The add tile is never moved to the front, which keeps it last.
                        if (info.viewType == 2) return@setOnItemChildClickListener
                        editData(info, position, 1)
                    }
                    //编辑 更改标题 更改链接 都弹出链接选择窗口
                    R.id.group_edit, R.id.tv_title, R.id.ll_add_url, R.id.tv_add_url -> {
                        // Editing, changing the title and changing the link all open the same link
                        // picker.
                        choseUrl()
                    }
                    R.id.iv -> {
                        Log.e("fhxx", "点击了" + position)
                        choseImg(position)
                    }
                    R.id.iv_edit -> {
                        choseUrl()
                    }
                    R.id.iv_chose -> {
                        // ivChose is shown only once a row has an image; deleting a row goes
                        // through editData type 3.
                        editData(info, position, 3)
                    }

                }
            }
        }
        // Both link channels copy link_type, link_id and item_name into the selected row; on this
        // channel the link fields are additionally force-unwrapped.
        LiveEventBus
            .get("notify_shop_choose", Item::class.java)
            .observe(this, {
                mViewModel.isChange = true
                Log.e("fhxx", "收到没" + it.item_name)
                // Setting isChange first makes the back-press confirmation appear from now on.
                choseBanner[selPosition].linkType = it.link_type!!
                choseBanner[selPosition].linkId = it.link_id!!
                choseBanner[selPosition].title = it.item_name
                mImageAdapter?.setList(choseBanner)
            })
        LiveEventBus
            .get("notify_link_info", Item::class.java)
            .observe(this, {
                mViewModel.isChange = true
                Log.e("fhxx", "收到没" + it.item_name)
                choseBanner[selPosition].linkType = it.link_type
                choseBanner[selPosition].linkId = it.link_id
                choseBanner[selPosition].title = it.item_name
                mImageAdapter?.setList(choseBanner)
            })
        // Each emitted value is stored as the selected row's image path.
        mViewModel.getShopCompany().observe(this, {
            mViewModel.isChange = true
            choseBanner[selPosition].path = it
            // When the chosen row was the add tile, it becomes a banner and a new tile is appended
            // if there is room: [A,+] with an image on + becomes [A,B,+].
            if (choseBanner[selPosition].viewType == 2) {
                choseBanner[selPosition].viewType = 1
                if (choseBanner.size < 6) {
                    choseBanner.add(EditImageChoseInfo(viewType = 2))
                }
            }
            mImageAdapter?.setList(choseBanner)
        })
        // Same handling as the observer above, for an image picked from the material library.
        LiveEventBus
            .get("notify_sck_choose", String::class.java)
            .observe(this, {
                mViewModel.isChange = true
                choseBanner[selPosition].path = it
                if (choseBanner[selPosition].viewType == 2) {
                    choseBanner[selPosition].viewType = 1
                    if (choseBanner.size < 6) {
                        choseBanner.add(EditImageChoseInfo(viewType = 2))
                    }
                }
                mImageAdapter?.setList(choseBanner)
            })
        LiveEventBus
            .get("notify_tag_choose", Item::class.java)
            .observe(this, {
                mViewModel.isChange = true
                choseBanner[selPosition].linkType = it.link_type
                choseBanner[selPosition].linkId = it.link_id
                choseBanner[selPosition].title = it.item_name
                mImageAdapter?.setList(choseBanner)
            })
        // The payload is a JSON array of GoodsCategory; only its first element is used.
        LiveEventBus
            .get("notify_category_choose", String::class.java)
            .observe(this, {
                mViewModel.isChange = true
                val list = GsonUtils.fromJsonArray(it, GoodsCategory::class.java)
                Log.e("Fhxx", "搜到-》" + list)
                // This channel sets linkType to the literal "category" instead of reading it from
                // the payload.
                choseBanner[selPosition].linkType = "category"
                choseBanner[selPosition].linkId = list!![0].category_id!!.toInt()
                choseBanner[selPosition].title = list[0].category_title
                mImageAdapter?.setList(choseBanner)
            })

    }


    /**
     * Rebuilds carouselInfoList from scratch on each press, then saves it as JSON with nulls kept.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sure -> {
                mViewModel.carouselInfoList.clear()
                choseBanner.forEachIndexed { index, editImageChoseInfo ->
                    if (!editImageChoseInfo.path.isNullOrEmpty()) {
                        // The order value is the row's index in choseBanner, so skipped rows leave
                        // gaps: [A, B without path, C, +] produces orders 0 and 2.
                        mViewModel.carouselInfoList.add(CarouselInfo(choseBanner[index].path, choseBanner[index].linkType, choseBanner[index].linkId, index))
                    }
                }
                mViewModel.shopCarouserSetting(GsonUtils.toJsonWithNull(mViewModel.carouselInfoList))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Reads the target row from the "index" extra instead of selPosition, and replaces
                // that row's path with "imageStr".
                1000 -> {
                    val index = data!!.getIntExtra("index", -1)
                    val imageStr = data.getStringExtra("imageStr")
                    Log.e("fhxx", "回来--》" + index + "=======" + imageStr)
                    choseBanner[index].path = imageStr
                    // Only the path changes here, so a full redraw of the existing data is enough
                    // and no setList is needed.
                    mImageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Once any result handler has set isChange, leaving the screen asks for confirmation that the
     * edits will be discarded.
     */
    override fun getBaseBackString(): String? {
        return if (mViewModel.isChange) "确定要退出吗？\n内容将不被保存" else super.getBaseBackString()
    }

    override fun getBackCancleStr(): String {
        return "继续编辑"
    }

    override fun getBackOkStr(): String {
        return "放弃"
    }

    companion object {
        /**
         * Starts the screen with an empty Bundle, so no arguments are passed to it.
         */
        fun goHere() {
            Bundle().apply {
                UIUtilsSl.startActivity(ShopHomeBannerActivity::class.java, this)
            }
        }
    }
}
