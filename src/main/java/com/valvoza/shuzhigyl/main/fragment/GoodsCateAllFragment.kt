/*
 * Runs a two-pane category browser. A left selector picks a category, a top selector filters by
 * brand, tag, sort and direction, and one shared list shows either goods or sub-category cards.
 * Picking the "全部商品" entry or a category without children writes filters into
 * GoodsCateAllViewModel and reloads through onRefresh. Picking a category with children puts those
 * children straight into the list. The activity-scoped GoodsCateViewModel carries mHideSelectorM,
 * which shows or hides the top selector. A brand header inflated in setMoreTypeView is shown or
 * hidden from beanM, so it must exist before beanM emits.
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
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.GoodsItem
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.holder.OtherListStyle
import com.jaldabex.library.base.formatGoodsQjPrice
import com.jaldabex.library.base.setShopFonntsNumBold
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.GoodsCateBeanItem
import com.valvoza.shuzhigyl.bean.GoodsCateItem
import com.valvoza.shuzhigyl.databinding.HeadBrandSmallBinding
import com.valvoza.shuzhigyl.databinding.ItemCateBinding
import com.valvoza.shuzhigyl.databinding.ItemCateChildBinding
import com.valvoza.shuzhigyl.databinding.ItemGoodsCateAllBinding
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import com.valvoza.shuzhigyl.main.activity.GoodsDetailActivity
import com.valvoza.shuzhigyl.main.activity.GoodsListCateActivity
import com.valvoza.shuzhigyl.main.holder.GoodsAddCartPopHolder
import com.valvoza.shuzhigyl.main.holder.GoodsCateSelectorHolder
import com.valvoza.shuzhigyl.main.holder.GoodsCateSelectorLeftHolder
import com.valvoza.shuzhigyl.main.addCart
import com.valvoza.shuzhigyl.viewmodel.GoodsCateAllViewModel
import com.valvoza.shuzhigyl.viewmodel.GoodsCateViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerMultiAdapter
import tools.shenle.slbaseandroid.databinding.BaseRecycleviewNotitleBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * Description  分类所有商品
 */
class GoodsCateAllFragment :
    BaseMVVMRecycleFragment<Any, GoodsCateAllViewModel, ViewBinding>(),
    OtherListStyle {

    /**
     * Comes from the host activity's scope through Koin, so mHideSelectorM is shared with whatever
     * else uses that activity view model. It is resolved lazily on first access without locking.
     */
    val mActivityViewModel: GoodsCateViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel()
    }

    /**
     * The fragment's own view model, resolved lazily under a lock. It holds the filter values, the
     * category list and the loaded beans.
     */
    override val mViewModel: GoodsCateAllViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel()
    }

    /**
     * Created in initflTop. It is null until then, so every use here goes through a safe call.
     */
    private var goodsCateSelectorHolder: GoodsCateSelectorHolder? = null
    /**
     * Created in initflLeft. Its callback drives every category switch.
     */
    private var goodsCateSelectorLeftHolder: GoodsCateSelectorLeftHolder? = null
    /**
     * Handed to addCart on each add-to-cart tap and replaced by the value addCart returns, so the
     * next tap gets the last holder back.
     */
    var goodsAddCartPopHolder: GoodsAddCartPopHolder? = null

    //品牌头部
    var headBinding: HeadBrandSmallBinding? = null

    override fun setFGLine(rv: RecyclerView) {
    }

    /**
     * setMoreTypeView sets item types only when the adapter is a DefaultRecyclerMultiAdapter.
     */
    override fun isMulti(): Boolean = true

    override fun initListener() {
        super.initListener()
        // A true value hides the top selector and false shows it. The left-selector callback sets
        // this value, as does any other user of the shared activity view model.
        mActivityViewModel.mHideSelectorM.observe(this) {
            goodsCateSelectorHolder?.rootView?.visibility = if (it) View.GONE else View.VISIBLE
        }
        // Feeds the brand and tag options into the top selector. A null bean passes null for both
        // lists.
        mViewModel.titleBeanM.observe(this) {

            goodsCateSelectorHolder?.setBrandData(it?.brand_list)
            goodsCateSelectorHolder?.setTagData(it?.tag_list)
        }
        mViewModel.beanM.observe(this) {
            // A non-null brand_info shows the header with logo, name and goods count, and
            // otherwise it hides the header. The !! needs headBinding already set by
            // setMoreTypeView.
            it.brand_info?.let { brandInfo ->
                headBinding!!.root.visibility = View.VISIBLE
                loadImage(brandInfo.brand_logo, headBinding!!.ivBrandPhoto, CenterCrop())
                headBinding!!.tvBrandName.text = "品牌名称: ${brandInfo.brand_name}"
                headBinding!!.tvBrandNum.text = "商品数量: ${brandInfo.goods_number}"
            } ?: let {
                headBinding!!.root.visibility = View.GONE
            }
        }
    }

    override fun initflTop(fl: FrameLayout) {
        // Each change in the top selector stores all four filter values in the view model before
        // onRefresh, so the reload sees brand, tag, sort and direction together.
        goodsCateSelectorHolder = GoodsCateSelectorHolder(this) { brand, tag, sort, desc ->
            mViewModel.setBrand(brand)
            mViewModel.setTag(tag)
            mViewModel.setSort(sort)
            mViewModel.setDesc(desc)
            onRefresh()
        }
        fl.addView(goodsCateSelectorHolder!!.rootView)
        // Primes the selector with an empty value once its view is in the container.
        goodsCateSelectorHolder!!.setData("")
    }

    override fun initflLeft(fl: FrameLayout) {
        // The i argument indexes mViewModel.cateListM, and itemPosition is not used here.
        goodsCateSelectorLeftHolder = GoodsCateSelectorLeftHolder(this) { bean, i, itemPosition ->
            if (bean.category == "全部商品") {
                goodsCateSelectorHolder?.clear()
                mActivityViewModel.mHideSelectorM.value = false
                binding.srlBaseRecycleview.setEnableRefresh(
                    true
                )

                binding.srlBaseRecycleview.setEnableRefresh(
                    true
                )
                mViewModel.setBrand("")
                mViewModel.setTag("")
                mViewModel.setSort("")
                mViewModel.setDesc("")
                mViewModel.setCategory_id("")
                onRefresh()
            } else {
                // The selector is hidden first, and only the no-children branch below shows it
                // again.
                mActivityViewModel.mHideSelectorM.value = true
                // cateListM must hold a list here and i must be a valid index in it, otherwise the
                // !! or the index access throws.
                if (mViewModel.cateListM.value!![i].child.isNullOrEmpty()) {
                    goodsCateSelectorHolder?.clear()
                    mActivityViewModel.mHideSelectorM.value = false
                    binding.srlBaseRecycleview.setEnableRefresh(
                        true
                    )
                    mViewModel.setBrand("")
                    mViewModel.setTag("")
                    mViewModel.setSort("")
                    mViewModel.setDesc("")
                    // A category without children becomes the category filter, and a null id falls
                    // back to "".
                    mViewModel.setCategory_id(mViewModel.cateListM.value!![i].id ?: "")
                    onRefresh()
                } else {
                    // The children are shown locally with no request. Refresh is disabled and
                    // load-more is ended so neither can replace them, and the brand header is
                    // hidden because these rows are category cards.
                    adapter?.setList(mViewModel.cateListM.value!![i].child)
                    binding.srlBaseRecycleview.setEnableRefresh(
                        false
                    )
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                    headBinding!!.root.visibility = View.GONE
                }
            }
        }
        // Fixes the left pane at 96 dp converted to pixels. The container's layoutParams must
        // already be set.
        fl.layoutParams.width = UIUtilsSl.dip2px(96)
        fl.addView(goodsCateSelectorLeftHolder!!.rootView)

    }

    override fun onItemClick(
        item: Any,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Only goods rows open the detail page here, and only when goods_id is non-null. Category
        // cards handle their own taps inside setData.
        if (item is GoodsItem) {
            item.goods_id?.also {
                GoodsDetailActivity.goHere(it)
            }
        }
    }

    override fun setData(
        itemViewBinding: ViewBinding,
        item: Any,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // A category card reuses the grid adapter already on rvChildCate when the row is recycled,
        // and only calls setList with the new children. Both the title tap and a child tap open
        // GoodsListCateActivity with "1" and the tapped category's id.
        if (itemViewBinding is ItemCateBinding && item is GoodsCateBeanItem) {

            itemViewBinding.tvGoodsItem.text = item.category
            itemViewBinding.tvGoodsItem.setOnClickListener {
                item.id?.also {
                    GoodsListCateActivity.goHere("1", category_id = it)
                }
            }
            ((itemViewBinding.rvChildCate.adapter
                ?: DefaultRecyclerAdapter.getInstanceGridLayout(
                    itemViewBinding.rvChildCate,
                    object : BaseAdapterInterface<GoodsCateItem, ItemCateChildBinding> {
                        override fun setData(
                            itemViewBinding: ItemCateChildBinding,
                            item: GoodsCateItem,
                            layoutPosition: Int,
                            itemViewType: Int,
                            helper: BaseViewHolder
                        ) {
                            loadImage(item.goods_thumbnail, itemViewBinding.ivChildItem, CenterCrop())
                            itemViewBinding.tvChildItem.text = item.category
                        }

                        override fun initItemViewBinding(
                            parent: ViewGroup,
                            viewType: Int
                        ): ItemCateChildBinding {
                            // Calls the generated static inflate through reflection, which is why
                            // the receiver is null. Passing false leaves attaching to the
                            // RecyclerView.
                            return ItemCateChildBinding::class.java.getMethod(
                                "inflate",
                                LayoutInflater::class.java,
                                ViewGroup::class.java,
                                Boolean::class.java
                            ).invoke(
                                null,
                                LayoutInflater.from(parent.context),
                                parent,
                                false
                            ) as ItemCateChildBinding
                        }

                    },
                    object : DefaultRecyclerAdapter.OnItemClick<GoodsCateItem> {
                        override fun onItemClick(
                            item: GoodsCateItem,
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            item.id?.also {
                                GoodsListCateActivity.goHere("1", category_id = it)
                            }
                        }
                    },
                    3,
                    0,
                )) as DefaultRecyclerAdapter<GoodsCateItem, ItemCateChildBinding>).setList(item.child)

        } else if (itemViewBinding is ItemGoodsCateAllBinding && item is GoodsItem) {
            // The sold-out marker shows only when is_sell_out is exactly "1".
            itemViewBinding.tvGoodsYsq.visibility =
                if (item.is_sell_out == "1") View.VISIBLE else View.GONE
            itemViewBinding.tvGoodsItem.text = item.goods_name
            loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
            // Formats the sale price range from min and max, with null bounds passed as empty
            // strings.
            itemViewBinding.tvPriceItem.formatGoodsQjPrice(
                item.sale_price_min ?: "",
                item.sale_price_max ?: "",
                16, 14
            )
            itemViewBinding.tvPriceItem.setShopFonntsNumBold()
            // Up to three tag views are used. With two tags, tvBq0 and tvBq1 show their text and
            // tvBq2 is hidden. A fourth tag or any later one is not shown.
            val tagLength = item.tag?.size ?: 0
            itemViewBinding.tvBq0.visibility = if (tagLength > 0) View.VISIBLE else View.GONE
            itemViewBinding.tvBq1.visibility = if (tagLength > 1) View.VISIBLE else View.GONE
            itemViewBinding.tvBq2.visibility = if (tagLength > 2) View.VISIBLE else View.GONE
            item.tag?.forEachIndexed { index, tag ->
                if (index == 0) {
                    itemViewBinding.tvBq0.text = tag.tag
                }
                if (index == 1) {
                    itemViewBinding.tvBq1.text = tag.tag
                }
                if (index == 2) {
                    itemViewBinding.tvBq2.text = tag.tag
                }
            }

            //加入购物车
            itemViewBinding.ivAddCartItem.setOnClickListener {

                // Needs mContext to be non-null and mViewModel to implement AddCartInterface,
                // otherwise the !! or the cast throws.
                goodsAddCartPopHolder = addCart(
                    mContext!!,
                    goodsAddCartPopHolder,
                    item.goods_id, null,
                    mViewModel as AddCartInterface
                )
            }
        }
    }

    override fun setMoreTypeView(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        rv: RecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        if (adapter is DefaultRecyclerMultiAdapter<Any, *>) {
            // Decides the row type by the item's class, so the same list can hold goods or
            // category cards. For example, after a parent category is chosen every row is a
            // GoodsCateBeanItem and maps to TYPE_CATE. Goods rows map to TYPE_ALL.
            adapter.setMultiTypeDelegate(object : BaseMultiTypeDelegate<Any>() {
                override fun getItemType(data: List<Any>, position: Int): Int {
                    return if (data[position] is GoodsCateBeanItem) TYPE_CATE else TYPE_ALL
                }
            })
            // Links each type id to its layout. initItemViewBinding must inflate the matching
            // binding for the same ids.
            adapter.getMultiTypeDelegate()?.addItemType(
                TYPE_ALL, R.layout.item_goods_cate_all
            )?.addItemType(
                TYPE_CATE, R.layout.item_cate
            )
        }
        rv.setBackgroundColor(UIUtilsSl.getColor(R.color.white))
        //添加头布局
        headBinding = HeadBrandSmallBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(
            null,
            LayoutInflater.from(rv.context),
            rv,
            false
        ) as HeadBrandSmallBinding

        adapter.addHeaderView(headBinding!!.root)
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        // TYPE_CATE rows get the category card binding, and every other view type gets the goods
        // row binding.
        return if (viewType == TYPE_CATE) {
            ItemCateBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(
                null,
                LayoutInflater.from(parent.context),
                parent,
                false
            ) as ItemCateBinding
        } else {
            ItemGoodsCateAllBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(
                null,
                LayoutInflater.from(parent.context),
                parent,
                false
            ) as ItemGoodsCateAllBinding
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the header reference with the view. Any later !! use of headBinding would throw
        // until setMoreTypeView sets it again.
        headBinding = null
    }

    companion object {
        /**
         * Row type ids shared by the multi-type delegate and initItemViewBinding.
         */
        const val TYPE_ALL = 0
        const val TYPE_CATE = 1
        /**
         * Creates the fragment with no arguments. Its state comes from the view models and the
         * selector holders.
         */
        fun getInstance(): GoodsCateAllFragment {
            return GoodsCateAllFragment()
        }
    }

}
