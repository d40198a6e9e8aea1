/*
 * Edits a shop's navigation grid of up to ten entries, each pairing an image with a link, and
 * submits the grid as JSON. The list loaded through the view model fills a drag-enabled multi-type
 * adapter whose item types are 0 (loaded), 1 (edited) and 2 (the trailing add tile). Tapping a
 * tile stores its index in selPosition and opens a bottom popup. A chooser screen or the album
 * later delivers a result through view-model LiveData or a LiveEventBus event, and the observer
 * applies it at selPosition, either inserting before the add tile or updating in place. Each
 * applied result sets isChange, which turns on the exit confirmation.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.CarouselInfo
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishNavEditBinding
import com.jaldabex.module.storemg.databinding.StoremgItemNavAddBinding
import com.jaldabex.module.storemg.databinding.StoremgItemNavEditBinding
import com.jaldabex.module.storemg.viewmodel.ShopBriefActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerMultiAdapter
import tools.shenle.slbaseandroid.adapter.SimpleOnItemDragListener
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.selectPhoto.CropResult
import tools.shenle.slbaseandroid.tool.selectPhoto.SelectPhotoUtils

class ShopFurnishNavEditSlActivity : BaseMVVMActivity<ShopBriefActivityViewModel, StoremgActivityShopFurnishNavEditBinding>() {

    /**
     * Calls the generated static inflate(LayoutInflater) through reflection; because the delegate
     * is lazy, the layout is inflated on first access.
     */
    override val binding: StoremgActivityShopFurnishNavEditBinding by lazy {
        StoremgActivityShopFurnishNavEditBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as StoremgActivityShopFurnishNavEditBinding
    }

    override val mViewModel: ShopBriefActivityViewModel by viewModel()

    /**
     * Both popups are built on first use and reused afterwards; see choseImg and choseUrl.
     */
    var slectSexPop: BaseBottomListPop? = null
    var slectOtherPop:BaseBottomListPop?=null
     /**
      * Index of the last tapped tile, or -1 before any tap. Every result observer ignores results
      * while it is -1 and otherwise writes to this index, so it has to still point at the same
      * tile when the result arrives.
      */
     var selPosition = -1
    val mAdapter: DefaultRecyclerMultiAdapter<EditImageChoseInfo, ViewBinding> by lazy {
        // Binds both layouts: the edit layout for real entries and the add layout for the add
        // tile. Each clickable view stores its adapter position in selPosition before it opens a
        // popup.
        DefaultRecyclerAdapter.getInstanceMultiGridLayout(binding.rv, object : BaseAdapterInterface<EditImageChoseInfo, ViewBinding> {
            override fun setData(itemViewBinding: ViewBinding, item: EditImageChoseInfo, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                if (itemViewBinding is StoremgItemNavEditBinding) {
                    itemViewBinding.tvTitle.text = item.title
                    // The title label shows only when the entry has both a link type and an image.
                    // The add-link button is hidden, keeping its space, in exactly that case.
                    itemViewBinding.tvTitle.isVisible=!item.linkType.isNullOrEmpty()&&!item.path.isNullOrEmpty()
                    itemViewBinding.tvAddNav.isInvisible=!item.linkType.isNullOrEmpty()&&!item.path.isNullOrEmpty()
                    itemViewBinding.tvAddNav.setTextColor(UIUtilsSl.getColor(if (item.linkType.isNullOrEmpty())R.color.white else R.color.text_color_1))
                    itemViewBinding.tvAddNav.text = if(item.title.isNullOrEmpty()) "+导航地址" else item.title
                    // With a title the button shows as plain text. Without one it keeps the
                    // gradient background as a prompt.
                    if(!item.title.isNullOrEmpty()){
                        itemViewBinding.tvAddNav.background=null
                    }else{
                        itemViewBinding.tvAddNav.setBackgroundResource(R.drawable.selector_app_gridient3)
                    }
                    itemViewBinding.vMove

                    // The image and the add-image prompt exclude each other: the prompt shows only
                    // while path is empty.
                    itemViewBinding.iv.isInvisible = item.path.isNullOrEmpty()
                    itemViewBinding.tvCount.isInvisible = !item.path.isNullOrEmpty()
                    this@ShopFurnishNavEditSlActivity.loadImage(item.path, itemViewBinding.iv)
                    // Removing from a list of ten: if all ten were real entries, index 8 is now
                    // the last entry, so an add tile is appended. If the tenth was already the add
                    // tile, index 8 is that tile and nothing is added. Example: 9 entries plus the
                    // tile, remove one, leaves 8 entries with the tile at index 8, so there is no
                    // append.
                    itemViewBinding.ivClear.setOnClickListenerOnce {
                        val tempListSize = mAdapter.data.size
                        mAdapter.removeAt(helper.absoluteAdapterPosition)
                        if (tempListSize == 10 && mAdapter.data[8].viewType != 2) {
                            mAdapter.addData(EditImageChoseInfo(viewType = 2))
                        }

                    }
                    itemViewBinding.iv.setOnClickListenerOnce {
                        selPosition=helper.absoluteAdapterPosition
                        choseImg()
                    }
                    itemViewBinding.tvTitle.setOnClickListenerOnce {
                        selPosition=helper.absoluteAdapterPosition
                        choseUrl()
                    }
                    itemViewBinding.tvCount.text="添加\n图片"
                    itemViewBinding.tvAddNav.setOnClickListenerOnce {
                        selPosition=helper.absoluteAdapterPosition
                        choseUrl()
                    }
                    itemViewBinding.tvCount.setOnClickListenerOnce {
                        selPosition=helper.absoluteAdapterPosition
                        choseImg()
                    }
                } else if (itemViewBinding is StoremgItemNavAddBinding) {

                    // data.size - 1 counts the real entries, because the add tile is the one extra
                    // item. For example, 3 entries plus the tile shows 3/10.
                    itemViewBinding.tvCount.text="添加\n图片\n${mAdapter.data.size - 1}/10"
                    itemViewBinding.tvAddNav.setOnClickListenerOnce {
                        selPosition=helper.absoluteAdapterPosition
                        choseUrl()
                    }
                    itemViewBinding.tvCount.setOnClickListenerOnce {
                        selPosition=helper.absoluteAdapterPosition
                        choseImg()
                    }
                }
            }

            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
                // Types 0 (loaded) and 1 use the edit layout. Type 2 (add tile) uses the add
                // layout.
                return if (viewType != 2)
                    StoremgItemNavEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                else
                    StoremgItemNavAddBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        }, null, 4) { it.setMultiTypeDelegate(object : BaseMultiTypeDelegate<EditImageChoseInfo>() { override fun getItemType(data: List<EditImageChoseInfo>, position: Int) = data[position].viewType }) }
    }


    override fun initView() {
        super.initView()
        initAdapter()
        // Submit rebuilds navInfoList from scratch and skips the add tile. Each entry needs both a
        // link type and an image. The first incomplete entry shows a toast and returns without
        // sending, leaving the entries collected so far in the list. The index after filtering,
        // which is the on-screen order after any drag, is passed as the fourth CarouselInfo
        // argument.
        binding.rlTop.setOtherOnClickListener {
            //拼接所有的数据
            mViewModel.navInfoList.clear()
            (mAdapter.data as MutableList<EditImageChoseInfo>).filter{it.viewType!=2}.forEachIndexed { index,item ->
                if(!item.linkType.isNullOrEmpty()&&!item.path.isNullOrEmpty()){
                    mViewModel.navInfoList.add(CarouselInfo(item.path,item.linkType,item.linkId,index))
                } else{
                    showToast("请完善后再提交")
                    return@setOtherOnClickListener
                }
            }
            // Serializes with null fields kept and hands the JSON to the view model.
            mViewModel.shopNavSetting(GsonUtils.toJsonWithNull( mViewModel.navInfoList))
        }
    }
    private fun initAdapter() {
        // Dragging reorders mAdapter.data, which the submit handler reads, so the saved order
        // follows the drag order.
        mAdapter.draggableModule.isDragEnabled = true
        mAdapter.draggableModule.setOnItemDragListener(SimpleOnItemDragListener())

    }

    /**
     * The confirmation text appears only after a result has changed an entry; otherwise the base
     * class decides.
     */
    override fun getBaseBackString(): String? {
        return if (mViewModel.isChange)return "确定要退出吗？\n内容将不被保存" else super.getBaseBackString()
    }

    override fun initListener() {
        super.initListener()
        //相册or 网络图库
        mViewModel.shopCompany .observe(this) {
            // Image result. All observers below follow the same pattern. When the tapped tile is
            // the add tile at an index below 9, a new entry is inserted at that index, pushing the
            // tile one step right, and the last item is refreshed so its count updates. Otherwise
            // the entry at selPosition is overwritten and marked type 1. Example: 3 entries with
            // the tile at 3; the result inserts at 3, and the tile moves to 4 and shows 4/10. With
            // 9 entries the tile sits at 9, so the tile itself becomes the tenth entry and no tile
            // remains.
            if (selPosition!=-1){
                mViewModel.isChange=true
                if(mAdapter.data[selPosition].viewType==2&&selPosition<9){
                    mAdapter.addData(selPosition,EditImageChoseInfo(path = it,viewType = 1))
                    mAdapter.notifyItemChanged(mAdapter.data.size-1)
                }else{
                    mAdapter.data[selPosition].path=it
                    mAdapter.data[selPosition].viewType=1
                    mAdapter.notifyItemChanged(selPosition)
                }
            }
        }
        //网络图库
        LiveEventBus.get("notify_nav_sck", String::class.java).observe(this){
            // Same rules as above, for an image path delivered by the notify_nav_sck event.
            if (selPosition!=-1){
                mViewModel.isChange=true
                if(mAdapter.data[selPosition].viewType==2&&selPosition<9){
                    mAdapter.addData(selPosition,EditImageChoseInfo(path = it,viewType = 1))
                    mAdapter.notifyItemChanged(mAdapter.data.size-1)
                }else{
                    mAdapter.data[selPosition].path=it
                    mAdapter.data[selPosition].viewType=1
                    mAdapter.notifyItemChanged(selPosition)
                }
            }
        }
        //标签
        LiveEventBus.get("notify_tag_choose", Item::class.java).observe(this) {
            // Link result: copies link type, id and name into the entry and leaves its image
            // untouched, so an entry may get its link before or after its image.
            if (selPosition!=-1){
                mViewModel.isChange=true
                if(mAdapter.data[selPosition].viewType==2&&selPosition<9){
                    mAdapter.addData(selPosition,EditImageChoseInfo(linkType = it.link_type,linkId = it.link_id,title = it.item_name,viewType = 1))
                    mAdapter.notifyItemChanged(mAdapter.data.size-1)
                }else{
                    mAdapter.data[selPosition].linkType=it.link_type
                    mAdapter.data[selPosition].linkId=it.link_id
                    mAdapter.data[selPosition].title=it.item_name
                    mAdapter.data[selPosition].viewType=1
                    mAdapter.notifyItemChanged(selPosition)
                }
            }
        }
        //分类
        LiveEventBus.get("notify_category_choose",String::class.java).observe(this){
            if (selPosition!=-1){
                mViewModel.isChange=true
                // Parses the payload as a JSON array and uses only its first category. The
                // category id string is converted with toInt, and the link type is fixed to
                // "category".
                val goodsCategory=GsonUtils.fromJsonArray(it,GoodsCategory::class.java)
                Log.e("Fhxx","搜到-》${goodsCategory}===${mViewModel.dealerGoodsList.size}")
                val info=EditImageChoseInfo().apply {
                    linkType="category"
                    linkId=goodsCategory!![0].category_id!!.toInt()
                    viewType=1
                    title= goodsCategory[0].category_title
                }
                if(mAdapter.data[selPosition].viewType==2&&selPosition<9){
                    mAdapter.addData(selPosition,info)
                    mAdapter.notifyItemChanged(mAdapter.data.size-1)
                }else{
                    mAdapter.data[selPosition].linkType=info.linkType
                    mAdapter.data[selPosition].linkId=info.linkId
                    mAdapter.data[selPosition].title=info.title
                    mAdapter.data[selPosition].viewType=1
                    mAdapter.notifyItemChanged(selPosition)
                }
            }
        }
        //分组
        LiveEventBus.get("notify_link_info", Item::class.java).observe(this) {
            // Same link handling as the tag event, for notify_link_info.
            if (selPosition!=-1){
                mViewModel.isChange=true
                if(mAdapter.data[selPosition].viewType==2&&selPosition<9){
                    mAdapter.addData(selPosition,EditImageChoseInfo(linkType = it.link_type,linkId = it.link_id,title = it.item_name,viewType = 1))
                    mAdapter.notifyItemChanged(mAdapter.data.size-1)
                }else{
                    mAdapter.data[selPosition].linkType=it.link_type
                    mAdapter.data[selPosition].linkId=it.link_id
                    mAdapter.data[selPosition].title=it.item_name
                    mAdapter.data[selPosition].viewType=1
                    mAdapter.notifyItemChanged(selPosition)
                }
            }
        }
        mViewModel.shopNavigateInfoList.observe(this) {
            // Replaces the whole list with type-0 entries from the server. An add tile is appended
            // only while there are fewer than ten entries, and a null item_list gives just the
            // tile.
            mAdapter.setList((it.item_list?.map { itemNav -> EditImageChoseInfo(itemNav.item_id.toString(), path = itemNav.image_url, title = itemNav.item_name, viewType = 0, linkType = itemNav.link_type, linkId = itemNav.link_id) }?.toMutableList() ?: mutableListOf()).apply {
                if (size<10){
                    add(EditImageChoseInfo(viewType = 2))
                }
            })
        }
        // Both requests are made after every observer above is registered, so their results reach
        // the handlers.
        mViewModel.shopNavigateSetInfo()
        mViewModel.getTagList()

    }
   /**
    * Link popup: its three options open the category, group and tag chooser screens. The choice is
    * applied by whichever observer receives it, at the selPosition saved before the popup opened.
    */
   fun choseUrl(){
       if(slectOtherPop==null){
           slectOtherPop=object : BaseBottomListPop(mContext) {
               override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                   when (position) {
                       0 -> {
                           ShopFurnishChoseSingleCateActivity.goHere()
                       }

                       1 -> {
                           ShopFurnishChoseGroupActivity.goHere()
                       }

                       2 -> {
                           ShopFurnishChoseTagsActivity.goHere()
                       }
                   }
                   slectOtherPop?.dismiss()
               }
           }.apply {
               show(arrayListOf("分类", "分组", "标签"))
           }
       } else{
           slectOtherPop?.showPopupWindow()
       }
   }
    /**
     * Image popup: option 0 opens the material library screen, and any other option opens the
     * album for one photo. The popup is created and shown once, then reused through
     * showPopupWindow.
     */
    fun choseImg() {
        if (slectSexPop == null) {
            slectSexPop = object : BaseBottomListPop(mContext) {
                override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (position == 0) {
                        ShopFurnishNavNetImgsActivity.goHere()
                    } else {
                        SelectPhotoUtils.openAlbum(this@ShopFurnishNavEditSlActivity, 1,object : SelectPhotoUtils.SelectPhotoListener {
                            override fun onCropResult(cropResults: List<CropResult>?) {

                            }
                        })
                    }
                    slectSexPop?.dismiss()
                }
            }.apply {
                show(arrayListOf("从素材库选择", "从相册中选择"))
            }
        } else {
            slectSexPop?.showPopupWindow()
        }
    }

    /**
     * Labels of the two buttons in the base back dialog: cancel keeps editing, and ok discards the
     * changes.
     */
    override fun getBackCancleStr(): String {
        return "继续编辑"
    }

    override fun getBackOkStr(): String {

        return "放弃"
    }

    companion object {
        /**
         * Starts this screen with an empty bundle; the data comes from the view-model requests
         * made in initListener.
         */
        fun goHere() {
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopFurnishNavEditSlActivity::class.java, bundle)
        }
    }
}
