/*
 * Shows one product's detail page: a media banner, prices, the selected SKU with its promotions
 * and coupons, spec attributes and an HTML description in a WebView, plus a second "promotion"
 * view of the same product for resellers. onRefresh asks the view model for the product named by
 * the goods_id extra, and the LiveData observers registered in initListener fill the views,
 * creating each list adapter on the first emission and reusing it after. A type tab row switches
 * between the normal purchase controls and the promotion panel, which is filled by setTgDetail
 * from the promotion data entry at currentAttrIndex. Scrolling fades between two top bars and
 * keeps the top tab row in step with the scroll position, while choosing a top tab scrolls the
 * page; the isScrollto flag and currentIndex stop these two paths from feeding back into each
 * other.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.stx.xhb.androidx.XBanner
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.activity.PicVedioBrowserActivity
import com.jaldabex.library.base.bean.Attribute
import com.jaldabex.library.base.bean.Gallay
import com.jaldabex.library.base.bean.SkuCoupon
import com.jaldabex.library.base.bean.SkuPromotion
import com.jaldabex.library.base.bean.UnitValue
import com.jaldabex.library.base.formatGoodsQjPrice
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.library.base.showJsTc
import com.jaldabex.library.base.view.PlayVedioView
import com.jaldabex.module.dealer.databinding.ItemGoodsdetailGgsxBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.GoodsDetailBean
import com.valvoza.shuzhigyl.bean.TagCheckAttr
import com.valvoza.shuzhigyl.bean.TgAttr
import com.valvoza.shuzhigyl.databinding.ActivityGoodsDetailBinding
import com.valvoza.shuzhigyl.databinding.ItemGoodsBonusBinding
import com.valvoza.shuzhigyl.databinding.ItemGoodsdetailActBinding
import com.valvoza.shuzhigyl.databinding.ItemGoodsdetailMzBinding
import com.valvoza.shuzhigyl.databinding.ItemTgGoodsAttrSelectBinding
import com.valvoza.shuzhigyl.main.addCart
import com.valvoza.shuzhigyl.main.holder.GoodsAddCartPopHolder
import com.valvoza.shuzhigyl.main.showShoppingCart
import com.valvoza.shuzhigyl.viewmodel.GoodsDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.extensions.replace0
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.extensions.setTextWith0Visible
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.onToCallWindow
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.tool.StatusbarUtis
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.WebViewSettingSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout
import tools.shenle.slbaseandroid.view.floatingview.utils.SystemUtils

/**
 * Also serves as the multiple-status host: getMultiplesStatusView hands the base class the
 * multipleStatusView layout from the binding.
 */
class GoodsDetailActivity : BaseMVVMActivity<GoodsDetailViewModel, ActivityGoodsDetailBinding>(), MultiplesStatusViewInterface {


    override val binding by viewBinding<ActivityGoodsDetailBinding>()

    override val mViewModel: GoodsDetailViewModel by viewModel()

    /**
     * Read from the "goods_id" extra that goHere puts in the bundle; it is passed to every load,
     * collect and add-to-cart call.
     */
    val goodsId by getExtra<String>("goods_id")

    /**
     * Defaults to 0 (FROM_NOMORL); when it equals FROM_TGDH, each emission of the promotion data
     * selects the second type tab.
     */
    val from by getExtra("from", 0)

    /**
     * Index 0 is the normal purchase mode and index 1 the promotion mode, matching the
     * currentTypeIndex checks in the tab listener and in the promotion data observer.
     */
    private val tabTypeTexts = arrayOf("门店进货", "推广带货")
    /**
     * Index 0 scrolls to the top of the page and index 1 to the llDetail section; see
     * scrollToPosition.
     */
    private val tabTexts = arrayOf("商品", "详情")
    /**
     * Mirrors the selected top tab. setCurrentItem updates it before selecting a tab, so
     * onTabSelected then sees no change and does not scroll.
     */
    var currentIndex: Int = 0
    /**
     * Starts at 0 and the visibility switch runs only when the selected position differs, so
     * selecting type tab 0 first leaves the mode views exactly as the layout inflated them.
     */
    var currentTypeIndex: Int = 0

    /**
     * Set by scrollToPosition so that the next scroll event, caused by that programmatic scroll,
     * skips the tab sync; the listener clears it on that event.
     */
    var isScrollto = false
    /**
     * Top bar opacity in the range 0..255, recomputed on every scroll event.
     */
    private var mAlpha = 0
    /**
     * Latest product detail. It stays null until the first load, and until then the service, brand
     * and banner click handlers do nothing.
     */
    private var goods: GoodsDetailBean? = null
    private var bannerAdapter: XBanner.XBannerAdapter? = null
    private var mzAdapter: DefaultRecyclerAdapter<SkuPromotion, ItemGoodsdetailActBinding>? = null
    private var yhqAdapter: DefaultRecyclerAdapter<SkuCoupon, ItemGoodsBonusBinding>? = null
    var adapterTgAttr: DefaultRecyclerAdapter<TagCheckAttr, ItemTgGoodsAttrSelectBinding>? = null
    private var ggsxAdapter: DefaultRecyclerAdapter<Attribute, ItemGoodsdetailGgsxBinding>? = null
    /**
     * Passed into addCart and replaced by its return value, so the same popup holder is reused
     * across opens.
     */
    var goodsAddCartPopHolder: GoodsAddCartPopHolder? = null
    private var webViewSetting: WebViewSettingSl? = null

    override fun initStatusBar() {
        setFullStatuesBar()
    }

    /**
     * Records the SKU id and builds its label as "name:item" pairs joined by commas; for example,
     * attributes color/red and size/L give "color:red,size:L". When the unit value has no attr
     * list, nothing changes, including sku_id. The !! on both adapters requires them to exist
     * already; the detail observer creates them before it calls this method.
     */
    fun changeArr(unitValue: UnitValue) {
        unitValue.attr?.let {
            sku_id = unitValue.sku_id
            var nameStr = ""
            for (arr in it) {
                if (nameStr.isEmpty()) {
                    nameStr += "${arr.attr_name}:${arr.item}"
                } else {
                    nameStr += ",${arr.attr_name}:${arr.item}"
                }
            }
            binding.tvSelectSkuName.text = nameStr


            val mzs = unitValue.sku_promotion
            val yhqs = unitValue.sku_coupon
            // Each section is hidden when its list is null or empty, but its adapter still
            // receives the list, so stale rows are cleared.
            binding.rlMz.visibility = if (mzs.isNullOrEmpty()) View.GONE else View.VISIBLE
            //优惠券
            binding.rlYhq.visibility = if (yhqs.isNullOrEmpty()) View.GONE else View.VISIBLE
            mzAdapter!!.setList(mzs)
            yhqAdapter!!.setList(yhqs)
        }
    }

    /**
     * Wires click handlers and the promotion tag list. The webViewSetting is created last here and
     * is used later by the detail observer.
     */
    override fun initView() {
        initTopTabLayout()
        initScrollViewListener()
        // Only acts once a detail with a service phone has loaded; the dialog returned by
        // onToCallWindow is kept in callTc and passed back in on the next tap.
        binding.llKf.setOnClickListenerOnce {
            goods?.service_mobile?.let {
                callTc = (mContext as Activity).onToCallWindow(it, callTc)
            }
        }
        binding.llCollect.setOnClickListenerOnce {
            mViewModel.collectionGoods(goodsId)
        }
        binding.llShoppingCart.setOnClickListenerOnce {
            showShoppingCart()
        }
        //重复点击无效
        binding.tvGoodsBrand.setOnClickListenerOnce {
            // Does nothing until the detail has loaded with a brand_id.
            goods?.brand_id?.let {
                GoodsListCateActivity.goHere("1", it, goods_id = goodsId)
            }
        }

        //商品规格选择
        binding.rlSelectSpec.setOnClickListenerOnce {
            // The spec row and the add-to-cart button open the same popup, starting from the
            // current sku_id; a SKU picked there comes back through changeArr and updates the
            // label, sku_id, promotions and coupons.
            goodsAddCartPopHolder = addCart(goodsAddCartPopHolder, goodsId, sku_id, mViewModel) {
                changeArr(it)
            }
        }
        binding.tvAddShoppingCar.setOnClickListenerOnce {
            goodsAddCartPopHolder = addCart(goodsAddCartPopHolder, goodsId, sku_id, mViewModel) {
                changeArr(it)
            }
        }

        // When the product is already distributed, this only shows a toast. Otherwise it takes the
        // first checked tag and uses the promotion attr at the same index, which works because the
        // tag list is built index for index from tgGoodsDetailBeanM.attr. The labelled return ends
        // the whole click handler after that first checked tag.
        binding.tvAddMyCk.setOnClickListenerOnce {
            mViewModel.tgGoodsDetailBeanM.value?.let {
                if (it.is_distribution == "1") {
                    showToast("已加入店铺仓库中")
                } else {
                    adapterTgAttr?.data?.forEachIndexed { index, attr ->
                        if (attr.is_check) {
                            it.attr?.get(index)?.let {
                                mViewModel.addMyCk(it.goods_id, it.goods_sku_id)
                            }
                            return@setOnClickListenerOnce
                        }
                    }
                }
            }
        }
        binding.tvLock.setOnClickListener {
            // Shows or reuses the explanation popup anchored to the tapped view, keeping the popup
            // in jsPop for the next tap.
            jsPop = showJsTc(mContext, jsPop, it, "销售价锁定表示，上架后销售\n价格只能在此区间内销售。", 81)
        }

        // A flow layout of promotion SKU tags. Tapping a tag other than the current one makes it
        // the only checked tag, stores its index in currentAttrIndex and refreshes the promotion
        // panel for that entry; tapping the current tag does nothing.
        binding.rvTgSpec.run {
            adapterTgAttr = DefaultRecyclerAdapter.getInstanceFlowLayout(
                    this,
                    object : BaseAdapterInterface<TagCheckAttr, ItemTgGoodsAttrSelectBinding> {
                        override fun setData(itemViewBinding: ItemTgGoodsAttrSelectBinding, item: TagCheckAttr, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                            itemViewBinding.tvName.text = item.name
                            itemViewBinding.tvName.isSelected = item.is_check
                            itemViewBinding.root.setOnClickListener {
                                if (currentAttrIndex != layoutPosition) {
                                    adapterTgAttr?.data?.forEachIndexed { index, attr ->
                                        attr.is_check = index == layoutPosition
                                    }
                                    currentAttrIndex = layoutPosition
                                    adapterTgAttr?.notifyDataSetChanged()
                                    mViewModel.tgGoodsDetailBeanM.value?.attr?.let {
                                        setTgDetail(it.get(layoutPosition))
                                    }
                                }
                            }
                        }

                        override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemTgGoodsAttrSelectBinding {
                            return ItemTgGoodsAttrSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        }
                    },
                    null, R.drawable.fenge_line_10_tran
            )
        }

        webViewSetting = WebViewSettingSl(this, binding.webview, false)
    }

    private var callTc: BaseMessageDialog? = null
    var jsPop: BasePopSl<PopJsBinding>? = null
    /**
     * Null until changeArr runs for the first time; its value is the starting SKU each time the
     * add-to-cart popup opens.
     */
    var sku_id: String? = null // 商品SKU ID
    /**
     * Index into tgGoodsDetailBeanM.attr. It survives refreshes, so a rebuilt tag list checks the
     * same position again.
     */
    var currentAttrIndex = 0

    /**
     * Registers every observer and then calls onRefresh at the end, so the first detail result
     * arrives with all handlers in place.
     */
    override fun initListener() {
        super.initListener()
        // When the main screen's view model exists, its shared cart count is observed. Otherwise
        // this screen observes its own count and requests it.
        if (MainActivity.mainActivity?.mViewModel == null) {
            mViewModel.cartNumM.observe(mContext as LifecycleOwner) {
                cartNumChanged(it)
            }
            mViewModel.getCartNum()
        } else {
            MainActivity.mainActivity?.mViewModel?.cartNumM?.observe(mContext as LifecycleOwner) {
                cartNumChanged(it)
            }
        }
        binding.tvPrice.setShopFonntsNumBold(binding.tvTgYjz)
        binding.tvPriceOld.setShopFonntsNumRegular(binding.tvTgGhj, binding.tvTgLsj)

        // ORs in the strike-through flag and keeps the paint's existing flags, to mark the old
        // price.
        binding.tvPriceOld.paint.flags = binding.tvPriceOld.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // After a successful add to the store, the button switches to its added state. The
        // reseller count falls back to "1" when the data has no on_sale_num.
        mViewModel.addMyCdSuccessM.observe(mContext as LifecycleOwner) {
            binding.tvAddMyCk.text = "已加入店铺仓库中"
            binding.tvAddMyCk.isSelected = true
            binding.tvTgOther.text = "已有${mViewModel.tgGoodsDetailBeanM.value?.on_sale_num ?: "1"}位经销商上架"
        }
        // The pair's second list carries, as its first element, the position that the coupon click
        // passed to receiveCoupon. That coupon is marked received and only its row is redrawn, so
        // its label and badge update.
        mViewModel.receiveCouponSuccessInfoM.observe(mContext as LifecycleOwner) {
            if (it.first ?: false) {
                if (!it.second.isNullOrEmpty()) {
                    val position = it.second!![0] as Int
                    yhqAdapter?.data!![position].is_receive = "1"
                    yhqAdapter?.notifyItemChanged(position)
                }
                mViewModel.receiveCouponSuccessM.value = false
            }
        }
        // Each emission redraws the add-to-store button and rebuilds the tag list. Each label
        // joins the item values with ";", for example "red;L", and only the tag at
        // currentAttrIndex is checked. The promotion panel is refreshed only while the promotion
        // tab is active, and the type tab is then selected again from the from extra.
        mViewModel.tgGoodsDetailBeanM.observe(mContext as LifecycleOwner) {
            binding.tvAddMyCk.isSelected = it.is_distribution == "1"
            binding.tvAddMyCk.text = if (it.is_distribution == "1") "已加入店铺仓库中" else "加入到店铺仓库中"
            val beanList = ArrayList<TagCheckAttr>()
            it.attr?.forEachIndexed { index: Int, attrX: TgAttr ->
                var attrStr = ""
                attrX.attr?.forEach {
                    if (attrStr.isEmpty()) {
                        attrStr += it.item
                    } else {
                        attrStr += ";" + it.item
                    }
                }
                beanList.add(TagCheckAttr(attrStr, index == currentAttrIndex, attrX.is_new))
            }

            adapterTgAttr?.setList(beanList)

            if (currentTypeIndex == 1) {
                mViewModel.tgGoodsDetailBeanM.value?.attr?.let {
                    setTgDetail(it.get(currentAttrIndex))
                }
            }
            binding.tabLayoutType.selectTab(binding.tabLayoutType.getTabAt(
                    if (from == FROM_TGDH) 1
                    else 0
            ))
        }
        // Requires gallay, both sale prices and goods_detail to be non-null (they use !!). The
        // type tab row appears only when is_distribution is "1". The old price is hidden when
        // market_price_max is empty or zero.
        mViewModel.goodsDetailBeanM.observe(this) {
            goods = it
            binding.llTabType.visibility = if (it.is_distribution == "1") View.VISIBLE else View.GONE
            initBanner(it.gallay!!, it.goods_thumbnail)
            binding.ivCollect.setImageResource(if (it.is_collection == 1) R.drawable.ic_collect_press else R.drawable.ic_collect)
            binding.tvPrice.formatGoodsQjPrice(it.sale_price_min!!, it.sale_price_max!!, 23, 16)
            if (UIUtilsSl.isEmptyAnd0(it.market_price_max)) {
                binding.tvPriceOld.visibility = View.GONE
            } else {
                binding.tvPriceOld.visibility = View.VISIBLE
                binding.tvPriceOld.formatGoodsQjPrice(it.market_price_min!!, it.market_price_max!!, 12, 12)
            }
            binding.tvGoodsName.text = it.goods_name
            binding.tvDescribe.text = it.goods_selling_point
            binding.tvGoodsBrand.text = "商品品牌: ${it.brand_name}"
            binding.tvGoodsSz.text = "${it.operating_province}${it.operating_city}${it.operating_county}"
            binding.tvYf.run {
                visibility =
                        if (!it.shipping_fee_desc.isNullOrBlank()) View.VISIBLE else View.GONE
                text = it.shipping_fee_desc
            }
            // Each promotion row holds its own inner list of discount strings. A recycled row
            // reuses the adapter it already holds, and only its data is replaced.
            if (mzAdapter == null) {
                mzAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvAct, object : BaseAdapterInterface<SkuPromotion, ItemGoodsdetailActBinding> {
                    override fun setData(itemViewBinding: ItemGoodsdetailActBinding, item: SkuPromotion, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                        itemViewBinding.tvName.text = item.angle_mark
                        var adapter = itemViewBinding.rvMz.adapter as DefaultRecyclerAdapter<String, ItemGoodsdetailMzBinding>?
                        if (adapter == null) {
                            adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(itemViewBinding.rvMz, object : BaseAdapterInterface<String, ItemGoodsdetailMzBinding> {
                                override fun setData(itemViewBinding: ItemGoodsdetailMzBinding, item: String, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                                    itemViewBinding.tvName.text = item
                                }

                                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemGoodsdetailMzBinding {
                                    return ItemGoodsdetailMzBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                                }
                            })
                        }
                        adapter.setList(item.discount)
                    }

                    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemGoodsdetailActBinding {
                        return ItemGoodsdetailActBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    }
                })
            }
            // Coupons appear in a two-column grid. A tap sends a receive request only for a coupon
            // whose is_receive is not "1", and it passes the position so the success observer can
            // update that row.
            if (yhqAdapter == null) {
                yhqAdapter = DefaultRecyclerAdapter.getInstanceGridLayout(binding.rvYhq, object : BaseAdapterInterface<SkuCoupon, ItemGoodsBonusBinding> {
                    override fun setData(itemViewBinding: ItemGoodsBonusBinding, item: SkuCoupon, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                        itemViewBinding.tvBonusPrice.text = item.money
                        itemViewBinding.bonusDesc.text = "满${item.order_money?.replace0()}元可用"
                        itemViewBinding.bonusTime.text = "${item.use_start_time}~${item.use_end_time}"
                        itemViewBinding.bonusState.text = if (item.is_receive == "1") "已领取" else "立即领取"
                        itemViewBinding.ivDetailItemYlq.visibility = if (item.is_receive == "1") View.VISIBLE else View.GONE
                    }

                    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemGoodsBonusBinding {
                        return ItemGoodsBonusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    }
                }, object : DefaultRecyclerAdapter.OnItemClick<SkuCoupon> {
                    override fun onItemClick(item: SkuCoupon, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        yhqAdapter?.data?.get(position)?.let { coupon ->
                            if (coupon.is_receive != "1") {
                                mViewModel.receiveCoupon(coupon.id, position)
                            }
                        }
                    }
                }, 2)
            }
            // Each load selects the first unit value of the first attr group by default, which
            // also resets sku_id to that value.
            it.attr?.get(0)?.unit_value?.get(0)?.let {
                changeArr(it)
            }

            if (ggsxAdapter == null) {
                ggsxAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvGgsx, object : BaseAdapterInterface<Attribute, ItemGoodsdetailGgsxBinding> {
                    override fun setData(itemViewBinding: ItemGoodsdetailGgsxBinding, item: Attribute, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                        itemViewBinding.tvGgsxName.text = item.attr_name
                        itemViewBinding.tvGgsxValue.text = item.attr_value
                    }

                    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemGoodsdetailGgsxBinding {
                        return ItemGoodsdetailGgsxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    }
                })
            }
            // The weight row is inserted at index 0 after the list is set, so it always comes
            // first. "kg" is added unless the value already contains it; for example, "2.5"
            // becomes "2.5kg" and "3kg" stays as it is.
            ggsxAdapter!!.setList(it.attribute)
            ggsxAdapter!!.addData(0, Attribute("商品重量", "${it.goods_weight}" + if (it.goods_weight?.contains("kg") == true) "" else "kg"))
            // Loads the description HTML into the WebView through webViewSetting, with a fixed
            // base URL.
            webViewSetting?.loadNomorlData("https://mall.example", it.goods_detail!!)

        }
        // The result of a collect toggle only swaps the icon; the rest of the page is left as it
        // is.
        mViewModel.collectionBeanM.observe(this) {
            binding.ivCollect.setImageResource(if (it.is_collection == 1) R.drawable.ic_collect_press else R.drawable.ic_collect)
        }
        onRefresh()
    }


    /**
     * The first call makes the banner a square of screen width and builds the page adapter and
     * listeners once. Every call, including later reloads, rebinds the adapter and the new image
     * list with the banner item layout.
     */
    private fun initBanner(imageList: List<Gallay>, goodsThumbnail: String?) {
        if (bannerAdapter == null) {
            val width = UIUtilsSl.getScreenWidth()
            val layoutParams = binding.banner.layoutParams
            layoutParams.width = width
            layoutParams.height = width
            binding.banner.layoutParams = layoutParams
            bannerAdapter = object : XBanner.XBannerAdapter {
                // Each page reuses its child when it is of the item's kind (video or image) and
                // only changes its path; otherwise the page is cleared and a new child is built.
                override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                    val it = model as Gallay
                    val parent = view as LinearLayout
                    var childView: View? = null
                    // Compares two booleans, so the existing child is kept only when a video view
                    // meets a video item or an image view meets an image item.
                    if (parent.childCount > 0 &&
                        (parent.getChildAt(0) is PlayVedioView) == (it.is_video == 1)
                    ) {
                        childView = parent.getChildAt(0)
                    }
                    if (childView == null) {
                        parent.removeAllViews()
                        if (it.is_video == 1) {
                            val mPlayVideo = PlayVedioView(mContext)
                            mPlayVideo.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            // Sets a play callback that does nothing.
                            mPlayVideo.setPlayListener(object : BaseCallBack {
                                override fun callBack() {
                                }
                            })
                            // The product thumbnail serves as the cover when there is one;
                            // otherwise the media URL itself is used.
                            mPlayVideo.setPath(it.img_url, goodsThumbnail ?: it.img_url)
                            parent.addView(mPlayVideo)
                        } else {
                            val mImageView = ImageView(mContext)
                            mImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            this@GoodsDetailActivity.loadImage(it.img_url, mImageView, CenterCrop())
                            parent.addView(mImageView)
                        }
                    } else {
                        if (childView is PlayVedioView) {
                            childView.setPath(it.img_url, goodsThumbnail ?: it.img_url)
                        } else if (childView is ImageView) {
                            this@GoodsDetailActivity.loadImage(it.img_url, childView, CenterCrop())
                        }
                    }
                }
            }
            binding.banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                //为什么要记录上次的位置呢？ onPageSelected是已经滚动到当前条目回调的方法，所以如果此时我们停止了当前的视频，
                //上一个条目的视频还是在播放状态，所以我们要获取上一个条目的view控件，然后找到PlayVedioView控件，停掉它
                var currentPosition = -1

                // After the first selection, every video in the pages the pager currently holds is
                // paused, the newly selected page's included. On the first selection,
                // currentPosition is still -1, so nothing is paused.
                override fun onPageSelected(position: Int) {
                    if (currentPosition != -1) {
                        for (i in 0 until binding.banner.viewPager.childCount) {
                            val view = binding.banner.viewPager.getChildAt(i) as ViewGroup?
                            view?.let {
                                val child = view.getChildAt(0)
                                if (child != null && child is PlayVedioView) {
                                    child.onPause()
                                }
                            }
                        }
                    }
                    currentPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
            // Opens the browser with the current product's full gallery, starting at the tapped
            // position.
            binding.banner.setOnItemClickListener { banner, model, view, position ->
                goods?.gallay?.let {
                    PicVedioBrowserActivity.goHere(it, position)
                }
            }

        }
        binding.banner.loadImage(bannerAdapter)
        binding.banner.setBannerData(R.layout.item_goods_details_banner_top, imageList)
    }


    private fun initScrollViewListener() {


        // The fade starts after 50dp of scroll and completes at screen width. For example, with
        // top = 150px and a screen of 1080px, the distance is 930; at scrollY 540, alpha =
        // (540-150)*255/(930-150) = 127, and at scrollY 930, alpha reaches exactly 255.
        binding.nsvLayout.setOnScrollChangeListener { nestedScrollView1: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val top = UIUtilsSl.dip2px(50)
            //总共渐变距离(滑动到匹配字体一样的距离)
            val distance: Int = UIUtilsSl.getScreenWidth() - top
            if (nestedScrollView1.scrollY <= top) {
                //设置透明度为0
                mAlpha = 0
            } else if (nestedScrollView1.scrollY > distance) {
                //设置透明度为255
                mAlpha = 255
            } else {
                mAlpha = (nestedScrollView1.scrollY - top) * 255 / (distance - top)
            }

            // When alpha is 0, only rlTop shows over a transparent status bar. When alpha is 255,
            // only rlTop1 shows over a white one. In between, the two bars crossfade, and the
            // status bar background drawable takes the same alpha.
            if (mAlpha <= 0) {
                binding.viewStatusBar.setBackgroundColor(UIUtilsSl.getColor(R.color.transparent))
                StatusbarUtis.setAndroidNativeLightStatusBar(mContext as Activity, false);
                binding.rlTop1.visibility = View.GONE;
                binding.rlTop.visibility = View.VISIBLE;
                binding.rlTop.alpha = 1f;
            } else if (mAlpha >= 255) {
                binding.viewStatusBar.setBackgroundColor(UIUtilsSl.getColor(R.color.white))
                StatusbarUtis.setAndroidNativeLightStatusBar(mContext as Activity, true);
                binding.rlTop1.visibility = View.VISIBLE;
                binding.rlTop1.alpha = 1f;
                binding.rlTop.visibility = View.GONE;
            } else {
                val background = binding.viewStatusBar.background;
                background?.alpha = mAlpha
                binding.rlTop1.alpha = mAlpha.toFloat() / 255.toFloat();
                binding.rlTop.alpha = 1 - mAlpha.toFloat() / 255.toFloat();
            }

            // Skips the tab sync for this one event, since it came from scrollToPosition, which
            // has already chosen the tab.
            if (isScrollto) {
                isScrollto = false
                return@setOnScrollChangeListener
            }
            val localTop = binding.llDetail.top
            // The threshold is the same offset that scrollToPosition(1) scrolls to. At or above
            // it, the top tab is "商品"; past it, the tab is "详情". While llDetail has top 0, the
            // check fails and tab 1 is chosen.
            if (localTop != 0 && scrollY <= localTop - UIUtilsSl.dip2px(50) - SystemUtils.getStatusBarHeight()) {

                setCurrentItem(0)
            } else {
                setCurrentItem(1)

            }
        }
    }


    /**
     * Hides the badge for an empty or zero count and caps the text at "99+"; for example, 150
     * shows "99+" and 7 shows "7". Text that does not parse as an integer is shown unchanged.
     */
    private fun cartNumChanged(it: Int?) {
        binding.tvCartNum.visibility =
                if (UIUtilsSl.isEmptyAnd0(it.toString())) View.GONE else View.VISIBLE
        binding.tvCartNum.text =
                "${it.toString()}".run f1@{
                    try {
                        if (it.toString().toInt() > 99) return@f1 "99+"
                        return@f1 it.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@f1 it.toString()
                    }
                }
    }

    /**
     * Fills the promotion panel from one SKU entry. Each price row is hidden when either end of
     * its range is empty or zero, and its text is rewritten only when both ends are non-null, so
     * otherwise the previous text stays. The settlement price defaults to "0". The order quantity
     * row hides only when both the minimum and the maximum are empty or zero.
     */
    fun setTgDetail(attr: TgAttr) {
        binding.llYjz.visibility =
                if (UIUtilsSl.isEmptyAnd0(attr.profit_min_price) || UIUtilsSl.isEmptyAnd0(
                                attr.profit_max_price
                        )
                ) View.GONE else View.VISIBLE
        binding.llLsj.visibility =
                if (UIUtilsSl.isEmptyAnd0(attr.retail_min_price) || UIUtilsSl.isEmptyAnd0(attr.retail_max_price)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        if (attr.profit_min_price != null && attr.profit_max_price != null) {
            binding.tvTgYjz.formatGoodsQjPrice(attr.profit_min_price!!, attr.profit_max_price!!, 14, 14)
        }
        binding.tvLock.visibility = if (attr.is_retail_price_lock == "1") View.VISIBLE else View.GONE
        binding.tvTgGhj.text = UIUtilsSl.formatPrice(attr.settlement_price ?: "0")
        if (attr.retail_min_price != null && attr.retail_max_price != null) {
            binding.tvTgLsj.formatGoodsQjPrice(attr.retail_min_price!!, attr.retail_max_price!!, 14, 14)
        }
        binding.llXd.visibility = if (attr.min_volume.isEmptyOr0() && attr.max_volume.isEmptyOr0()) View.GONE else View.VISIBLE
        binding.tvTgQdl.setTextWith0Visible(attr.min_volume, "起订量:${attr.min_volume}")
        binding.tvTgXdl.setTextWith0Visible(attr.max_volume, "限订量:${attr.max_volume}")
        binding.tvTgGoodsName.text = goods?.goods_name
        binding.tvTgOther.text = "已有${mViewModel.tgGoodsDetailBeanM.value?.on_sale_num ?: "0"}位经销商上架"


    }

    /**
     * The listener is added before the tabs, and the tabs are added unselected, so no selection
     * callback runs during setup. A switch of position toggles the normal and promotion controls
     * as two opposite groups, then refreshes the panel for currentAttrIndex.
     */
    fun initTypeTabLayout() {
        binding.tabLayoutType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The second child of the tab's view is styled as its label, and the cast yields
                // null when it is missing, so the styling is skipped.
                val tabView = tab.view.getChildAt(1) as TextView?
                tabView?.let {
                    tabView.setTextColor(UIUtilsSl.getColor(R.color.main))
                    tabView.textSize = 14f
                    tabView.typeface = Typeface.DEFAULT_BOLD
                }
                if (currentTypeIndex != tab.position) {
                    currentTypeIndex = tab.position
                    binding.llTgPrice.visibility = if (currentTypeIndex == 1) View.VISIBLE else View.GONE
                    binding.rlTgSelectSpec.visibility = if (currentTypeIndex == 1) View.VISIBLE else View.GONE
                    binding.llNomorlPrice.visibility = if (currentTypeIndex == 0) View.VISIBLE else View.GONE
                    binding.rlSelectSpec.visibility = if (currentTypeIndex == 0) View.VISIBLE else View.GONE
                    binding.tvAddShoppingCar.visibility = if (currentTypeIndex == 0) View.VISIBLE else View.GONE
                    binding.llYh.visibility = if (currentTypeIndex == 0) View.VISIBLE else View.GONE
                    binding.tvAddMyCk.visibility = if (currentTypeIndex == 1) View.VISIBLE else View.GONE
                    mViewModel.tgGoodsDetailBeanM.value?.attr?.let {
                        setTgDetail(it.get(currentAttrIndex))

                    }


                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabView = tab.view.getChildAt(1) as TextView?
                tabView?.let {
                    tabView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                    tabView.textSize = 14f
                    tabView.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        for (s in tabTypeTexts) {
            val tab = binding.tabLayoutType.newTab()
            tab.text = s
            tab.view.setPadding(UIUtilsSl.dip2px(15), 0, UIUtilsSl.dip2px(15), 0)
            val tabView = tab.view.getChildAt(1) as TextView?
            tabView?.let {
                tabView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                tabView.textSize = 14f
                tabView.typeface = Typeface.DEFAULT
                // Also writes the label straight into the inner TextView, as well as through
                // tab.text.
                tabView.text = s
            }
            binding.tabLayoutType.addTab(tab, false)
        }
    }

    /**
     * Builds the two top tabs, then selects tab 0 to style it; because currentIndex is already 0,
     * this selection does not scroll. The type tab row is set up last.
     */
    fun initTopTabLayout() {
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabView = tab.view.getChildAt(1) as TextView?
                tabView?.let {
                    tabView.setTextColor(UIUtilsSl.getColor(R.color.main))
                    tabView.textSize = 16f
                    tabView.typeface = Typeface.DEFAULT_BOLD
                }
                // Scrolls only when the position actually changes. A selection made by
                // setCurrentItem has already updated currentIndex, so it does not scroll back.
                if (currentIndex != tab.position) {
                    scrollToPosition(tab.position)
                }
                currentIndex = tab.position

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabView = tab.view.getChildAt(1) as TextView?
                tabView?.let {
                    tabView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                    tabView.textSize = 14f
                    tabView.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        for (s in tabTexts) {
            val tab = binding.tabLayoutTop.newTab()
            tab.text = s
            tab.view.setPadding(UIUtilsSl.dip2px(15), 0, UIUtilsSl.dip2px(15), 0)
            val tabView = tab.view.getChildAt(1) as TextView?
            tabView?.let {
                tabView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                tabView.textSize = 14f
                tabView.typeface = Typeface.DEFAULT
            }
            binding.tabLayoutTop.addTab(tab, false)
        }
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(0))
        /****类型tab **/
        initTypeTabLayout()
    }

    /**
     * fling(0) stops any running fling before the jump. Position 1 targets llDetail's top minus
     * 50dp and the status bar height, and it returns early when llDetail has top 0, without
     * scrolling.
     */
    fun scrollToPosition(position: Int, isSelectScroll: Boolean = true) {
        isScrollto = isSelectScroll;
        val localTop = binding.llDetail.top
        when (position) {
            0 -> {
                binding.nsvLayout.fling(0)
                binding.nsvLayout.scrollTo(0, 0)
            }
            1 -> {
                if (localTop == 0) return
                binding.nsvLayout.fling(0)
                binding.nsvLayout.scrollTo(0, localTop - UIUtilsSl.dip2px(50) - SystemUtils.getStatusBarHeight())
            }
        }
    }

    /**
     * Selecting the tab here calls onTabSelected, which restyles the tabs; the scroll is skipped
     * because currentIndex already matches the new position.
     */
    fun setCurrentItem(index: Int) {
        if (currentIndex != index) {
            currentIndex = index
            binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(currentIndex))
        }
    }

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * Reloads the detail for goodsId; the observers then redraw the page, reusing the adapters
     * they created earlier.
     */
    override fun onRefresh() {
        mViewModel.getGoodsDetail(goodsId)
    }

    override fun initData() {
    }

    companion object {
        //普通商品
        const val FROM_NOMORL = 0
        //推广商品
        const val FROM_TGDH = 1
        /**
         * Packs the same "goods_id" and "from" keys that the goodsId and from fields read.
         */
        fun goHere(goods_id: String, from: Int = 0) {

            val bundle = Bundle().apply {
                putString("goods_id", goods_id)
                putInt("from", from)
            }
            UIUtilsSl.startActivity(GoodsDetailActivity::class.java, bundle)
        }
    }
}
