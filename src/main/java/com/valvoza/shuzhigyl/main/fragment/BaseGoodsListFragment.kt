/*
 * Shows a paged list of goods in a recycler, binding each row to one of two item layouts and
 * optionally placing a brand header above them. initData copies the query parameters from the
 * fragment arguments into the view model. The selector in the top frame writes brand, tag and sort
 * choices back into the view model and then refreshes. Observers on the view model fill the
 * selector's brand and tag choices and the brand header, then pass each loaded bean to beanChange.
 * Add-to-cart taps share one popup holder across rows, and each refresh clears that holder's goods
 * id.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.formatGoodsQjPrice
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.library.base.bean.GoodsItem
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.databinding.ItemGoodsCkxqBinding
import com.valvoza.shuzhigyl.bean.GoodsAllCateBean
import com.valvoza.shuzhigyl.databinding.HeadBrandBinding
import com.valvoza.shuzhigyl.databinding.ItemHomeGoodsBinding
import com.valvoza.shuzhigyl.main.addCart
import com.valvoza.shuzhigyl.main.activity.GoodsDetailActivity
import com.valvoza.shuzhigyl.main.holder.GoodsAddCartPopHolder
import com.valvoza.shuzhigyl.main.holder.GoodsCateSelectorHolder
import com.valvoza.shuzhigyl.viewmodel.BaseGoodsListViewModel
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * Subclasses supply the view model type; the list element type is fixed to GoodsItem.
 */
abstract class BaseGoodsListFragment<VM : BaseGoodsListViewModel> : BaseMVVMRecycleFragment<GoodsItem,VM, ViewBinding>() {
    companion object{
        const val ITEM_TYPE_TGDH = 1
        const val ITEM_TYPE_NOMORL = 0
    }

    /**
     * Read each time a row view is created; ITEM_TYPE_TGDH selects the ItemGoodsCkxqBinding layout
     * and any other value selects ItemHomeGoodsBinding, so a change only affects rows inflated
     * afterwards.
     */
    var itemType = ITEM_TYPE_NOMORL


    /**
     * Passed into addCart and replaced by its return value, so every row reuses the same popup
     * holder.
     */
    var goodsAddCartPopHolder : GoodsAddCartPopHolder?=null
    private var goodsCateSelectorHolder : GoodsCateSelectorHolder?=null

    /**
     * When true, setMoreTypeView inflates a HeadBrandBinding and adds it to the adapter as a
     * header.
     */
    open val showArrHead = true
    /**
     * Invoked with every value from beanM, after the brand header has been updated.
     */
    var beanChange: ((GoodsAllCateBean)->Unit)?=null

    /**
     * Holds the header set in setMoreTypeView; it is null when showArrHead is false or the view
     * has been destroyed.
     */
    var headBinding : ViewBinding?=null


    override fun initListener() {
        super.initListener()
        // The observer is registered only if initflTop has already created the selector; if the
        // selector is null here, titleBeanM is not observed at all.
        goodsCateSelectorHolder?.apply {
            mViewModel.titleBeanM.observe(this@BaseGoodsListFragment){
                // Passes the current brand_id so the selector can mark the active brand.
                goodsCateSelectorHolder?.setBrandData(it?.brand_list,mViewModel.brand_id)
                goodsCateSelectorHolder?.setTagData(it?.tag_list)

            }
        }

        mViewModel.beanM.observe(this) {
            headBinding?.run {
                // Only a HeadBrandBinding header is updated; any other binding is left untouched.
                if (this@run is HeadBrandBinding){
                    // A bean without brand_info hides the header, and a bean with brand_info shows
                    // and fills it.
                    it.brand_info?.apply {
                        root.visibility = View.VISIBLE
                        loadImage(brand_logo,ivBrandPhoto)
                        tvBrandName.text = "品牌名称: $brand_name"
                        tvBrandNum.text = "商品数量: $goods_number"
                    }?:kotlin.run {
                        root.visibility = View.GONE
                    }
                }
            }
            beanChange?.invoke(it)
        }
    }

    override fun initData() {
        // A missing type becomes an empty string, while every other parameter stays null when
        // absent.
        mViewModel.type = (arguments?.getString("type")?:"")
        mViewModel.brand_id = arguments?.getString("brand_id")
        mViewModel.keyword = arguments?.getString("keyword")
        mViewModel.goods_id = arguments?.getString("goods_id")
        mViewModel.category_id = arguments?.getString("category_id")
        mViewModel.group_id = arguments?.getString("group_id")
        mViewModel.tag_id = arguments?.getString("tag_id")
        mViewModel.is_admin = arguments?.getString("is_admin")

    }

    override fun onItemClick(item: GoodsItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        item.goods_id?.apply {
            // A type of "7" passes 1 to goHere and any other type passes 0; an item without
            // goods_id does nothing on click.
            GoodsDetailActivity.goHere(this, if (mViewModel.type == "7") 1 else 0)
        }
    }
    override fun initflTop(fl: FrameLayout) {
        // The callback stores all four choices before calling onRefresh, so the reload uses the
        // new query.
        goodsCateSelectorHolder = GoodsCateSelectorHolder(this@BaseGoodsListFragment,{ brand_id, tagId, sort, desc ->
            mViewModel.brand_id = brand_id
            mViewModel.tag_id = tagId
            mViewModel.sort = sort
            mViewModel.desc = desc
            mViewModel.onRefresh()

        })
        fl.addView(goodsCateSelectorHolder!!.rootView)
        goodsCateSelectorHolder!!.setData("")
    }

    override fun setData(itemViewBinding: ViewBinding, item: GoodsItem, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder){
        if (itemViewBinding is ItemHomeGoodsBinding){
            // Only the exact string "1" shows the sold-out view; null or any other value hides it.
            itemViewBinding.tvGoodsYsq.visibility = if (item.is_sell_out=="1") View.VISIBLE else View.GONE
            itemViewBinding.tvGoodsItem.text= item.goods_name
            loadImage(item.goods_thumbnail,itemViewBinding.ivGoodsItem,CenterCrop())
            itemViewBinding.tvPriceItem.formatGoodsQjPrice(item.sale_price_min?:"",item.sale_price_max?:"",16,14)
            itemViewBinding.tvPriceItem.setShopFonntsNumBold()
            // With two tags, tvBq0 and tvBq1 show, and tvBq2 shows only if promotion_name is not
            // blank.
            val size = item.tag?.size?:0
            itemViewBinding.tvBq0.visibility = if (size >0 ) View.VISIBLE else View.GONE
            itemViewBinding.tvBq1.visibility = if (size >1 ) View.VISIBLE else View.GONE
            // the third label also shows the promotion name when there is one
            itemViewBinding.tvBq2.visibility = if (size >2||item.promotion_name.isNullOrBlank().not() ) View.VISIBLE else View.GONE

            // Only the first three tags are used; later ones are ignored.
            item.tag?.forEachIndexed { index, s ->
                if (index ==0) itemViewBinding.tvBq0.text = s.tag
                if (index ==1) itemViewBinding.tvBq1.text = s.tag
                if (index ==2) itemViewBinding.tvBq2.text = s.tag

            }
            // This runs after the tag loop, so the promotion name replaces a third tag: with tags
            // a, b, c and promotion p, tvBq2 shows p.
            if (item.promotion_name.isNullOrBlank().not()){
                itemViewBinding.tvBq2.text = item.promotion_name
            }


            // The listener is replaced on each bind, so it always captures the item currently in
            // this row.
            itemViewBinding.ivAddCartItem.setOnClickListener {

                // mContext!! throws if the fragment has no context when the button is tapped.
                goodsAddCartPopHolder = addCart(mContext!!,goodsAddCartPopHolder,item.goods_id,goods_cart_id = null,mViewModel)
            }


        }else if (itemViewBinding is ItemGoodsCkxqBinding){
            // This layout shows only the sold-out flag, name, image and price, with no tags or
            // cart button.
            itemViewBinding.tvGoodsYsq.visibility = if (item.is_sell_out=="1") View.VISIBLE else View.GONE
            itemViewBinding.tvGoodsItem.text= item.goods_name
            loadImage(item.goods_thumbnail,itemViewBinding.ivGoodsItem,CenterCrop())
            itemViewBinding.tvPriceItem.formatGoodsQjPrice(item.sale_price_min?:"",item.sale_price_max?:"",16,14)
            itemViewBinding.tvPriceItem.setShopFonntsNumBold()
        }

    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        // viewType is not used; the layout depends only on itemType at inflation time.
        val itemViewBinding= if ( itemType== ITEM_TYPE_TGDH) {
            ItemGoodsCkxqBinding::class.java.getMethod("inflate", LayoutInflater::class.java,
                ViewGroup::class.java,  Boolean::class.java)
                .invoke(null,LayoutInflater.from(parent.context),parent,false)as ItemGoodsCkxqBinding
        }else {
            ItemHomeGoodsBinding::class.java.getMethod("inflate", LayoutInflater::class.java,
                ViewGroup::class.java,  Boolean::class.java)
                .invoke(null,LayoutInflater.from(parent.context),parent,false)as ItemHomeGoodsBinding
        }
        return itemViewBinding
    }


    override fun setFGLine(rv: RecyclerView) {
    }
    override fun onRefresh() {
        super.onRefresh()
        // Clears the goods id held by the shared popup holder, if one exists, after the list
        // reloads.
        goodsAddCartPopHolder?.goodsId = null
    }
    override fun setMoreTypeView(adapter: BaseQuickAdapter<GoodsItem, BaseViewHolder>, rv: RecyclerView) {
        super.setMoreTypeView(adapter, rv)

        if(showArrHead) {
            // The header is inflated against rv with attachToParent false, because addHeaderView
            // attaches it.
            headBinding =  HeadBrandBinding::class.java.getMethod("inflate", LayoutInflater::class.java,
                ViewGroup::class.java,  Boolean::class.java)
                .invoke(null,LayoutInflater.from(rv.context),rv,false)as HeadBrandBinding
            adapter.addHeaderView(headBinding!!.root)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the header here means later beanM values skip the header update instead of
        // touching views that no longer exist.
        headBinding = null

    }
    /**
     * Resets the filter fields and the selector but does not reload; a caller must refresh to
     * apply the cleared query.
     */
    fun clear(){
        mViewModel.brand_id = null
        mViewModel.tag_id=null
        mViewModel.sort= null
        mViewModel.desc= null
        goodsCateSelectorHolder?.clear()
    }
}
