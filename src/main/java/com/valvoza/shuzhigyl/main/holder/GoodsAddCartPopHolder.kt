/*
 * Shows a bottom popup where the user picks a unit tab for one goods item, edits a purchase count
 * on each SKU row, and submits every row with a positive count to the cart. show() stores the
 * goods id, asks the view model for data and builds the popup once. The observed addCartInfoListM
 * list goes to setArrData, which restores the remembered tab and row and rebuilds the tabs;
 * selecting a tab fills the list. Count edits are clamped by editBuyNum and editBuyNumJ and passed
 * to the view model through changeNumPrice. The tab listener, row binding and row clicks share
 * currentIndex, currentSelect and current_sku_id.
 */
package com.valvoza.shuzhigyl.main.holder

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.jaldabex.library.base.bean.Attr
import com.jaldabex.library.base.bean.UnitValue
import com.jaldabex.library.base.databinding.ItemTagMzBinding
import com.jaldabex.library.base.setShopFonntsNumBold
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ItemSelectGoodsSpecBinding
import com.valvoza.shuzhigyl.databinding.PopSelectGoodsSpecBinding
import com.valvoza.shuzhigyl.inteface.AddCartGoodsBean
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.tool.SoftKeyboardHelper
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class GoodsAddCartPopHolder(
    activity: BaseActivitySl<*>,
    val mViewModel: AddCartInterface,
    val back: ((UnitValue) -> Unit)?
) : BaseRecycleViewDataVBHolderSl<UnitValue, ItemSelectGoodsSpecBinding>(activity) {
    /**
     * Created on the first show() and reused by later shows.
     */
    private var pop: BasePopupWindow? = null
    /**
     * Inflated by whichever of getRootView or getRecyclerView runs first, so both return views of
     * the same inflated layout.
     */
    var bindingNew: PopSelectGoodsSpecBinding? = null
    var goodsId: String? = null
    /**
     * The SKU to restore when setArrData receives a list. It is set by show(), by tab selection
     * and by row clicks.
     */
    private var current_sku_id: String? = null
    /**
     * One Attr per tab; each Attr's unit_value list holds the rows shown for that tab.
     */
    var allList: List<Attr>? = null
    /**
     * Position of the tab last handled by tabSelector. At -1 no tab matches, so the first
     * selection always takes the reset branch.
     */
    var currentIndex = -1
    /**
     * Index of the selected row within the current tab. That row is bound with rlItemArr and
     * vItemArrLine disabled, and its count field takes focus.
     */
    var currentSelect = 0
    val tabSelector = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Child 1 of the tab view is styled as the label; when the tab view has no second
            // child, styling is skipped.
            val childAt = tab.view.getChildAt(1) as TextView?
            if (childAt != null) {
                childAt.setTextColor(
                    UIUtilsSl.getColor(R.color.text_color_1)
                )
                childAt.textSize = 14f
                childAt.typeface = Typeface.DEFAULT
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            val childAt = tab.view.getChildAt(1) as TextView?
            if (childAt != null) {
                childAt.setTextColor(
                    UIUtilsSl.getColor(R.color.main)
                )
                childAt.textSize = 16f
                childAt.typeface = Typeface.DEFAULT_BOLD
            }
            // A different tab resets the row choice to the first unit. The same tab whose rows
            // are not shown yet keeps the currentSelect restored by setArrData. currentIndex is only
            // updated after this check.
            if (currentIndex != tab.position) {
                currentSelect = 0
                // Requires every tab's unit_value to be non-null and non-empty, because row 0 is
                // read directly.
                val currentList = allList!![tab.position].unit_value!!
                val currentItem = currentList[0]
                current_sku_id = currentItem.sku_id
                initInfo(currentItem)
                setData(currentList)
                getFinalPrice()
            } else if (data !== allList!![tab.position].unit_value) {
                val currentList = allList!![tab.position].unit_value!!
                val currentItem = currentList[currentSelect]
                current_sku_id = currentItem.sku_id
                initInfo(currentItem)
                setData(currentList)
                getFinalPrice()
            }
            // Recorded only after both checks, so they compare against the previously handled tab.
            currentIndex = tab.position
        }
    }

    init {
        currentIndex = -1
        // All three observers are tied to the activity's lifecycle, so updates stop once it is
        // destroyed.
        mViewModel.addCartInfoListM.observe(activity as LifecycleOwner) {
            setArrData(it)
        }
        mViewModel.changeCartNumM.observe(activity as LifecycleOwner) {
            // -1 marks a value already handled. The observer writes -1 back after using a
            // position, and the dispatch that write triggers is then skipped.
            if (it == null || it != -1) {
                mViewModel.changeCartNumM.value = -1
                getFinalPrice()
                // The value is a row position, so only that row is rebound to show its new count.
                adapter?.notifyItemChanged(it!!)
            }
        }
        mViewModel.addCartSuccessM.observe(activity as LifecycleOwner) {
            dismiss()
        }
    }

    /**
     * Example: with current_sku_id in tab 1, row 2, the scan sets currentIndex=1 and
     * currentSelect=2. initTab then selects tab 1, and because the index already matches, the
     * listener keeps row 2. If no row matches, both keep their previous values.
     */
    fun setArrData(it: List<Attr>?) {
        if (it != null) {
            if (!current_sku_id.isNullOrEmpty()) {
                it.forEachIndexed { i, v ->
                    v.unit_value?.forEachIndexed { j, value ->
                        if (value.sku_id == current_sku_id) {
                            currentIndex = i
                            currentSelect = j
                        }
                    }
                }
            } else {
                currentIndex = -1
                currentSelect = 0
            }
            allList = it
            // The header first shows row 0 of tab 0. The tab selection made in initTab then
            // overwrites it with the restored row.
            initInfo(it[0].unit_value!![0])
            initTab(it)
            getFinalPrice()
        }
    }

    private fun initTab(it: List<Attr>) {
        bindingNew!!.tabLayoutHome.removeAllTabs()
        bindingNew!!.tabLayoutHome.addOnTabSelectedListener(tabSelector)
        it.forEach { m ->
            val tab = bindingNew!!.tabLayoutHome.newTab()
                .setText(m.unit_name)
            // Adds 15dp of horizontal padding on each side of the tab.
            tab.view.setPadding(
                UIUtilsSl.dip2px(15), 0,
                UIUtilsSl.dip2px(15), 0
            )
            val childAt = tab.view.getChildAt(1) as TextView?
            if (childAt != null) {
                childAt.setTextColor(
                    UIUtilsSl.getColor(R.color.text_color_1)
                )
                childAt.textSize = 14f
                childAt.typeface = Typeface.DEFAULT
            }
            bindingNew!!.tabLayoutHome.addTab(
                tab, false
            )
        }
        // Tabs were added without selecting, so this single selection fires onTabSelected once.
        // It picks the tab restored by setArrData, or tab 0 when there is none.
        bindingNew!!.tabLayoutHome.selectTab(
            bindingNew!!.tabLayoutHome.getTabAt(currentIndex)
                ?: bindingNew!!.tabLayoutHome.getTabAt(0)
        )
    }

    /**
     * Every change of row (tab switch, row click, count field focus) passes through here. The
     * header shows the row's name and picture, and the back callback receives the row.
     */
    internal fun initInfo(item: UnitValue) {
        bindingNew!!.tvGoodsName.text = item.goods_name
        (activity as Activity).loadImage(
            item.goods_thumbnail,
            bindingNew!!.ivGoodsPhoto,
            CenterCrop(), false
        )
        back?.invoke(item)

    }

    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = PopSelectGoodsSpecBinding.inflate(getActivity().layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun initListener() {

    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = PopSelectGoodsSpecBinding.inflate(getActivity().layoutInflater)
        }
        return bindingNew!!.rvPop
    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun setFGLine(rv: RecyclerView) {
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<UnitValue, ItemSelectGoodsSpecBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // The list height stays between 2/5 and 4/5 of the screen; on a 2000 px screen that is 800
        // to 1600 px.
        rv.maxHeight = UIUtilsSl.getScreenHeight() * 4 / 5
        rv.minimumHeight = UIUtilsSl.getScreenHeight() * 2 / 5
        // Moving focus to the button first makes the focused count field lose focus, so its
        // listener applies the minimum-volume correction. The 50 ms delay lets that text change
        // run before the rows are read.
        bindingNew!!.tvSure.setOnClickListener {
            bindingNew!!.tvSure.getFocus()
            UIUtilsSl.postDelayed({
                // Only rows of the current tab with goods_num above zero are sent, each tagged
                // with the popup's goodsId.
                val addList = arrayListOf<AddCartGoodsBean>()
                adapter.data.forEach {
                    if (it.goods_num > 0) {
                        addList.add(
                            AddCartGoodsBean(
                                goodsId,
                                it.goods_num,
                                it.goods_sku_id,
                                it.unit_id
                            )
                        )
                    }
                }
                // When no row has a positive count, a toast is shown and no request is made.
                if (addList.size == 0) {
                    (getActivity() as BaseActivitySl<*>).showToast("至少添加一个商品")
                } else {
                    mViewModel.addCart(addList)
                }
            }, 50)


        }
        bindingNew!!.ivDelete.setOnClickListener {
            dismiss()
        }
        val skh = SoftKeyboardHelper(getActivity() as Context)
        skh.setKeyboardListener(bindingNew!!.root, object :
            SoftKeyboardHelper.SoftKeyboardListener {
            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {

            }

            // When the keyboard hides, focus moves to tvSure, so the edited field loses focus and
            // its correction runs.
            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                bindingNew!!.tvSure.getFocus()
            }
        })
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemSelectGoodsSpecBinding {
        return ItemSelectGoodsSpecBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    }

    override fun setData(
        itemViewBinding: ItemSelectGoodsSpecBinding,
        item: UnitValue,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.let {
            // Old tags are cleared because a recycled row view would still hold those of its
            // previous item.
            it.llBqGoodsItem.removeAllViews()
            item.sku_promotion?.forEach { m ->
                val bq = ItemTagMzBinding.inflate((getActivity() as Activity).layoutInflater)
                bq.tvBqMz.text = m.angle_mark
                it.llBqGoodsItem.addView(
                    bq.root
                )
            }
            item.goods_id = goodsId
            it.ivItemAdd.isEnabled = true
            // Only the currentSelect row is bound with these disabled; every other row is enabled.
            it.rlItemArr.isEnabled = layoutPosition != currentSelect
            it.vItemArrLine.isEnabled = layoutPosition != currentSelect
            //规格里显示
            it.tvArr.text = item.attr?.let { attr ->
                var arr = ""
                attr.forEachIndexed { index, attrX ->
                    arr += if (index % 2 != 0) {
                        "　　"
                    } else {
                        if (index != 0) {
                            "\n"
                        } else {
                            ""
                        }
                    }
                    arr += "${attrX.attr_name}:${attrX.item}"
                }
                arr
            }
            setShopFonntsNumBold(it.tvItemArrPrice)
            it.tvItemArrPrice.text =
                UIUtilsSl.formatMidPrice(item.sale_price!!.toString(), 12)
            it.tvItemArrKcNum.text = item.stock_name
            it.ivItemAdd.setOnClickListener { _ ->
                var cNum = try {
                    it.etItemNum.text.toString().toInt()
                } catch (e: Exception) {
                    0
                }

                // A text that does not parse counts as 0. With min_volume 5, "0" becomes 1, which
                // is below the minimum, so 5 is set. With min_volume 0, the count just goes up by
                // one.
                if (++cNum < item.min_volume && item.min_volume != 0) {
                    it.etItemNum.setText("${item.min_volume}")
                } else {
                    it.etItemNum.setText("$cNum")
                }
                if (!it.etItemNum.hasFocus) {
                    // Focusing the field runs its focus listener, which makes this row current.
                    it.etItemNum.requestFocus()
                }
            }
            it.ivItemCut.setOnClickListener { _ ->
                var cNum = try {
                    it.etItemNum.text.toString().toInt()
                } catch (e: Exception) {
                    0
                }
                // With min_volume 5, going down from 5 gives 4, which is below the minimum, so the
                // count drops straight to 0 and minus is disabled.
                if (--cNum < item.min_volume) {
                    it.ivItemCut.isEnabled = false
                    it.etItemNum.setText("0")
                } else {
                    it.etItemNum.setText("$cNum")
                }
                if (!it.etItemNum.hasFocus) {
                    it.etItemNum.requestFocus()
                }
            }
            it.etItemNum.setSelection(it.etItemNum.text.toString().length)

            // Listeners are removed before the count text is set, so the previous item's handlers
            // on a recycled view don't react to the new item's text.
            it.etItemNum.setTextAfterChange(null)
            it.etItemNum.setOnFocusChangeListenerClearEditText(null)
            it.etItemNum.setText(item.goods_num.toString())
            it.etItemNum.setOnFocusChangeListenerClearEditText { v, hasFocus ->
                if (!hasFocus) {
                    it.etItemNum.text?.toString()?.let { cNum ->
                        if (cNum.isEmpty()) {
                            it.etItemNum.setText("0")
                            it.etItemNum.setSelection(it.etItemNum.text.toString().length)
                        } else {
                            val cNum0 = cNum.toIntOrNull() ?: 0
                            val finalNum = editBuyNumJ(
                                itemViewBinding,
                                cNum0,
                                item,
                                cNum0 > 0
                            )
                            if (cNum0 != finalNum) {
                                it.etItemNum.setText("$finalNum")
                                it.etItemNum.setSelection(it.etItemNum.text.toString().length)
                            }
                        }
                    }
                } else {
                    // Gaining focus makes this row current and updates the header without
                    // rebinding the other rows.
                    currentSelect = layoutPosition
                    initInfo(item)
                }
                // The row's enabled state follows focus only while the sure button is not taking
                // focus.
                if (!bindingNew!!.tvSure.hasFocus()) {
                    it.rlItemArr.isEnabled = !hasFocus
                    it.vItemArrLine.isEnabled = !hasFocus
                }

            }

            it.etItemNum.setTextAfterChange { text ->
                if (is0Start(text)) {
                    it.etItemNum.setText(
                        text.toString().substring(1)
                    )
                    return@setTextAfterChange
                }
                if (text.isNotEmpty()) {
                    var cNum = try {
                        text.toString().toInt()
                    } catch (e: Exception) {
                        0
                    }
                    // If clamping changes the number, setText re-runs this watcher with the
                    // clamped value. Otherwise a changed count is sent only when it meets
                    // min_volume, the minimum is 0, or the count is 0. With minimum 5, typing 3
                    // sends nothing until focus loss raises it to 5.
                    val finalNum =
                        editBuyNum(itemViewBinding, cNum, item, cNum > 0)
                    if (cNum != finalNum) {
                        it.etItemNum.setText("$finalNum")
                        it.etItemNum.setSelection(it.etItemNum.text.toString().length)
                    } else if (finalNum != item.goods_num) {
                        if (finalNum >= item.min_volume || item.min_volume == 0 || finalNum == 0) {
                            cNum = finalNum
                            changeNumPrice(item, cNum, layoutPosition)
                            it.etItemNum.setSelection(it.etItemNum.text.toString().length)
                        }
                    } else {
                        // A count already equal to goods_num and zero only disables the minus
                        // button.
                        if (cNum == 0) {
                            it.ivItemCut.isEnabled = false
                        }
                        it.etItemNum.setSelection(it.etItemNum.text.toString().length)
                    }
                }
            }
            //当前选中项自动获取光标
            if (layoutPosition == currentSelect && !it.etItemNum.hasFocus) {
                it.etItemNum.requestFocus()
            }
        }
    }

    /**
     * 购物车订购数修改
     */
    internal fun changeNumPrice(item: UnitValue, cNum: Int, layoutPosition: Int) {
        // The view model is called only when the count differs from the stored goods_num.
        if (item.goods_num != cNum) {
            mViewModel.changeNum(item, cNum, layoutPosition)
        }
    }

    /**
     * Sums sale_price × goods_num over positive rows of the current tab, for example 2 × 3.5 + 1 ×
     * 10 = 17.0. A total of zero or less hides the total row with INVISIBLE, so it keeps its
     * layout space.
     */
    private fun getFinalPrice() {
        var finalPrice = 0f
        adapter?.data?.forEach {
            if (it.goods_num > 0) {
                finalPrice += it.sale_price!! * it.goods_num
            }
        }
        setShopFonntsNumBold(bindingNew!!.tvFinalPrice)
        bindingNew!!.tvFinalPrice.text =
            UIUtilsSl.formatMidPrice(finalPrice.toString(), 12)
        bindingNew!!.llHj.visibility = if (finalPrice <= 0) View.INVISIBLE else View.VISIBLE
    }

    /**
     * 购物车入口处理最大最小数量  添加删除/和点击时判断
     */
    internal fun editBuyNum(
        itemViewBinding: ItemSelectGoodsSpecBinding,
        cNum: Int,
        item: UnitValue,
        showToast: Boolean = true
    ): Int {
        var num = cNum
        // Checks run in this order: max below min gives 0; stock below min gives 0; a count above
        // stock becomes the smaller of stock and max; otherwise a count above max becomes max. A
        // max_volume of 0 means no purchase limit. Example: stock 8, max 6, count 10 gives 6.
        if (item.max_volume != 0 && item.max_volume < item.min_volume) {
            if (showToast) {
                (getActivity() as BaseActivitySl<*>?)!!.showToast("限采量小于最小购买量,不支持购买")
            }
            return 0
        } else if (item.min_volume != 0 && item.stock_number < item.min_volume) {
            if (showToast) {
                (getActivity() as BaseActivitySl<*>?)!!.showToast("库存数小于最小购买量,不支持购买")
            }
            return 0
        } else {
            if (num > item.stock_number) {
                if (showToast) {
                    (getActivity() as BaseActivitySl<*>?)!!.showToast("订购数不能大于库存数${item.stock_number}/${item.unit_name}")
                }
                if (item.stock_number > item.max_volume && item.max_volume != 0) {
                    num = item.max_volume
                } else {
                    num = item.stock_number
                }
            } else {
                if (num > item.max_volume && item.max_volume != 0) {
                    num = item.max_volume
                    if (showToast) {
                        (getActivity() as BaseActivitySl<*>?)!!.showToast("订购数不能大于限采量${num}/${item.unit_name}")
                    }
                }
            }
        }
        // Plus stays enabled only below both stock and any limit; minus only above zero.
        itemViewBinding.ivItemAdd.isEnabled =
            num < item.stock_number && (item.max_volume == 0 || num < item.max_volume)
        itemViewBinding.ivItemCut.isEnabled = num > 0

        return num
    }

    /**
     * 购物车失焦最小数处理
     */
    internal fun editBuyNumJ(
        itemViewBinding: ItemSelectGoodsSpecBinding,
        cNum: Int,
        item: UnitValue,
        showToast: Boolean = true
    ): Int {
        var num = cNum
        // Zero is left at zero, so clearing a row is allowed even when the item has a minimum.
        if (num < item.min_volume && item.min_volume != 0 && num != 0) {
            num = item.min_volume
            if (showToast) {
                (getActivity() as BaseActivitySl<*>?)!!.showToast("订购数不能小于起采量${num}/${item.unit_name}")
            }
        }

        return num
    }

    override fun onItemClick(
        item: UnitValue,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Both the old and the new position are rebound so their enabled states swap. The new
        // row's binding then requests focus because it now equals currentSelect.
        if (position != currentSelect) {
            val lastPosition = currentSelect
            currentSelect = position
            adapter?.notifyItemChanged(lastPosition)
            current_sku_id = item.sku_id
            initInfo(item)
            adapter?.notifyItemChanged(position)
        }
    }

    fun show(goodsId: String?, sku_id: String? = null) {
        this.goodsId = goodsId
        mViewModel.getAddCartInfo(goodsId)
        current_sku_id = sku_id
        if (pop == null) {
            // Built once with the shared root view as content, adapting to the soft keyboard and
            // anchored at the bottom.
            pop = object : BasePopupWindow(getActivity()) {}.apply {
                contentView = this@GoodsAddCartPopHolder.getRootView()
                setKeyboardAdaptive(true)
                setPopupGravity(Gravity.BOTTOM)
            }
        }
        pop?.showPopupWindow()
    }

    fun dismiss() {
        // Besides closing the popup, this asks the view model to cancel its add-cart info request.
        pop?.dismiss(true)
        mViewModel.cancleGetAddCartInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }
}
