/*
 * A labelled multi-select of AttrValue items shown in a flow-layout RecyclerView. The value_name
 * of each checked item is kept in dealerTextList. setData seeds that list from items with is_check
 * == 1, row clicks add or remove entries, and dealerText reads back as the comma-joined list. XML
 * attributes set the label, required flag, enabled state, hint and divider. A disabled view
 * ignores row clicks and shows the bg_4 background.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.R
import com.jaldabex.library.base.bean.AttrValue
import com.jaldabex.library.base.databinding.ItemCheckBinding
import com.jaldabex.library.base.databinding.ViewDealerSelectRadioBinding
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerSelectCheck @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr),DealerUpInteface{

    private val binding: ViewDealerSelectRadioBinding by ViewBindingDelegate(ViewDealerSelectRadioBinding::class.java, this)

    var dealerHintText:String ?= null
        set(value) {
            binding.tvSelectDesc.hint = value
            field = value
        }

    override var dealerType = 4
    override var dealerId: String? = null
    override var dealerIsMust: Boolean = false
        set(value) {
            // A custom dealerHint takes priority. The fixed required or not-required label is
            // written only while no hint text is set.
            if( dealerHintText.isNullOrEmpty()){
                binding.tvSelectDesc.hint = if (value) "（必选）" else "（非必选）"
            }
            field = value
        }

    override var dealerName: String? = null
        set(value) {
            if (value == null) binding.tvName.text = null
            value?.let {
                // Names longer than four characters are split after the third character and shown
                // smaller and centred. For example, "ABCDEF" becomes "ABC" over "DEF". A
                // four-character name stays on one line at its normal size.
                if (it.length > 4) {
                    binding.tvName.setTextSize(12f)
                    binding.tvName.setGravity(Gravity.CENTER)
                    binding.tvName.text = "${it.substring(0, 3)}\n${it.substring(3)}"
                } else {
                    binding.tvName.text = it
                }
            }
            field = value
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling removes the background completely rather than restoring an earlier one.
        if (!enabled) setBackgroundColor(context.resources.getColor(R.color.bg_4)) else background = null
    }

    override var dealerText:String ?= ""
        set(value) {
            // dealerTextList is cleared and then filled with the pieces. An empty string splits to
            // [""], which adds one empty entry.
            value?.let{
                dealerTextList.clear()
                val data = it.split(",")
                data.forEach { de->
                    dealerTextList.add(de)
                }
            }
            field = value
        }
        get() {
            // The getter rebuilds the string from dealerTextList instead of returning the stored
            // field, so clicks made after a set are included. ["x","y"] gives "x,y". Empty entries
            // before the first non-empty value add no separator, so ["","a"] gives "a".
            var content = ""
            dealerTextList.forEach {
                if(content.isNotEmpty()){
                    content+=","
                }
                content += it
            }
            return content
        }
    /**
     * Entries are not deduplicated. A click removes only the first matching entry.
     */
    var dealerTextList = ArrayList<String>()

    private var adapter: DefaultRecyclerAdapter<AttrValue, ItemCheckBinding>

    init {
        // Reads the DealerSelectTag styleable.
        val attrValue =
            context.obtainStyledAttributes(attrs, R.styleable.DealerSelectTag, 0, 0)

        if (attrValue.hasValue(R.styleable.DealerSelectTag_dealerName)) {
            dealerName = attrValue.getString(R.styleable.DealerSelectTag_dealerName)
        }
        // This runs before dealerHint is read. The required label is written first, and a
        // dealerHint attribute then replaces it.
        dealerIsMust = attrValue.getBoolean(R.styleable.DealerSelectTag_dealerIsMust, false)
        // Goes through the overridden setEnabled, so a disabled state also applies the background
        // here.
        isEnabled = attrValue.getBoolean(R.styleable.DealerSelectTag_android_enabled, true)

        if (attrValue.hasValue(R.styleable.DealerSelectTag_dealerHint)) {
            dealerHintText = attrValue.getString(R.styleable.DealerSelectTag_dealerHint)
        }

        //初始化表格适配器
        adapter = DefaultRecyclerAdapter.getInstanceFlowLayout(binding.rvSelectDesc,object :
            BaseAdapterInterface<AttrValue, ItemCheckBinding> {
            override fun setData(
                itemViewBinding: ItemCheckBinding,
                item: AttrValue,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                // Any is_check other than 1, including null, counts as unchecked. The radio icon
                // is enabled only while the row is unchecked.
                itemViewBinding.ivRadio.isEnabled = item.is_check == null || item.is_check != 1
                itemViewBinding.tvText.text = item.value_name
                itemViewBinding.tvText.isSelected = item.is_check != null
                        && item.is_check == 1
                itemViewBinding.root.setOnClickListener {
                    // isEnabled is read at click time, so disabling the view later also blocks
                    // rows that are already bound.
                    if (isEnabled) {
                        // The toggle maps 1 to 0 and any other value to 1. For example, null
                        // becomes 1 and its value_name is added.
                        item.is_check = if (item.is_check == null || item.is_check != 1) 1 else 0
                        if (item.is_check == null || item.is_check != 1) {
                            // value_name must be non-null here. The `!!` throws if it is not.
                            dealerTextList.remove(item.value_name!!)
                        }else{
                            dealerTextList.add(item.value_name!!)
                        }

                        // Redraws only this row's views in place, without notifying the adapter.
                        itemViewBinding.ivRadio.isEnabled =
                            item.is_check == null || item.is_check != 1
                        itemViewBinding.tvText.text = item.value_name
                        itemViewBinding.tvText.isSelected = item.is_check != null
                                && item.is_check == 1
                    }
                }
            }

            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ): ItemCheckBinding {
                return ItemCheckBinding.inflate(
                    LayoutInflater.from(parent.context),parent,false)
            }

        }, DealerSelectCheckItemClick(),0)

        // Setting hideLine to true removes the divider from layout.
        binding.vLine.visibility = if (attrValue.getBoolean(R.styleable.DealerSelectTag_hideLine, false)) GONE else VISIBLE

        attrValue.recycle()
    }

    fun setData(data: List<AttrValue>?) {
        // Rebuilt from scratch. A null list leaves dealerTextList empty and is still passed to the
        // adapter.
        dealerTextList.clear()
        data?.let {
            it.forEach { dateValue -> if (dateValue.is_check == 1) dealerTextList.add(dateValue.value_name!!) }
        }
        adapter?.setList(data)
    }
}
