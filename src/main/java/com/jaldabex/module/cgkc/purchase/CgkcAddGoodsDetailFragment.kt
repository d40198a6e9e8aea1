/*
 * Shows the details of one goods item in the purchase flow and lets the user remove it. initData
 * asks the view model for the item by the goodsId and skuId navigation arguments, together with
 * the warehouse id held in the activity-scoped PurchaseStockViewModel. The goodsDetail observer
 * registered in initView receives the result and fills the image banner, the prices, the stock,
 * the brand, the category and the spec rows. The delete button posts the sku id on the
 * "event_delete_goods" bus and then leaves the screen. updateBanner builds its adapter once and
 * reuses it on later updates.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jeremyliao.liveeventbus.LiveEventBus
import com.stx.xhb.androidx.XBanner
import com.jaldabex.library.base.bean.Gallay
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.view.PlayVedioView
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.CgkcFragmentAddGoodsDetailBinding
import com.jaldabex.module.cgkc.stock.view.StockGoodsDetailView
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.PriceUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class CgkcAddGoodsDetailFragment :
    BaseMVVMFragment<CgkcAddGoodsDetailViewModel, CgkcFragmentAddGoodsDetailBinding>() {
    override val mViewModel: CgkcAddGoodsDetailViewModel by viewModel()
    private val args: CgkcAddGoodsDetailFragmentArgs by navArgs()
    private var bannerAdapter: XBanner.XBannerAdapter? = null
    /**
     * Scoped to the activity rather than this fragment, so it holds the warehouse selected in the
     * wider purchase flow.
     */
    private val viewModel: PurchaseStockViewModel by activityViewModels()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentAddGoodsDetailBinding {
        return CgkcFragmentAddGoodsDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        binding.cltInfo1.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.cltInfo2.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // Every emission rewrites all the fields. When gallery is null, updateBanner is skipped
        // and the banner keeps its previous pages.
        mViewModel.goodsDetail.observe(viewLifecycleOwner) {
            it?.gallery?.let {
                updateBanner(it)
            }
            binding.tvSalePrice.text = PriceUtils.formatPrice(it?.sale_price)
            binding.tvInPrice.text = "进货 ¥${it?.cost_price}"
            binding.tvStockNumber.text = "库存量${PriceUtils.formatNum(it?.total_number)}"
            binding.tvGoodsDetailName.text = it?.goods_name
            binding.tvBrand.text = "商品品牌：${it?.brand_name}"
            binding.dvClassify.setDetailViewModel(
                StockGoodsDetailView.DetailViewModel("分类", it?.category_name, null, null)
            )
            binding.dvItemName.setDetailViewModel(
                StockGoodsDetailView.DetailViewModel(
                    "规格",
                    it?.item_name,
                    null,
                    null
                )
            )

        }
    }

    override fun initData() {
        super.initData()
        // The warehouse id is passed even when it is null, which happens if the shared view model
        // has no warehouse value yet.
        mViewModel.getGoodsDetail(
            args.goodsId,
            args.skuId,
            viewModel.warehouseInfo.value?.warehouse_id
        )
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.llDelete.setOnClickListener {
            // The sku id is sent before going back, so a bus observer can drop the matching item
            // from the purchase list.
            LiveEventBus.get(
                "event_delete_goods",
                Int::class.java
            ).post(args.skuId)
            requireActivity().onBackPressed()
        }
    }

    /**
     * 更新banner
     */
    private fun updateBanner(imageList: List<Gallay>) {
        // Only the first call sizes the banner and creates the adapter. Later calls only load a
        // new image list.
        if (null == bannerAdapter) {
            val screenWidth = UIUtilsSl.getScreenWidth()
            val layoutParams = binding.banner.layoutParams
            // Width and height are both set to the screen width, which makes the banner square.
            layoutParams.width = screenWidth
            layoutParams.height = screenWidth
            binding.banner.layoutParams = layoutParams
            // XBanner calls this for each page. It passes the page's LinearLayout, inflated from
            // item_goods_details_banner_top, and the Gallay entry for that position.
            bannerAdapter = XBanner.XBannerAdapter { banner, model, view, position ->
                val info = model as Gallay
                val layout = view as LinearLayout
                var subView: View? = null
                // A page view created earlier of the same kind is reused and only its source is
                // reloaded; otherwise the page is cleared and a new view is made.
                if (layout.childCount > 0 &&
                    (layout.getChildAt(0) is PlayVedioView) == (info.is_video == 1)
                ) subView = layout.getChildAt(0)
                // Reached when the page is empty or its child is of the wrong kind, for example an
                // ImageView left on a page that now shows a video.
                if (null == subView) {
                    layout.removeAllViews()
                    // A null is_video, or any value other than 1, is treated as an image.
                    if (info.is_video == null || info.is_video != 1) {
                        val imageView = ImageView(mContext)
                        imageView.layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        loadImage(
                            this@CgkcAddGoodsDetailFragment,
                            info.img_url,
                            imageView,
                            CenterCrop()
                        )
                        layout.addView(imageView)
                    } else {
                        val vedioView = PlayVedioView(requireContext())
                        vedioView.layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        // img_url is given as both arguments, so the video source and its second
                        // path are the same URL.
                        vedioView.setPath(info.img_url, info.img_url)
                        layout.addView(vedioView)
                    }
                } else {
                    // On a reused child, only the source is reloaded and the child is not rebuilt.
                    if (subView is PlayVedioView) subView.setPath(info.img_url, info.img_url)
                    else if (subView is ImageView) loadImage(
                        this@CgkcAddGoodsDetailFragment,
                        info.img_url,
                        subView,
                        CenterCrop()
                    )
                }
            }
            binding.banner.setOnItemClickListener { banner, model, view, position ->
            }
        }
        // The adapter is attached before setBannerData, so the pages built from the new list are
        // filled through it.
        binding.banner.loadImage(bannerAdapter)
        binding.banner.setBannerData(R.layout.item_goods_details_banner_top, imageList)

    }

}
