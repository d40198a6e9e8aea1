/*
 * Shows the details of one stock goods item from its navigation arguments. Koin builds the view
 * model with the detail type, initData requests the detail by order, goods and sku id, and the
 * observer set up in initView fills in the name, specs, banner and a type-specific detail view.
 * The banner adapter is created on the first gallery and reused for later ones.
 */
package com.jaldabex.module.cgkc.stock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.navigation.fragment.navArgs

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.stx.xhb.androidx.XBanner
import com.jaldabex.library.base.bean.Gallay
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.view.PlayVedioView
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.FragmentStockGoodsDetailBinding
import com.jaldabex.module.cgkc.stock.view.CgkcGoodsDetailView
import com.jaldabex.module.cgkc.stock.view.GoodsDetailStockGoodsView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class StockGoodsDetailFragment :
    BaseMVVMFragment<StockGoodsDetailViewModel, FragmentStockGoodsDetailBinding>() {

    /**
     * Koin passes args.goodsDetailType as the view model's parameter; the delegate is lazy, so
     * args are read on first access.
     */
    override val mViewModel: StockGoodsDetailViewModel by viewModel {
        parametersOf(
            args.goodsDetailType
        )
    }

    private val args by navArgs<StockGoodsDetailFragmentArgs>()

    /**
     * Null until the first gallery arrives; it is the signal to size the banner and register its
     * listener only once.
     */
    private var bannerAdapter: XBanner.XBannerAdapter? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentStockGoodsDetailBinding {
        // Inflate the binding through its generated static inflate method
        return FragmentStockGoodsDetailBinding::class.java
            .getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            .invoke(null, inflater, container, false) as FragmentStockGoodsDetailBinding
    }

    override fun initView() {
        super.initView()
        // Tied to the view lifecycle, so updates stop when the view is destroyed; each emission
        // rebuilds the detail view.
        mViewModel.goodsDetail.observe(viewLifecycleOwner) { goodsDetail ->
            goodsDetail?.gallery?.let(::updateBanner)
            binding.tvStockGoodsDetailName.text = goodsDetail?.goods_name
            binding.tvStockGoodsDetailSpecs.text = goodsDetail?.item_name
            // StockDetail uses GoodsDetailStockGoodsView given only the detail; every other type
            // uses CgkcGoodsDetailView, which also receives the type.
            when (args.goodsDetailType) {
                CgkcGoodsDetailType.StockDetail -> {
                    // Clearing first keeps exactly one detail view in the container across
                    // repeated emissions.
                    binding.fltGoodsDetail.removeAllViews()
                    val goodsDetailView = GoodsDetailStockGoodsView(
                        requireContext()
                    ).apply {
                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                        layoutParams = LinearLayout.LayoutParams(-1, -2)
                        binding.fltGoodsDetail.addView(this)
                        update(goodsDetail)
                    }
                }
                else -> {
                    binding.fltGoodsDetail.removeAllViews()
                    val goodsDetailView =
                        CgkcGoodsDetailView(requireContext()).apply {
                            layoutParams = LinearLayout.LayoutParams(-1, -2)
                            binding.fltGoodsDetail.addView(this)
                            update(args.goodsDetailType, goodsDetail)
                        }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.goodsDetail(args.orderId, args.goodsId, args.skuId)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            // Goes through the activity's back handling rather than the NavController.
            requireActivity().onBackPressed()
        }
    }

    private fun updateBanner(imageList: List<Gallay>) {
        if (bannerAdapter == null) {
            // The banner is made square at screen width, e.g. a 1080 px wide screen gives 1080 ×
            // 1080.
            val mScreenWidth = UIUtilsSl.screenWidth
            val layoutParams = binding.banner.layoutParams
            layoutParams.width = mScreenWidth
            layoutParams.height = mScreenWidth
            binding.banner.layoutParams = layoutParams
            bannerAdapter = object : XBanner.XBannerAdapter {
                override fun loadBanner(
                    banner: XBanner?,
                    model: Any?,
                    view: View?,
                    position: Int
                ) {
                    // Casts assume each banner item is a Gallay and each item root is a
                    // LinearLayout; anything else throws ClassCastException.
                    val gallay = model as Gallay
                    val parent = view as LinearLayout
                    // An existing child of the same kind is reused and only its source is updated;
                    // otherwise the item layout is cleared and a new view is made.
                    val child = if (parent.childCount > 0 &&
                        (parent.getChildAt(0) is PlayVedioView) == (gallay.is_video == 1)
                    ) {
                        parent.getChildAt(0)
                    } else null
                    // A null is_video counts as an image, since null == 1 is false; e.g. a
                    // PlayVedioView child with is_video null compares true to false, so it is
                    // replaced by an ImageView.
                    if (null == child) {
                        parent.removeAllViews()
                        if (gallay.is_video != null && gallay.is_video == 1) {
                            val playVedioView =
                                PlayVedioView(this@StockGoodsDetailFragment.requireContext())
                            val lp = ViewGroup.LayoutParams(-1, -1)
                            playVedioView.layoutParams = lp
                            playVedioView.setPath(gallay.img_url, gallay.img_url)
                            parent.addView(playVedioView)
                        } else {
                            val imageView = ImageView(mContext)
                            val lp = ViewGroup.LayoutParams(-1, -1)
                            imageView.layoutParams = lp
                            this@StockGoodsDetailFragment.loadImage(
                                gallay.img_url,
                                imageView,
                                CenterCrop()
                            )
                            parent.addView(imageView)
                        }
                    } else {
                        if (child is PlayVedioView) {
                            child.setPath(gallay.img_url, gallay.img_url)
                        } else if (child is ImageView) {
                            this@StockGoodsDetailFragment.loadImage(
                                gallay.img_url,
                                child,
                                CenterCrop()
                            )
                        }
                    }
                }
            }
            binding.banner.setOnItemClickListener { banner, model, view, position ->
            }
        }
        // The same adapter object is set again on every update, so later galleries reuse it.
        binding.banner.loadImage((bannerAdapter))
        // The banner inflates item_goods_details_banner_top for each entry and hands that view
        // with its Gallay to loadBanner.
        binding.banner.setBannerData(
            R.layout.item_goods_details_banner_top,
            imageList
        )

    }
}
