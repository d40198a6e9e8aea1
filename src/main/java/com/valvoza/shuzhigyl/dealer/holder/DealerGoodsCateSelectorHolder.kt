/*
 * Keeps four filter values for a goods list: status type, tag, goods type and category id. Each
 * popup holder writes one of them, restyles its header row and, when it has a new value, reports
 * all four together through back. setTagData picks the tag row's mode: a null list fills the fixed
 * goods-type options, and any other list feeds the tag popup. The tag row's click handler then
 * opens whichever popup has data. refreshView syncs type from the holder's data without calling
 * back, and clear resets every field, popup and header.
 */
package com.valvoza.shuzhigyl.dealer.holder

import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.holder.GoodsCateSortPopHolder
import com.jaldabex.library.base.holder.GoodsCateTagPopHolder
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.HolerDealerGoodsCateSelectorBinding
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerGoodsCateSelectorHolder(val fragment: BaseFragmentSl<*, *>, val back: (String, String,String,String) -> Unit) : BaseHolderSl<HolerDealerGoodsCateSelectorBinding, String>(fragment) {
    /**
     * Defaults to "1", the first id that setTypeData loads, so init styles the type header as
     * selected from the start; clear restores this value.
     */
    var type = "1"
    var tag = ""
    var goods_type = ""
    var category_id = ""
    var popTypeHolder: GoodsCateSortPopHolder? = null
    var popGoodsTypeHolder: GoodsCateSortPopHolder? = null
    var popTagHolder: GoodsCateTagPopHolder? = null
    var popClassifyHolder: DealerGoodsCateClassifyPopHolder? = null

    init {
        binding.ivTypeCategory.setImageResource(R.drawable.btn_down_select)
        binding.tvTypeCategory.paint.isFakeBoldText = true
        binding.tvTypeCategory.setTextColor(UIUtilsSl.getColor(R.color.main))

        popTypeHolder =
            GoodsCateSortPopHolder(fragment) { sl: BaseBeanSl?, position: Int ->
                if (sl!=null){
                    binding.tvTypeCategory.text = sl.name
                    // A picked bean must have a non-null id, or the !! throws before back is
                    // called.
                    type = sl.id!!
                    back(type,tag,goods_type,category_id)
                }
                // Styling depends on whether type is non-empty, not on whether anything was
                // picked. A null argument therefore only restyles the header, for example swapping
                // the up arrow set by the click handler back to a down arrow.
                if (type.isNotEmpty()) {
                    binding.ivTypeCategory.setImageResource(R.drawable.btn_down_select)
                    binding.tvTypeCategory.paint.isFakeBoldText = true
                    binding.tvTypeCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
                } else {
                    binding.ivTypeCategory.setImageResource(R.drawable.btn_down_normal)
                    binding.tvTypeCategory.paint.isFakeBoldText = false
                    binding.tvTypeCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                }
            }
        // Shares the tag row views with popTagHolder, so whichever of the two reports last decides
        // how that row looks.
        popGoodsTypeHolder =
            GoodsCateSortPopHolder(fragment) { sl: BaseBeanSl?, position: Int ->
                if (sl!=null){
                    binding.tvTagCategory.text = sl.name
                    goods_type = sl.id!!
                    back(type,tag,goods_type,category_id)
                }
                if (goods_type.isNotEmpty()) {
                    binding.ivTagCategory.setImageResource(R.drawable.btn_down_select)
                    binding.tvTagCategory.paint.isFakeBoldText = true
                    binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
                } else {
                    binding.ivTagCategory.setImageResource(R.drawable.btn_down_normal)
                    binding.tvTagCategory.paint.isFakeBoldText = false
                    binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                }
            }
        popTagHolder =
            GoodsCateTagPopHolder(fragment) { url: String, name: String ->
                if (tag != url) {
                    tag = url
                    back(type,tag,goods_type,category_id)
                }
                if (tag.isNotEmpty()) {
                    binding.ivTagCategory.setImageResource(R.drawable.btn_down_select)
                    binding.tvTagCategory.paint.isFakeBoldText = true
                    binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
                } else {
                    binding.ivTagCategory.setImageResource(R.drawable.btn_down_normal)
                    binding.tvTagCategory.paint.isFakeBoldText = false
                    binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                }
            }
        popClassifyHolder = DealerGoodsCateClassifyPopHolder(fragment) { category: DealerGoodsCategory? ->
            if (category!=null) {
                binding.tvClassifyCategory.text = category.category
                // Like the other popups, a category with a null id makes the !! throw before back
                // is called.
                category_id = category.id!!
                back(type, tag, goods_type, category_id)
            }
            if (category_id.isNotEmpty()) {
                binding.ivClassifyCategory.setImageResource(R.drawable.ic_classify_select)
                binding.tvClassifyCategory.paint.isFakeBoldText = true
                binding.tvClassifyCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            } else {
                binding.ivClassifyCategory.setImageResource(R.drawable.ic_classify)
                binding.tvClassifyCategory.paint.isFakeBoldText = false
                binding.tvClassifyCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            }
        }
        setTypeData()
        // The row is styled as selected with an up arrow before the popup opens; the popup's
        // callback later settles the final style.
        binding.llTagCategory.setOnClickListener {
            binding.tvTagCategory.paint.isFakeBoldText = true
            binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            binding.ivTagCategory.setImageResource(R.drawable.btn_up_select)
            // Goods-type list takes precedence over the tag list once it has been filled
            if (popGoodsTypeHolder?.data == null) {
                popTagHolder?.show(binding.llBrandCategory)
            } else {
                popGoodsTypeHolder?.show(binding.llBrandCategory)
            }
        }
        // Although named after brand, this row opens the status type popup, and both popups are
        // anchored on it.
        binding.llBrandCategory.setOnClickListener {
            binding.tvTypeCategory.paint.isFakeBoldText = true
            binding.tvTypeCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            binding.ivTypeCategory.setImageResource(R.drawable.btn_up_select)
            popTypeHolder?.show(binding.llBrandCategory)
        }
        binding.llSortCategory.setOnClickListener {
            popClassifyHolder?.show(binding.llSortCategory)
        }
    }

    /**
     * data holds a type id. The loop selects the first list entry whose id matches, refreshes that
     * row and copies its name to the header, and return stops the scan. With no match, type still
     * changes but the label and the selected row stay as they were.
     */
    override fun refreshView() {
        if (data != null) {
            type = data!!
            popTypeHolder?.data?.forEachIndexed { index, sl ->
                if (sl.id == type) {
                    popTypeHolder?.currentSelectPosition = index
                    popTypeHolder?.adapter?.notifyItemChanged(index)
                    binding.tvTypeCategory.text = sl.name
                    return
                }
            }
        }
    }

    override fun getViewBinding(): HolerDealerGoodsCateSelectorBinding {
        return HolerDealerGoodsCateSelectorBinding.inflate(activity.layoutInflater)
    }

    fun setClassifyData(list: List<DealerGoodsCategory>?) {
        // The list is replaced only when its size differs. For example, a new list of 5 categories
        // does not replace an existing list of 5, even if the entries differ.
        if (list?.size != popClassifyHolder?.data?.size){
            popClassifyHolder?.data = list
        }
    }
    fun setTagData(list: List<TagX>?) {
        // A null list switches the row to goods-type mode with four fixed options, ids "0" to "3".
        // Because popGoodsTypeHolder.data is then non-null, later clicks on the tag row open the
        // goods-type popup.
        if (list == null) {
            binding.tvTagCategory.text = "全部"
            popGoodsTypeHolder?.setData(
                arrayListOf(
                    BaseBeanSl("0", "全部商品"),
                    BaseBeanSl("1", "自营商品"),
                    BaseBeanSl("2", "平台采购商品"),
                    BaseBeanSl("3", "推广带货商品"),
                )
            )
        } else {
            // The tag list is assigned when none is held yet or when the size changed. A same-size
            // list is ignored, just as in setClassifyData.
            if ((popTagHolder?.data == null) || (list.size != popTagHolder?.data?.size)) {
                popTagHolder?.data = list
            }
        }
    }

    /**
     * Ids "1" to "5"; "1" matches the default value of type, and refreshView looks up ids in this
     * list.
     */
    fun setTypeData() {
        popTypeHolder?.setData(
            arrayListOf(
                BaseBeanSl("1", "销售中"),
                BaseBeanSl("2", "仓库中"),
                BaseBeanSl("3", "已售罄"),
                BaseBeanSl("4", "回收站"),
                BaseBeanSl("5", "待审核")
            )
        )
    }

    /**
     * Resets state and styling but never calls back, so the caller is not notified of the reset
     * values.
     */
    fun clear() {
        type="1"
        tag=""
        goods_type=""
        category_id=""
        popTypeHolder?.clear()
        popTagHolder?.clear()
        popGoodsTypeHolder?.clear()
        popClassifyHolder?.clear()
        // The label goes back to the name of the "1" entry, but it is styled unselected, unlike
        // the initial state set in init.
        binding.tvTypeCategory.text = "销售中"
        binding.ivTypeCategory.setImageResource(R.drawable.btn_down_normal)
        binding.tvTypeCategory.paint.isFakeBoldText = false
        binding.tvTypeCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
        // This check runs after popGoodsTypeHolder.clear(), so the label depends on whether that
        // call leaves data set: null gives the tag placeholder, anything else gives the goods-type
        // placeholder.
        binding.tvTagCategory.text = if(popGoodsTypeHolder?.data == null) "标签" else "全部"
        binding.ivTagCategory.setImageResource(R.drawable.btn_down_normal)
        binding.tvTagCategory.paint.isFakeBoldText = false
        binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
        binding.tvClassifyCategory.text = "分类"
        binding.ivClassifyCategory.setImageResource(R.drawable.ic_classify)
        binding.tvClassifyCategory.paint.isFakeBoldText = false
        binding.tvClassifyCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
    }
}
