/*
 * Shows one dealer's goods in detail. goHere passes the goods id, initData stores it on the view
 * model, and each editBeanM emission refills the screen: banner of images and videos, the first
 * SKU's prices, name, selling point, brand, SKU chips, attribute rows with a weight row, the HTML
 * detail and the shelf button. The banner, SKU and attribute adapters are made on the first
 * emission and kept in fields, so later emissions only swap their data. The shelf button picks a
 * view model call by the current bean's type. A "notify_dealer_goodslist" bus event calls
 * onRefresh, which asks for the detail again and so re-runs the observer.
 */
package com.jaldabex.module.dealer.activity

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.stx.xhb.androidx.XBanner
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.activity.PicVedioBrowserActivity
import com.jaldabex.library.base.bean.Gallay
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.library.base.view.PlayVedioView
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.GoodsTypeViewBean
import com.jaldabex.module.dealer.databinding.ActivityDealerGoodsDetailBinding
import com.jaldabex.module.dealer.databinding.ItemDetailSpecBinding
import com.jaldabex.module.dealer.databinding.ItemGoodsdetailGgsxBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateGoodsViewModel
import com.valvoza.shuzhigyl.bean.SkuBean
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.WebViewSettingSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * Supplies multipleStatusView as the status layout for MultiplesStatusViewInterface, and its
 * onRefresh re-requests the detail whose result comes back through editBeanM.
 */
class DealerGoodsDetailActivity : BaseMVVMActivity<DealerCreateGoodsViewModel, ActivityDealerGoodsDetailBinding>(),
    MultiplesStatusViewInterface {

    /**
     * Also serves as the marker that banner setup has run; it stays null until the first
     * initBanner call.
     */
    private var bannerAdapter: XBanner.XBannerAdapter? = null
    /**
     * Null until the first detail emission, then reused; setList replaces its rows on later loads.
     */
    private var ggsxAdapter: DefaultRecyclerAdapter<GoodsTypeViewBean, ItemGoodsdetailGgsxBinding>? = null
    /**
     * Null until the first detail emission; the selection state kept inside its item callback
     * object survives later loads.
     */
    private var specAdapter: DefaultRecyclerAdapter<SkuBean, ItemDetailSpecBinding>? = null
    /**
     * Created in initView; the observer loads goods_detail through it with a safe call, so while
     * it is null the HTML is skipped.
     */
    private var webViewSetting: WebViewSettingSl? = null

    override val isMainStatus: Boolean = true

    /**
     * Lazy, so the layout is inflated on first access and the same binding object is used
     * everywhere after.
     */
    override val binding: ActivityDealerGoodsDetailBinding by lazy {
        ActivityDealerGoodsDetailBinding.inflate(layoutInflater)
    }

    /**
     * Resolved by Koin's viewModel(), so the instance is tied to this activity's lifecycle.
     */
    override val mViewModel: DealerCreateGoodsViewModel by viewModel()


    companion object {

        /**
         * 跳转到
         * @param goods_id
         */
        fun goHere(goods_id: String) {
            val bundle = Bundle()
            // The key "goods_id" must match the key read in initData.
            bundle.putString("goods_id", goods_id)
            UIUtilsSl.startActivity(DealerGoodsDetailActivity::class.java, bundle)
        }
    }

    override fun initData() {
        super.initData()
        // Null if the activity was started without the extra; the edit button and the shelf
        // actions pass this value on.
        mViewModel.goods_id = intent.getStringExtra("goods_id")
    }

    override fun initView() {
        binding.tvPrice.setShopFonntsNumBold()
        binding.tvPriceOld.setShopFonntsNumRegular()

        //web内容
        webViewSetting = WebViewSettingSl(this, binding.webview, onlyShow = false)

    }

    override fun initListener() {
        super.initListener()
        // Each emission refills every section. gallery, sku and its first element, sale_price and
        // goods_detail are force-unwrapped, so a bean missing any of them throws here.
        mViewModel.editBeanM.observe(this) {
            val imageList: MutableList<Gallay> = it.gallery!!
            //初始化
            initBanner(imageList, it.goods_thumbnail)

            // The first SKU's price is shown at first, which matches the chip preselected below.
            binding.tvPrice.text =
                UIUtilsSl.formatMidPrice(it.sku!![0].sale_price!!, spanSize = 14)
            //划线价格
            val marketPrice = it.sku!![0].market_price
            // isEmptyOr0 hides the old price. The text is still set when the value is non-null, so
            // a market_price of "0" gets formatted text but stays hidden.
            binding.tvPriceOld.visibility = if (!marketPrice.isEmptyOr0()) View.VISIBLE else View.GONE
            if (marketPrice != null) {
                binding.tvPriceOld.text = UIUtilsSl.formatPrice(marketPrice)
                // OR keeps the existing paint flags and adds strike-through; repeating it on a
                // reload changes nothing.
                binding.tvPriceOld.setPaintFlags(binding.tvPriceOld.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            }
            //商品名
            binding.tvGoodsName.text = it.goods_name
            //描述
            val selling_point = it.goods_selling_point
            // Hidden for null or whitespace-only text. The text is still assigned either way.
            binding.tvDescribe.visibility =
                if (selling_point != null && selling_point.isNotBlank()) View.VISIBLE else View.GONE
            binding.tvDescribe.text = selling_point
            // A null brand_name is printed as the word "null" by the string template.
            binding.tvGoodsBrand.text = "商品品牌: ${it.brand_name}"

            //商品规格
            if (specAdapter == null) {
                // The selection state lives in this adapter object, which is built only once, so
                // each detail load marks the first SKU as checked before calling setList.
                specAdapter = DefaultRecyclerAdapter.getInstanceFlowLayout(binding.rvSpec, object : BaseAdapterInterface<SkuBean, ItemDetailSpecBinding> {
                    // Shared by all rows, since one callback object binds every chip.
                    var currentSelectPosition = 0   //当前选中位置
                    var currentItemBinding: ItemDetailSpecBinding? = null   //当前选中的child

                    // Runs for each row bind. It records which row and view are checked, writes
                    // the label, and installs that row's click listener.
                    override fun setData(itemViewBinding: ItemDetailSpecBinding, item: SkuBean, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                        //处理显示
                        if (item.is_check) {
                            // A checked row takes over the tracked position, which is how a new
                            // list resets a selection left over from the last load.
                            currentSelectPosition = layoutPosition
                            currentItemBinding = itemViewBinding
                        } else {
                            // An unchecked row becomes the selected one when its position
                            // equals currentSelectPosition (0 at start).
                            // The first SKU is therefore preselected unless an earlier row already
                            // has is_check set.
                            item.is_check = currentSelectPosition == layoutPosition
                            if (item.is_check) {
                                currentItemBinding = itemViewBinding
                            }
                        }
                        itemViewBinding.tvChildItem.text = item.item_value
                        // isSelected carries the check flag to the chip view.
                        itemViewBinding.tvChildItem.isSelected = item.is_check

                        // The listener captures this bind's layoutPosition, item and view;
                        // rebinding the row replaces it.
                        itemViewBinding.root.setOnClickListener {
                            // Tapping the chip that is already selected does nothing.
                            if (currentSelectPosition != layoutPosition) {  //说明不是当前选中的
                                //更换sku对应的价格
                                binding.tvPrice.text = UIUtilsSl.formatMidPrice(item.sale_price!!, spanSize = 14)
                                //划线价格
                                val marketPrice = item.market_price
                                binding.tvPriceOld.visibility = if (!marketPrice.isEmptyOr0()) View.VISIBLE else View.GONE
                                if (marketPrice != null) {
                                    binding.tvPriceOld.text = UIUtilsSl.formatPrice(marketPrice)
                                    binding.tvPriceOld.setPaintFlags(binding.tvPriceOld.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                                }
                                //改变选中状态
                                specAdapter?.data?.getOrNull(currentSelectPosition)?.is_check = false
                                item.is_check = true
                                itemViewBinding.tvChildItem.isSelected = item.is_check
                                // The previously selected chip's view is cleared here.
                                // Without it, two chips would look selected after switching.
                                currentItemBinding?.tvChildItem?.isSelected = false

                                // Position and binding are updated together so the next tap can
                                // clear this chip.
                                currentSelectPosition = layoutPosition  //赋值给当前选中position
                                currentItemBinding = itemViewBinding
                            }
                        }
                    }

                    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDetailSpecBinding {
                        return ItemDetailSpecBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    }
                }, null, 0)
            }
            // Example: the last load left position 2 selected. In the new list row 0 is checked,
            // so binding row 0 resets the position to 0, and row 2 then computes 0 == 2 and stays
            // unchecked.
            it.sku?.firstOrNull()?.is_check = true
            // Replaces all chips with this load's SKUs; the first one is already flagged as
            // checked.
            specAdapter!!.setList(it.sku)


            //规格属性
            if (ggsxAdapter == null) {
                // A plain vertical list of name and value rows for the goods attributes.
                ggsxAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvGgsx, object : BaseAdapterInterface<GoodsTypeViewBean, ItemGoodsdetailGgsxBinding> {
                    override fun setData(itemViewBinding: ItemGoodsdetailGgsxBinding, item: GoodsTypeViewBean, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                        itemViewBinding.tvGgsxName.text = item.attr_name
                        when (item.attr_input_type) {
                            // For attr_input_type 3 the shown value is an empty string, so the
                            // value view's parent is hidden and only the name remains.
                            3 -> {
                                val showA = ""
                                with(itemViewBinding.tvGgsxValue) {
                                    (parent as View?)?.visibility = if (showA.isNotBlank()) View.VISIBLE else View.GONE
                                    text = showA
                                }
                            }
                            else -> {
                                with(itemViewBinding.tvGgsxValue) {
                                    // Other types show attr_values and hide the parent when it is
                                    // null or blank.
                                    val showA = item.attr_values
                                    (parent as View?)?.visibility = if (!showA.isNullOrBlank()) View.VISIBLE else View.GONE
                                    text = showA
                                }
                            }
                        }
                    }

                    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemGoodsdetailGgsxBinding {
                        return ItemGoodsdetailGgsxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    }
                })
            }
            // setList runs first and the weight row is then inserted at index 0, so weight heads
            // the list; inserting before setList would lose the row. "kg" is appended unless
            // already present, e.g. "2.5" becomes "2.5kg" and "3kg" stays "3kg".
            ggsxAdapter!!.setList(it.attr)

            //重量
            ggsxAdapter!!.addData(0,
                GoodsTypeViewBean(
                    attr_name = "商品重量",
                    attr_values = "${it.goods_weight}${if (it.goods_weight?.contains("kg") == true) "" else "kg"}"
                ))

            //商品详情
            val htmlString = it.goods_detail
            // The HTML is loaded with a fixed base URL for resolving relative links; the web view
            // settings come from initView.
            webViewSetting?.loadNomorlData("https://mall.example", htmlString!!)

            // type sets the shelf button's icon and label. "1" and "3" share the same pair, and
            // any other value leaves whatever the previous load set.
            when (it.type) {
                "1" -> {
                    binding.ivSj.setImageResource(R.drawable.ic_down_goods)
                    binding.tvSj.text = "下架"
                }
                "2" -> {
                    binding.ivSj.setImageResource(R.drawable.ic_up_goods)
                    binding.tvSj.text = "上架"
                }
                "3" -> {
                    binding.ivSj.setImageResource(R.drawable.ic_down_goods)
                    binding.tvSj.text = "下架"
                }
                "4" -> {
                    binding.ivSj.setImageResource(R.drawable.ic_revert)
                    binding.tvSj.text = "恢复"
                }
                else -> {

                }
            }
        }

        //去发布
        binding.llFrck.setOnClickListener {
            // Opens the create screen with this goods id and the view model's is_distribution,
            // both as stored now.
            DealerCreateGoodsActivity.goHere(mViewModel.goods_id, mViewModel.is_distribution)
        }
        //上下架操作
        binding.llSjcs.setOnClickListener {
            //状态（0.下架，1.正常）
            when (mViewModel.editBeanM.value?.type) {
                "1" -> mViewModel.upDownDealerGoods(mViewModel.goods_id!!, 0)
                "2" -> mViewModel.upDownDealerGoods(mViewModel.goods_id!!, 1)
                "3" -> mViewModel.upDownDealerGoods(mViewModel.goods_id!!, 0)
                "4" -> mViewModel.delRevertDealerGoods(mViewModel.goods_id!!, 0)
            }
        }

        //商品变动后刷新
        LiveEventBus.get("notify_dealer_goodslist", String::class.java).observe(this) {
            // The event payload is ignored. The refresh reuses the existing adapters, and the
            // banner keeps its one-time setup.
            onRefresh()
        }
    }


    /**
     * 初始化Banner
     * @param imageList MutableList<Gallay>
     */
    private fun initBanner(imageList: MutableList<Gallay>, goodsThumbnail: String?) {
        // Size, adapter and page listener are set up only once. Later loads rebind the adapter,
        // replace the banner data and the item click listener below.
        if (bannerAdapter == null) {
            // Runs once; the size, adapter and page listener set here stay for the activity's
            // lifetime.
            binding.banner.apply {
                // The banner is made square at screen width, e.g. 1080 px wide gives a 1080 x 1080
                // banner.
                val width = UIUtilsSl.screenWidth
                //初始化高度
                layoutParams.apply {
                    this.width = width
                    this.height = width
                }.let {
                    // Setting layoutParams again makes the view apply the changed size; editing
                    // the object alone does not request a new layout.
                    layoutParams = it
                }
                bannerAdapter = object : XBanner.XBannerAdapter {

                    override fun loadBanner(banner: XBanner, model: Any, view: View, position: Int) {
                        // Banner data is the gallery list, so each model is a Gallay; any other
                        // type would fail this cast.
                        model as Gallay
                        // The page layout's root is expected to be a LinearLayout that holds the
                        // content view.
                        val contentLl = view as LinearLayout
                        // Each page container keeps at most one content view. When the container
                        // is reused with a child of the same kind, only the path or image of that
                        // child is updated; otherwise the container is cleared and a new view made.
                        val viewData = if (contentLl.childCount > 0 &&
                            (contentLl.getChildAt(0) is PlayVedioView) == (model.is_video?.toInt() == 1)
                        ) contentLl.getChildAt(0) else null
                        // No reusable child: the container is cleared and a video or image view is
                        // built according to is_video.
                        if (viewData == null) {
                            contentLl.removeAllViews()
                            // 0 图片 1 视频
                            //选择视频
                            if (model.is_video?.toInt() == 1) {
                                val playVideo = PlayVedioView(mContext)
                                // -1 is MATCH_PARENT, so the content fills the page container in
                                // both directions.
                                playVideo.layoutParams = ViewGroup.LayoutParams(-1, -1)
                                // The goods thumbnail is passed as the second setPath argument,
                                // and img_url is used when there is no thumbnail.
                                playVideo.setPath(model.img_url, goodsThumbnail ?: model.img_url)
                                // Auto-play stops once a video starts, and nothing in this code
                                // starts it again.
                                playVideo.setPlayListener(object : BaseCallBack {
                                    override fun callBack() {
                                        //播放视频时停止轮播
                                        binding.banner.stopAutoPlay()
                                    }
                                })
                                contentLl.addView(playVideo)
                            } else {    //图片
                                val imageView = ImageView(mContext).apply {
                                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                                }
                                // CenterCrop fills the square page and crops the image overflow.
                                this@DealerGoodsDetailActivity.loadImage(model.img_url, imageView, CenterCrop())
                                contentLl.addView(imageView)
                            }
                        } else {
                            // Reused child: only its source is replaced, which avoids building new
                            // views for each bind.
                            if (viewData is PlayVedioView) {
                                viewData.setPath(model.img_url, goodsThumbnail ?: model.img_url)
                            } else if (viewData is ImageView) {
                                this@DealerGoodsDetailActivity.loadImage(model.img_url, viewData, CenterCrop())
                            }
                        }
                    }
                }

                setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                    // -1 means no page has been selected yet, so the first selection pauses
                    // nothing.
                    var currentPosition = -1

                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        //离开上一页时暂停其中的视频
                        if (currentPosition != -1) {
                            // Pauses the video held by any attached page container.
                            val pager = binding.banner.getViewPager()
                            // Loops over every page the pager has attached, not just the previous
                            // one, so a video on the newly selected page is paused too.
                            for (i in 0 until pager.childCount) {
                                val viewData = (pager.getChildAt(i) as? ViewGroup)?.getChildAt(0)
                                if (viewData != null && viewData is PlayVedioView) {
                                    viewData.onPause()
                                }
                            }
                        }
                        currentPosition = position
                    }
                })
            }
        }
        // The adapter is bound on every call and the pages are then replaced with this load's
        // gallery, using item_goods_details_banner_top as each page's container.
        binding.banner.loadImage(bannerAdapter)
        binding.banner.setBannerData(R.layout.item_goods_details_banner_top, imageList)
        // The click listener is set again on each call so that position indexes the current
        // imageList rather than a list captured on an earlier load.
        binding.banner.setOnItemClickListener { _, _, _, position -> PicVedioBrowserActivity.goHere(imageList, position) }
    }


    /**
     * The loading, empty and error states shown by the base class come from this layout.
     */
    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView


    /**
     * Asks the view model for the goods detail; the result arrives through editBeanM and redraws
     * the screen.
     */
    override fun onRefresh() {
        //请求商品详情
        mViewModel.getEditGoodsDetailBean()
    }

}
