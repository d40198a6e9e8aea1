/*
 * Shows the purchase cart: a main list that mixes an activity header, cart goods rows and the gift
 * list, plus a footer list of invalid goods. Loading runs onRefresh → mViewModel.getCartList → the
 * cartBeanM observer, which rebuilds mainList, the footer, the totals and the shared cart count in
 * MainViewModel. Row checkboxes and the select-all box write the per-item flags and keep each
 * other in step through isCheckAll and the isAllClick flag. mViewModel.isEdit is shared state: it
 * decides whether selection uses is_del_choose (delete mode, local only) or is_choose (sent to the
 * server), and what the bottom button does.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.dp
import com.google.android.material.button.MaterialButton
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaldabex.library.base.setTextNameAndSpec
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.CartActInfoItem
import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.databinding.FootSxCartBinding
import com.valvoza.shuzhigyl.databinding.FragmentHomeCartBinding
import com.valvoza.shuzhigyl.databinding.ItemCartBinding
import com.valvoza.shuzhigyl.databinding.ItemCartGoodsBinding
import com.valvoza.shuzhigyl.databinding.ItemCartGoodsMzBinding
import com.valvoza.shuzhigyl.databinding.ItemSxCartBinding
import com.valvoza.shuzhigyl.main.showShop
import com.valvoza.shuzhigyl.main.activity.ConfirmOrderActivity
import com.valvoza.shuzhigyl.viewmodel.HomeCartViewModel
import com.valvoza.shuzhigyl.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerMultiAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.extensions.setTextWith0Visible
import tools.shenle.slbaseandroid.baseall.setBar
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 首页 采购车
 */
class HomeCartFragment : BaseMVVMFragment<HomeCartViewModel, FragmentHomeCartBinding>(),
    MultiplesStatusViewInterface {
    /**
     * attachToRoot is false, so the container only supplies layout params and the view is not
     * added to it here.
     */
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeCartBinding {
        return FragmentHomeCartBinding.inflate(inflater, container, false)
    }


    /**
     * Koin's viewModel() scopes this ViewModel to the fragment; the MainViewModel below comes from
     * sharedViewModel and is the activity's instance.
     */
    override val mViewModel: HomeCartViewModel by viewModel()

    companion object {
        // Lives in the companion, so one flag is shared by every instance; onResume clears it and
        // reloads the list when it is true.
        var needRefresh = false
        // Puts someId into the arguments under "some_id"; a null id is stored as a null value.
        fun getInstance(someId: String? = null): HomeCartFragment {
            return HomeCartFragment().apply {
                arguments = Bundle().apply {
                    putString("some_id", someId)
                }
            }
        }
    }

    val mainViewModel by sharedViewModel<MainViewModel>()
    override fun initView() {
        super.initView()
        // Also creates the invalid-goods footer and its adapter, so both exist once initView has
        // returned.
        initMainAdapter()
    }


    /**
     * Items are mixed: a CartActInfo header, CartGoodsBean rows, and the gift list as one
     * entry.
     */
    var adapter: DefaultRecyclerMultiAdapter<Any, ViewBinding>? = null
    private fun initMainAdapter() {
        // Uses a linear multi-type adapter with a 10-pixel transparent divider;
        // CartItemTypeDelegate picks the view type for each entry.
        adapter = DefaultRecyclerAdapter.getInstanceMultiLinearLayout(
            binding.rvBaseRecycleview,
            CartMainAdapterDelegate(this),
            fgLineDrawable = R.drawable.fenge_line_10_tran,
            doMulitType = { it.setMultiTypeDelegate(CartItemTypeDelegate()) }
        )
        initFootAdapter()
    }

    var footSxCartBinding: FootSxCartBinding? = null

    private fun initFootAdapter() {
        // Lets the footer show together with the empty view, so the invalid-goods list still
        // appears when there are no valid goods.
        adapter?.footerWithEmptyEnable = true
        // Inflated without a parent; it is added as a footer only when the cart holds invalid
        // goods, and it is released in onDestroyView.
        footSxCartBinding = FootSxCartBinding.inflate(requireActivity().layoutInflater)
        footSxCartBinding!!.tvSxClear.setOnClickListener {
            // Clears the invalid goods by passing a null cart id and flag 1, not a list of ids.
            mViewModel.delCartGoods(null, 1)
        }
        // The result is kept in footSxAdapter, which the cartBeanM observer fills with
        // cart_list_invalid.
        footSxAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            footSxCartBinding!!.rvSxRecycleview,
            object : BaseAdapterInterface<CartGoodsBean, ItemSxCartBinding> {
                override fun setData(
                    itemViewBinding: ItemSxCartBinding,
                    item: CartGoodsBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // The name and spec text gets the screen width less 168 dp, the room left
                    // beside the image and other controls.
                    setTextNameAndSpec(
                        UIUtilsSl.screenWidth - UIUtilsSl.dip2px(168),
                        itemViewBinding.tvGoodsItem,
                        item.goods_name!!,
                        item.sku_name!!
                    )
                    this@HomeCartFragment.loadImage(
                        item.goods_thumbnail,
                        itemViewBinding.ivGoodsItem,
                        CenterCrop(),
                        false
                    )
                    //商品编号
                    itemViewBinding.tvGoodsSn.text = item.sku_sn
                    //单位
                    val unitName =
                        item.unit?.firstOrNull { it.unit_id == item.unit_id }?.let { it.unit_name!! } ?: ""

                    // The unit name is the first unit whose unit_id matches the item's unit_id. It
                    // is an empty string when there is no unit list or no match.
                    itemViewBinding.tvGoodsDesc.text = unitName
                    //失效状态
                    itemViewBinding.tvGoodsState.text = item.invalid_name
                    //数量
                    itemViewBinding.tvGoodsNum.text = "x ${item.goods_number}"

                    // The collect button is shown only when the invalid state text is exactly
                    // "已售罄".
                    itemViewBinding.tvGoodsCollect.visibility =
                        if (item.invalid_name == "已售罄") View.VISIBLE else View.GONE


                    //是否收藏加载
                    itemViewBinding.tvGoodsCollect.text =
                        if (item.is_collection == 0) "加入收藏夹" else "已加入收藏夹"
                    // Has no effect once the goods are collected. On success the callback sets
                    // is_collection to 1 and updates the label in place, without rebinding the
                    // row.
                    itemViewBinding.tvGoodsCollect.setOnClickListener {
                        if (item.is_collection == 0) {
                            mViewModel.collectGoods(item.goods_id) {
                                item.is_collection = 1
                                itemViewBinding.tvGoodsCollect.text = "已加入收藏夹"
                            }
                        }
                    }
                }


                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemSxCartBinding {
                    return ItemSxCartBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }
            })


    }

    /**
     * Does nothing when num equals the current goods_number; a null goods_number counts as a
     * change. A num of 0 opens a confirm dialog that deletes by cart_id; any other value is sent
     * as the new quantity.
     */
    fun changeNumPrice(item: CartGoodsBean, num: Int, layoutPosition: Int) {
        if (item.goods_number == null || item.goods_number != num) {
            if (num == 0) {
                delTc = showMsgTC(requireActivity(), delTc, {
                    mViewModel.delCartGoods(item.cart_id)
                }, "提示").setShowDsc("确定要从采购车中移除该商品吗？")
            } else {
                mViewModel.changeCartNum(item.cart_id, num)
            }
        }
    }

    /**
     * 改变商品购买数量
     */
    fun editBuyNum(
        itemViewBinding: ItemCartBinding,
        num: Int,
        item: CartGoodsBean,
        unitName: String,
        showToast: Boolean = true
    ): Int {
        //最大起购量
        val max = if (item.stock_number > item.max_volume && item.max_volume != 0) {
            // The upper bound is max_volume when it is non-zero and below the stock, otherwise the
            // stock. For example, stock 50 and max_volume 20 give 20; max_volume 0 gives 50.
            item.max_volume
        } else item.stock_number
        var finalNum = num
        // Inconsistent limits: if a non-zero quantity is asked for while max_volume is below
        // min_volume, the method shows an error and returns the current goods_number unchanged.
        if (finalNum != 0 && item.max_volume != 0 && item.max_volume < item.min_volume) {
            //最小购买量大于最大购买量
            (requireActivity() as BaseActivitySl<*>).showToast("系统错误，限采量小于最小购买量")
            return item.goods_number!!
        }

        // In the same way, a stock below min_volume refuses any non-zero quantity and keeps the
        // current count.
        if (finalNum != 0 && item.min_volume != 0 && item.stock_number < item.min_volume) {
            //最小购买量大于库存数
            (requireActivity() as BaseActivitySl<*>).showToast("系统错误，库存数小于最小购买量")
            return item.goods_number!!
        }


        // Only the first matching branch clamps: stock first (down to the max bound), then
        // max_volume, then min_volume. The min check skips 0, so 0 passes through for removal.
        // With stock 30, max 20 and min 5: 40 becomes 20, 25 becomes 20, 3 becomes 5, and 0 stays
        // 0.
        if (finalNum > item.stock_number) {
            if (showToast)
                (requireActivity() as BaseActivitySl<*>).showToast("订购数不能大于库存数${item.stock_number}/$unitName")
            finalNum = max
        } else if (finalNum > item.max_volume && item.max_volume != 0) {
            if (showToast)
                (requireActivity() as BaseActivitySl<*>).showToast("订购数不能大于限采量${item.max_volume}/$unitName")
            finalNum = item.max_volume
        } else if (finalNum < item.min_volume && item.min_volume != 0 && finalNum != 0) {
            if (showToast)
                (requireActivity() as BaseActivitySl<*>).showToast("订购数不能小于起采量${item.min_volume}/$unitName")
            finalNum = item.min_volume
        }

        // Plus stays enabled only while the result is below the stock and below max_volume, where
        // 0 means no limit. At 20 with max_volume 20, plus is disabled; minus is disabled only at
        // 0.
        itemViewBinding.ivItemAdd.isEnabled =
            finalNum < item.stock_number && (item.max_volume == 0 || finalNum < item.max_volume)//控制加号
        itemViewBinding.ivItemCut.isEnabled =
            finalNum > 0//控制减号

        return finalNum
    }

    /**
     * Builds a nested list for one RecyclerView. CartActInfoItem entries use view type 1 (activity
     * badge plus discount lines), and all other entries use type 0 (a goods row).
     */
    fun initItemGoodsAdapter(rv: RecyclerView): DefaultRecyclerMultiAdapter<Any, ViewBinding> {
        return DefaultRecyclerAdapter.getInstanceMultiLinearLayout(
            rv,
            object : BaseAdapterInterface<Any, ViewBinding> {
                override fun setData(
                    itemViewBinding: ViewBinding,
                    item: Any,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {

                    // A gift row (is_gift above 0) hides its checkbox with INVISIBLE, so the space
                    // stays and the row keeps its alignment.
                    if (itemViewBinding is ItemCartGoodsBinding && item is CartGoodsBean) {
                        itemViewBinding.cbSingle.visibility =
                            if (item.is_gift?.toInt() ?: 0 > 0) View.INVISIBLE else View.VISIBLE
                        //控制选中
                        itemViewBinding.cbSingle.getTag()?.let {
                            if(it is MaterialButton.OnCheckedChangeListener)
                                itemViewBinding.cbSingle.removeOnCheckedChangeListener(it)
                        }
                        // Delete mode shows is_del_choose and normal mode shows is_choose == 1, so
                        // switching modes and rebinding shows the other selection.
                        itemViewBinding.cbSingle.isChecked = if (mViewModel.isEdit) {
                            item.is_del_choose
                        } else {
                            item.is_choose == 1
                        }
                        //选中事件
                        val onCheckedChangeListener = MaterialButton.OnCheckedChangeListener { buttonView, isChecked ->
                            if(mViewModel.isEdit){
                                // In delete mode the choice is only stored on the item; nothing is
                                // sent until the delete button is pressed.
                                item.is_del_choose = isChecked
                            }else{
                                item.is_choose = if(isChecked) 1 else 0
                            }
                            // Brings the select-all box up to date after each single change,
                            // before any server call.
                            isCheckAll()
                            if (!mViewModel.isEdit)
                                // Only normal-mode selection is sent to the server, one cart id at
                                // a time.
                                mViewModel.changeCheck(item.cart_id,isChecked)

                        }
                        itemViewBinding.cbSingle.getTag()?.let {
                            if(it is MaterialButton.OnCheckedChangeListener)
                                itemViewBinding.cbSingle.removeOnCheckedChangeListener(it)
                        }
                        // Storing the listener in the tag is what lets the next bind of this view
                        // find and remove it.
                        itemViewBinding.cbSingle.tag = onCheckedChangeListener
                        itemViewBinding.cbSingle.addOnCheckedChangeListener(onCheckedChangeListener)
                        this@HomeCartFragment.loadImage(
                            item.goods_thumbnail,
                            itemViewBinding.ivGoodsItem,
                            CenterCrop(),
                            false
                        )

                        (UIUtilsSl.screenWidth - 168.dp).let { max ->
                            setTextNameAndSpec(
                                max,
                                itemViewBinding.tvGoodsItem,
                                "${if (item.is_gift?.toInt() ?: 0 > 0) "【赠品】" else ""}${item.goods_name}",
                                item.sku_name!!
                            )
                        }

                        //单位
                        val unitName =
                            item.unit?.firstOrNull { it.unit_id == item.unit_id }?.let { it.unit_name!! } ?: ""
                        //库存
                        itemViewBinding.cbZp.visibility = View.GONE
                        itemViewBinding.tvGoodsSn.text = item.sku_sn
                        // Gift rows show the unit name in text_color_3; other rows show stock_name
                        // in text_color_2.
                        itemViewBinding.tvGoodsDesc.text =
                            if (item.is_gift?.toInt() ?: 0 > 0) unitName else item.stock_name
                        itemViewBinding.tvGoodsDesc.setTextColor(
                            UIUtilsSl.getColor(
                                if (item.is_gift?.toInt() ?: 0 > 0) R.color.text_color_3
                                else R.color.text_color_2
                            )
                        )
                        itemViewBinding.tvGoodsNum.text = "x ${item.goods_number}"

                    } else if (itemViewBinding is ItemCartGoodsMzBinding && item is CartActInfoItem) {
                        // The discount list reuses the adapter already attached to rvMz if there
                        // is one, and otherwise creates one. Either way its data is replaced with
                        // item.discount.
                        itemViewBinding.tvMz.text = item.angle_mark
                        (itemViewBinding.rvMz.adapter as DefaultRecyclerAdapter<Any, ViewBinding>?
                            ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                                itemViewBinding.rvMz,
                                discountAdapterInterface()
                            )).setList(item.discount)
                    }


                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ViewBinding {
                    // Type 1 matches getItemType below: it inflates the activity layout, and every
                    // other type inflates a goods row.
                    return (if (viewType == 1)
                        ItemCartGoodsMzBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    else ItemCartGoodsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ))
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<Any> {},
            doMulitType = {
                it.setMultiTypeDelegate(object : BaseMultiTypeDelegate<Any>() {
                    // Entries that are CartActInfoItem get type 1 and all others get 0; this must
                    // agree with initItemViewBinding.
                    override fun getItemType(data: List<Any>, position: Int): Int =
                        if (data[position] is CartActInfoItem) 1 else 0
                })
            }
        )
    }

    //活动优惠明细
    private fun discountAdapterInterface(): BaseAdapterInterface<Any, ViewBinding> {
        // Each discount entry is shown as its toString() in a plain TextView built in code.
        return object : BaseAdapterInterface<Any, ViewBinding> {
            override fun setData(
                itemViewBinding: ViewBinding,
                item: Any,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                (itemViewBinding.root as TextView).text = item.toString()
            }

            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ): ViewBinding {
                val textView = TextView(parent.context)
                // The ViewBinding lambda returns that TextView as root, so setData can cast root
                // back to TextView.
                return ViewBinding { textView }
            }
        }
    }

    /**
     * Reused for every cartBeanM emission: it is cleared, refilled and handed to the main
     * adapter's setList.
     */
    val mainList = arrayListOf<Any>()

    /**
     * True when every non-gift CartGoodsBean is selected under the current mode. Headers, gift
     * lists and gifts count as selected, and null data gives true. Three goods with one unselected
     * give false.
     */
    private fun isCheckAll() {
        val isAll = this.adapter?.data?.all {
            //不是赠品的商品需全部选中
            if (it is CartGoodsBean && (it.is_gift?.toInt() ?: 0) == 0) {
                if (mViewModel.isEdit) it.is_del_choose else it.is_choose == 1
            } else {
                true
            }
        } ?: true

        // isAllClick is cleared only when the box will really change, because only then does the
        // listener run and set the flag back to true. If it were cleared with no change, the next
        // user tap would be treated as programmatic and ignored.
        if (binding.cbAll.isChecked != isAll) {
            isAllClick = false
            binding.cbAll.isChecked = isAll
        }
    }

    var isAllClick: Boolean = true

    override fun initListener() {
        super.initListener()
        // When the user taps the box, the choice goes to all non-gift goods. Delete mode only
        // stores flags and rebinds. Normal mode sends every affected id in one changeCheck call.
        binding.cbAll.addOnCheckedChangeListener { buttonView, isChecked ->
            if (isAllClick) {//由用户点击全选触发
                var ids = ""
                this.adapter?.run {
                        data?.forEach {
                            if (it is CartGoodsBean && (it.is_gift?.toInt() ?: 0) == 0) {
                                if (mViewModel.isEdit) {
                                    it.is_del_choose = isChecked
                                } else {
                                    // Adds a comma before every id except the first: ids 12 then
                                    // 15 give "12,15".
                                    ids += if(ids.isNotEmpty()) "," else ""
                                    ids += it.cart_id
                                    it.is_choose = if(isChecked) 1 else 0
                                }
                            }
                        }
                }
                if(mViewModel.isEdit) {
                    adapter?.notifyDataSetChanged()
                }else{
                    mViewModel.changeCheck(ids,isChecked)
                }

            }
            // Reset after every callback, so programmatic and user changes are told apart one at a
            // time.
            isAllClick = true
        }
        // Toggles edit mode. Entering it hides the totals, labels the buttons Save and Delete, and
        // rebinds; leaving it restores Edit and Order. The rebind switches each checkbox to the
        // other selection flag.
        binding.tvEdit.setOnClickListener {
            if (mViewModel.isEdit) {
                //退出编辑模式
                mViewModel.isEdit = false
                binding.llZj.visibility = View.VISIBLE
                binding.tvEdit.setText("编辑")
                binding.tvEdit.setTextColor(
                    UIUtilsSl.getColor(
                        R.color.text_color_1
                    )
                )
            binding.tvOk.setText("下单")
            adapter?.notifyDataSetChanged()

        } else {
            mViewModel.isEdit = true
            binding.llZj.visibility = View.GONE
            binding.tvEdit.setText("保存")
            binding.tvEdit.setTextColor(UIUtilsSl.getColor(R.color.main))
            binding.tvOk.setText("删除")
            adapter?.notifyDataSetChanged()
        }
    }

        binding.multipleStatusView.setEmptyClickListener {
            showShop()
        }
        // In delete mode it collects the non-gift goods marked is_del_choose as a comma-separated
        // string and asks for confirmation first. Otherwise it sends the selected non-gift cart
        // ids to checkout as a JSON array, such as ["12","15"].
        binding.tvOk.setOnClickListenerOnce {
            if (mViewModel.isEdit) {
                //删除
                var ids = ""
                this.adapter?.run {
                        data?.forEach {
                            if (it is CartGoodsBean && (it.is_gift?.toInt() ?: 0) == 0 && it.is_del_choose) {
                                //不是赠品，并选中
                                ids += if(ids.isNotEmpty()) "," else ""
                                ids += it.cart_id
                            }
                        }

                }
                if (ids.isNotEmpty()) {

                    // delTc is passed back in and the returned dialog stored, so later calls get
                    // the dialog from the previous call.
                    delTc = showMsgTC(requireActivity(), delTc, {
                        mViewModel.delCartGoods(ids)
                    }, "提示").setShowDsc("确定要从采购车中移除该商品吗？")

                } else {
                    showToast("至少选择一个商品")
                }
            } else {//结算
                val ids = arrayListOf<String>()
                this.adapter?.run {
                        data?.forEach {
                            if (it is CartGoodsBean && (it.is_gift?.toInt() ?: 0) == 0 && it.is_choose == 1) {
                                //不是赠品，并选中
                                ids.add(it.cart_id!!)
                            }
                        }

                }
                if (ids.isNotEmpty()) {
                    mViewModel.checkout(GsonUtils.toJson(ids))

                } else {
                    showToast("至少选择一个商品！")
                }
            }
        }
        // Rebuilds everything from scratch: the footer is removed and mainList cleared before the
        // new content is added. The order is the activity header, then the valid goods, then the
        // gift list.
        mViewModel.cartBeanM.observe(this) { it ->
            this.adapter?.removeAllFooterView()
            this.mainList.clear()
            // The bottom bar is hidden when there are no valid goods. The empty state appears only
            // when there are no invalid goods either.
            if (it?.cart_list.isNullOrEmpty()) {
                binding.rlBottom.visibility = View.GONE
                if (it?.cart_list_invalid.isNullOrEmpty())
                    showEmpty()
            } else
                binding.rlBottom.visibility = View.VISIBLE
            // A null cart, or one with no valid and no invalid goods, resets the shared cart count
            // to 0 and clears the list.
            if (it == null || (it.cart_list.isNullOrEmpty() && it.cart_list_invalid.isNullOrEmpty())) {
                mainViewModel.cartNumM.value = 0
                this.adapter?.setList(null)
            } else {
                it.order_act_info?.run {
                    mainList.add(this)
                }

                if (!it.cart_list.isNullOrEmpty())
                    mainList.addAll(it.cart_list!!)

                if (!it.order_gift_goods.isNullOrEmpty())
                    // The whole gift list goes in as a single entry, not one entry per gift.
                    mainList.add(it.order_gift_goods!!)

                this.adapter?.setList(mainList)

                // The footer is added and filled only for a non-empty invalid list; its title
                // shows the count, for example "失效商品3件".
                it.cart_list_invalid?.takeIf { list -> list.isNotEmpty() }?.let { invalidList ->
                    footSxCartBinding?.tvSxName?.text = "失效商品${invalidList.size}件"
                    this@HomeCartFragment.adapter?.addFooterView(footSxCartBinding!!.root)
                    footSxAdapter?.setList(invalidList)
                }

                // Runs after setList, so the select-all box reflects the new data.
                isCheckAll()

                // Each reload leaves edit mode and restores the normal labels, so the UI matches
                // isEdit.
                mViewModel.isEdit = false
                binding.tvEdit.setText("编辑")
                binding.tvEdit.setTextColor(
                    UIUtilsSl.getColor(
                        R.color.text_color_1
                    )
                )
                binding.tvOk.setText("下单")
                binding.llZj.visibility = View.VISIBLE
                // A missing order amount is formatted as "0".
                binding.tvZj.text = UIUtilsSl.formatPrice(it.order_amount ?: "0")
                binding.tvYyh.setTextWith0Visible(
                    it.discount_amount,
                    "已优惠：${UIUtilsSl.formatPrice(it.discount_amount ?: "0")}"
                )
                // Publishes the cart count to the activity-scoped MainViewModel.
                mainViewModel.cartNumM.value = it.cart_number
            }
        }
        mViewModel.checkOutM.observe(this) {
            // The checkout result is serialized to JSON and passed to ConfirmOrderActivity.goHere.
            ConfirmOrderActivity.goHere(GsonUtils.toJson(it))
        }

        // The first load starts after the observers above are registered.
        onRefresh()
    }

    var delTc: BaseMessageDialog? = null
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun getRefreshView(): SmartRefreshLayout = binding.srlBaseRecycleview
    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so a single request is made for each time the flag
        // is set.
        if (needRefresh) {
            //重新请求列表
            needRefresh = false
            onRefresh()
        }

        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        binding.vStatus.setBar()
    }

    override fun onRefresh() {
        mViewModel.getCartList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the footer binding along with the fragment's view; initFootAdapter inflates a new
        // one the next time the view is created.
        footSxCartBinding = null
    }

    //失效商品
    var footSxAdapter: DefaultRecyclerAdapter<CartGoodsBean, ItemSxCartBinding>? = null
}
