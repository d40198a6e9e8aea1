/*
 * Renders the store decoration components as a list with several view types. Each
 * FurnishTypeInfo's viewType picks a layout registered in init and a matching setCell* binder in
 * convert. The binders fill nested RecyclerViews, a banner or an image, and use DataUtils
 * placeholder lists when the data is null or empty. Most binders also call setCelOpenStatus for
 * the on/off icon and the title. Coupon and marketing rows attach click handlers that open edit
 * screens or call mContext.sends to switch a block on or off.
 */
package com.jaldabex.module.storemg.adapter.furnish

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.widget.layout.SleConstraintLayout
import com.stx.xhb.androidx.XBanner
import com.jaldabex.module.dealer.activity.DealerYhqListActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.activity.ShopHomeStyleActivity
import com.jaldabex.module.storemg.activity.furnish.ShopFurnishADEditActivity
import com.jaldabex.module.storemg.activity.furnish.ShopFurnishActivitiesEditActivity
import com.jaldabex.module.storemg.bean.FurnishTypeInfo
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.bean.ItemX
import com.jaldabex.module.storemg.bean.ShopBannerChooseGoodsBean
import com.jaldabex.module.storemg.bean.TemporaryActivity
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.weight.ItemDecoration
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 店铺装修  模块adapter
 */
class ShopFurnishCellAdapter(var mContext: ShopHomeStyleActivity) : BaseMultiItemQuickAdapter<FurnishTypeInfo, BaseViewHolder>(null) {
    /**
     * Replaced each time a coupon cell binds, so it points at the most recently bound coupon row;
     * reading it before any coupon cell has bound throws UninitializedPropertyAccessException.
     */
    lateinit var furnishCouponAdapter: FurnishCouponAdapter
    /**
     * Replaced on every marketing cell bind, in the same way as furnishCouponAdapter.
     */
    lateinit var furnishActivityItemAdapter: FurnishActivityItemAdapter
    init {
        // These ids must match FurnishTypeInfo.viewType. Type 7 has no layout. Type 5 has a layout
        // but no branch in convert, so it only shows that layout's static content.
        addItemType(1,R.layout.storemg_item_furnish_cell_banner)
        addItemType(2,R.layout.storemg_item_furnish_cell_nav)
        addItemType(3,R.layout.storemg_item_furnish_cell_coupon)
        addItemType(4,R.layout.storemg_item_furnish_cell_activity_new)
        addItemType(5,R.layout.storemg_item_furnish_cell_activity_add)
        addItemType(6,R.layout.storemg_item_furnish_cell_ad)
        addItemType(8,R.layout.storemg_item_furnish_cell_goods)

    }
    override fun convert(holder: BaseViewHolder, item: FurnishTypeInfo) {
        // A viewType with no branch here, such as 5, is left unbound.
        when(item.viewType){
            1->{
                setCellBanner(holder, item)
            }
            2->{
                setCellNav(holder, item)
            }
            3->{
                setCellCoupon(holder, item)
            }
            4->{
                setCellActivity(holder, item)
            }
            6->{
                setCellAd(holder, item)
            }
            8->{
                setCellGoods(holder, item)
            }
        }
    }

    /**
     * banner view
     */
    private fun setCellBanner(helper: BaseViewHolder, item: FurnishTypeInfo) {
        setCelOpenStatus(helper,item)
        val banner =  helper.getView<XBanner>(R.id.rv)
        val rlBannerAdd =  helper.getView<SleConstraintLayout>(R.id.status_bar_latest_event_content)
        val bannersData = item.banners
        // A null or empty list shows the add placeholder and hides the banner; a list with one or
        // more entries does the reverse.
        if (bannersData.isNullOrEmpty()) {
            rlBannerAdd.visibility=View.VISIBLE
            banner.visibility=View.GONE
        }else{
            rlBannerAdd.visibility=View.GONE
            banner.visibility=View.VISIBLE
        }
        // An empty but non-null list still reaches setBannerData, while the banner itself stays
        // hidden.
        bannersData?.let { banner.setBannerData(it)
            // Autoplay only turns on with more than one image: size 1 gives false, size 3 gives
            // true.
            banner.setAutoPlayAble(it.size>1)
            // Every banner model is cast to Item before its image_url is loaded.
            banner.loadImage { _, model, view, _ ->
                helper.itemView.loadImage((model as Item).image_url.toString(), view as ImageView, isCircle = false)
            }
        }


    }


    /**
     * 导航组件
     */
    private fun setCellNav(holder: BaseViewHolder, item: FurnishTypeInfo) {
        setCelOpenStatus(holder,item)
        val recycleView =  holder.getView<RecyclerView>(R.id.rv)
        // 导航项按网格排列，不单独滚动
        val layoutManager = object : GridLayoutManager(context, 5) {
            // A new five-column manager is created on every bind. For example, 7 entries lay out
            // as a row of 5 and a row of 2.
            override fun canScrollVertically(): Boolean = false
        }
        recycleView.layoutManager=layoutManager
        var navList=item.datas
        // A null or empty list falls back to the placeholder navigation entries.
        if(navList.isNullOrEmpty()){
            navList=DataUtils.getEmptyNav
            recycleView.adapter=FurnishNavAdapter(navList)
        }else{
            // The cast only checks the list type, because the element type is not checked at
            // runtime.
            recycleView.adapter=FurnishNavAdapter(navList as MutableList<Item>)
        }

    }


    /**
     * 优惠券组件
     */
    private fun setCellCoupon(holder: BaseViewHolder, item: FurnishTypeInfo) {
        setCelOpenStatus(holder,item)
        val recycleView =  holder.getView<RecyclerView>(R.id.rv)
        // The decoration is added only once per RecyclerView, because rebinding a recycled view
        // would otherwise add another set of offsets each time.
        if (recycleView.itemDecorationCount == 0) {
            val decoration = ItemDecoration(context, 0, 10f, 10f);
            //表示只设置的item offsets, 如果有itemoffets则不绘制
            decoration.setOnlySetItemOffsetsButNoDraw(true)
            recycleView.addItemDecoration(decoration);
        }
        var couponList=item.coupon
        // A null or empty list falls back to the placeholder coupons.
        if(couponList.isNullOrEmpty()){
            couponList=DataUtils.getEmptyCoupon
            furnishCouponAdapter=FurnishCouponAdapter(couponList)
            recycleView.adapter=furnishCouponAdapter
        }else{
            furnishCouponAdapter=FurnishCouponAdapter(couponList)
            recycleView.adapter=furnishCouponAdapter
        }
        // A tap on ll_status in any coupon row opens the coupon list, whatever the position.
        furnishCouponAdapter.addChildClickViewIds(R.id.ll_status)
        furnishCouponAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.ll_status->{
                    DealerYhqListActivity.goHere()
                }
            }
        }
    }


    /**
     * 营销组件
     */
    private fun setCellActivity(holder: BaseViewHolder, item: FurnishTypeInfo) {
        val recycleView =  holder.getView<RecyclerView>(R.id.recycle_activity)
        // The placeholder adapter gets no child click listener, so taps on placeholder rows do
        // nothing.
        if(item.advert.isNullOrEmpty()){
            furnishActivityItemAdapter=FurnishActivityItemAdapter(DataUtils.getEmptyAdvert)
            recycleView.adapter=furnishActivityItemAdapter
        } else{
            furnishActivityItemAdapter=FurnishActivityItemAdapter(item.advert as MutableList<TemporaryActivity>)
            recycleView.adapter=furnishActivityItemAdapter
            // Only these ids send child clicks to the listener below.
            furnishActivityItemAdapter.addChildClickViewIds(R.id.tv_insert_ad,R.id.tv_insert_ads,R.id.iv_cell_openstatus,
                R.id.ll_add,R.id.tv_insert_adss,R.id.iv_cell_openstatuss)
            furnishActivityItemAdapter.setOnItemChildClickListener { _, view, i ->
                when(view.id){
                    //营销组件
                    R.id.tv_insert_ad->{//营销组件插入数据
                         // i is the child adapter position. That adapter holds item.advert itself,
                         // so i indexes the same entry.
                         ShopFurnishActivitiesEditActivity.goHere(item.advert!![i].block_id!!)
                    }
                    R.id.iv_cell_openstatus->{//营销组件开启/ 关闭
                        // The value is flipped: is_disable 0 sends 1, and any other value sends 0.
                        // The position and the "activity" tag let the activity know which block
                        // changed.
                        val isSelect = if(item.advert!![i].is_disable==0) 1 else 0
                       mContext.sends(item.advert!![i].block_id!!,isSelect,i,"activity")
                    }
                    //单品广告组件
                    R.id.tv_insert_adss->{//广告填入数据
                        ShopFurnishADEditActivity.goHere(item.advert!![i].block_id!!)
                    }
                    R.id.iv_cell_openstatuss->{//广告的开启/关闭
                        // Same toggle, but it reads the nested advert's flag and block_id and uses
                        // the "ad" tag.
                        val isSelect = if(item.advert!![i].advert?.is_disable==0) 1 else 0
                        mContext.sends(item.advert!![i].advert?.block_id!!,isSelect,i,"ad")
                    }
                    //新建组件
                    R.id.ll_add,R.id.tv_insert_ads->{//广告填入数据
                        ShopFurnishADEditActivity.goHere(item.advert!![i].block_id!!)
                    }
                }

            }
        }

    }


    /**
     * 单品广告 view
     */
    private fun setCellAd(helper: BaseViewHolder, item: FurnishTypeInfo) {
        setCelOpenStatus(helper,item)
        // 这里不是使用XBanner 控件
        val rlBannerGoods =  helper.getView<ImageView>(R.id.rv)
        // A null adInfo shows the add-ad placeholder drawable instead of an image.
        val adInfo=item.adInfo
        if(adInfo!=null){
            helper.itemView.loadImage(adInfo.imagePath, rlBannerGoods, isCircle = false)
        }else{
            helper.itemView.loadImage(R.drawable.ic_svg_add_ad_placeholedr, rlBannerGoods)
        }

    }


    /**
     * 商品展示 View
     */
    private fun setCellGoods(
        helper: BaseViewHolder,
        item: FurnishTypeInfo
    ) {
        val rlBannerGoods =  helper.getView<RecyclerView>(R.id.rv)
        // A new vertical manager is set on every bind.
        rlBannerGoods.layoutManager=LinearLayoutManager(context)
        val shopList=item.shopList
        // This binder does no placeholder substitution: shopList goes to FurnishGoodsAdapter as it
        // is.
        rlBannerGoods.adapter=FurnishGoodsAdapter(shopList as MutableList<ShopBannerChooseGoodsBean>)
    }


    /**
     * 设置装修组件的开启/关闭
     */
    private fun setCelOpenStatus(helper: BaseViewHolder, item: FurnishTypeInfo){
        // Each layout that uses this helper must contain iv_cell_openstatus and tv_cell_title.
        val status = helper.getView<ImageView>(R.id.iv_cell_openstatus)
        // isDisable 0 shows the open icon, and any other value shows the closed icon.
        if(item.isDisable==0){
            helper.itemView.loadImage(R.drawable.ic_svg_status_open, status)
        }else{
            helper.itemView.loadImage(R.drawable.ic_svg_status_close, status)
        }
        // A null title is shown as empty text.
        helper.setText(R.id.tv_cell_title,item.cellTitle?:"")
    }
}
