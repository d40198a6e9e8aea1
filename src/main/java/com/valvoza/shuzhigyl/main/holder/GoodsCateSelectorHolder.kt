/*
 * Drives a filter header with three dropdown entries, for brand, tag and sort order, and keeps the
 * current choice of each in four string fields. Tapping an entry styles it as open and shows its
 * popup holder. The popup's callback stores the pick and fires back with all four values, but only
 * when something changed. It then styles the entry as selected or normal, depending on whether its
 * value is non-empty. Callers feed options through setBrandData and setTagData, the sort options
 * are fixed in setSortData, and clear resets state, popups and labels without firing back.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.holder.GoodsCateSortPopHolder
import com.jaldabex.library.base.holder.GoodsCateTagPopHolder
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.Brand
import com.valvoza.shuzhigyl.databinding.HolerGoodsCateSelectorBinding
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl

//商品分类筛选头部
class GoodsCateSelectorHolder(
    val fragment: BaseFragmentSl<*, *>,
    val back: (brand: String, tag: String, sort: String, desc: String) -> Unit
) :
    BaseHolderSl<HolerGoodsCateSelectorBinding, String>(fragment) {

    //品牌id
    var brand: String = ""

    //标签
    var tag: String = ""

    //排序字段
    var sort: String = ""

    //排序方向(asc/desc)
    var desc: String = ""

    //品牌分类选项窗
    var popBrandHolder: GoodsCateBrandPopHolder? = null

    //标签选项窗
    var popTagHolder: GoodsCateTagPopHolder? = null

    //排序选项窗
    var popSortHolder: GoodsCateSortPopHolder? = null

    /**
     * Left empty, because the header is restyled from the popup callbacks, the click listeners and
     * the public setters rather than from bound data.
     */
    override fun refreshView() {
    }

    /**
     * Inflates with the host activity's layout inflater and no parent view.
     */
    override fun getViewBinding(): HolerGoodsCateSelectorBinding =
        HolerGoodsCateSelectorBinding.inflate(activity.layoutInflater)

    /**
     * The three popup holders are created before setSortData is called, so popSortHolder is not
     * null when the sort options are handed to it.
     */
    init {
        // Example: with tag and sort empty, picking brand id "7" sets brand to "7" and calls
        // back("7", "", "", ""). Picking "7" again skips back but still reapplies the selected
        // style below.
        popBrandHolder = GoodsCateBrandPopHolder(fragment) { id, name ->
            if (brand != id) {
                brand = id
                back(brand, tag, sort, desc)
            }
            // Runs on every callback, changed or not, and replaces the up arrow set by the click
            // listener with a down arrow whose style follows whether a brand is chosen.
            if (brand.isNotEmpty()) {
                binding.ivBrandCategory.setImageResource(R.drawable.btn_down_select)
                binding.tvBrandCategory.paint.isFakeBoldText = true
                binding.tvBrandCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            } else {
                binding.ivBrandCategory.setImageResource(R.drawable.btn_down_normal)
                binding.tvBrandCategory.paint.isFakeBoldText = false
                binding.tvBrandCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            }
        }

        // Same flow as the brand popup, applied to the tag field and the tag entry.
        popTagHolder = GoodsCateTagPopHolder(fragment) { id, name ->
            if (tag != id) {
                tag = id
                back(brand, tag, sort, desc)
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

        // Sort field and direction change as a pair, taken from the picked item's id and tag. A
        // null item or an identical pair skips the update and back, though the style below is
        // still reapplied.
        popSortHolder = GoodsCateSortPopHolder(fragment) { data, _ ->
            if (data != null && (sort != data.id || desc != data.tag)) {
                sort = data.id!!
                desc = data.tag!!
                back(brand, tag, sort, desc)
            }
            // Only the sort field decides the style, so an option whose field is empty shows the
            // entry as unselected.
            if (sort.isNotEmpty()) {
                binding.ivPxCategory.setImageResource(R.drawable.btn_down_select)
                binding.tvPxCategory.paint.isFakeBoldText = true
                binding.tvPxCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            } else {
                binding.ivPxCategory.setImageResource(R.drawable.btn_down_normal)
                binding.tvPxCategory.paint.isFakeBoldText = false
                binding.tvPxCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            }
        }

        //初始化排序数据
        setSortData()

        //品牌分类
        binding.llBrandCategory.setOnClickListener {
            // Opening highlights the entry and flips its arrow up before the popup is shown.
            binding.tvBrandCategory.paint.isFakeBoldText = true
            binding.tvBrandCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            binding.ivBrandCategory.setImageResource(R.drawable.btn_up_select)
            // The brand popup anchors on the tapped view, while the tag and sort popups below
            // anchor on llBrandCategory.
            popBrandHolder?.show(it)
        }
        //标签
        binding.llTagCategory.setOnClickListener {
            binding.tvTagCategory.paint.isFakeBoldText = true
            binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            binding.ivTagCategory.setImageResource(R.drawable.btn_up_select)
            popTagHolder?.show(binding.llBrandCategory)
        }

        //排序
        binding.llSortCategory.setOnClickListener {
            binding.tvPxCategory.paint.isFakeBoldText = true
            binding.tvPxCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
            binding.ivPxCategory.setImageResource(R.drawable.btn_up_select)
            popSortHolder?.show(binding.llBrandCategory)
        }
    }

    /**
     * Sets is_check to true only on the brand whose brand_id equals id, and shows that brand's
     * name as the entry label in the selected style. With a null or empty id, or a null list,
     * nothing is marked or relabelled, yet the list is still passed to the popup. The brand field
     * is not updated here, so back is not fired.
     */
    fun setBrandData(data: List<Brand>?, id: String? = null) {
        if (id != null && id.isNotEmpty() && data != null) {
            data.forEach {
                it.is_check = it.brand_id == id
                if (it.brand_id == id) {
                    binding.tvBrandCategory.text = it.brand_name
                    binding.ivBrandCategory.setImageResource(R.drawable.btn_down_select)
                    binding.tvBrandCategory.paint.isFakeBoldText = true
                    binding.tvBrandCategory.setTextColor(UIUtilsSl.getColor(R.color.main))
                }
            }
        }
        popBrandHolder?.setData(data)
    }

    fun setTagData(data: List<TagX>?) {
        // Replaces the popup's list only when the sizes differ, treating null as a size too. Two
        // null lists, or two equal-length lists with different tags, leave the popup untouched.
        if (data?.size != (popTagHolder?.data?.size)) popTagHolder?.setData(data)
    }

    /**
     * Seven fixed options. The sort callback reads each item's id as the sort field and its tag as
     * the direction.
     */
    fun setSortData() {
        popSortHolder?.setData(
            arrayListOf(
                BaseBeanSl("", "综合排序", ""),
                BaseBeanSl("sale_price", "价格从低到高", "asc"),
                BaseBeanSl("sale_price", "价格从高到低", "desc"),
                BaseBeanSl("sale_num", "销量从低到高", "asc"),
                BaseBeanSl("sale_num", "销量从高到低", "desc"),
                BaseBeanSl("create_time", "上架时间最早", "asc"),
                BaseBeanSl("create_time", "上架时间最近", "desc")
            )
        )
    }

    /**
     * Resets all four choices, the popups and the labels to their defaults but does not call back,
     * so any reload with empty filters is up to the caller.
     */
    fun clear() {
        brand = ""
        tag = ""
        sort = ""
        desc = ""
        popSortHolder?.clear()
        popTagHolder?.clear()
        popBrandHolder?.clear()

        // Label text is restored as well, since setBrandData may have replaced the brand label
        // with a brand name.
        binding.tvBrandCategory.text = "品牌"
        binding.ivBrandCategory.setImageResource(R.drawable.btn_down_normal)
        binding.tvBrandCategory.paint.isFakeBoldText = false
        binding.tvBrandCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))

        binding.tvTagCategory.text = "标签"
        binding.ivTagCategory.setImageResource(R.drawable.btn_down_normal)
        binding.tvTagCategory.paint.isFakeBoldText = false
        binding.tvTagCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))

        binding.tvPxCategory.text = "排序"
        binding.ivPxCategory.setImageResource(R.drawable.btn_down_normal)
        binding.tvPxCategory.paint.isFakeBoldText = false
        binding.tvPxCategory.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
    }

}
