/*
 * Shows a labelled single-choice row with a name label, a hint, a divider line and a flow-layout
 * list of AttrValue options. The init block reads styled XML attributes into the properties, and
 * their setters push the values into the bound views. The anonymous item binder keeps the
 * selection in each item's is_check flag and also in its own currentSelectPosition and
 * currentItemBinding. A tap marks the new item, clears the old one, updates dealerText and
 * notifies changeListener. setData stores the listener, takes dealerText from the first checked
 * item and hands the list to the adapter.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.R
import com.jaldabex.library.base.bean.AttrValue
import com.jaldabex.library.base.databinding.ItemRadioBinding
import com.jaldabex.library.base.databinding.ViewDealerSelectRadioBinding

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerSelectRadio @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), DealerUpInteface {

    // The property setters below write into these views, and the init block assigns those
    // properties, so the binding must be usable during construction.
    private val binding: ViewDealerSelectRadioBinding by ViewBindingDelegate(ViewDealerSelectRadioBinding::class.java, this)

    // Assigned once in init; the click handler reads its data with !!, so it must not be cleared
    // afterwards.
    var adapter: DefaultRecyclerAdapter<AttrValue, ItemRadioBinding>? = null

    // Receives the value_name of the newly selected item; every setData call replaces it, with
    // null when no listener is passed.
    var changeListener: ((String?) -> Unit)? = null

    var dealerHideLine = false
        set(value) {
            binding.vLine.visibility = if (value) View.GONE else View.VISIBLE
            field = value
        }

    // The dealerIsMust setter only writes its required or optional hint when this is empty; init
    // sets dealerIsMust before dealerHint, so an XML hint replaces that text.
    var dealerHintText: String? = null
        set(value) {
            binding.tvSelectDesc.hint = value

            field = value
        }

    override var dealerType = 2
    override var dealerId: String? = null
    // Holds the value_name of the current selection; it starts empty and changes on a tap or in
    // setData.
    override var dealerText: String? = ""

    var dealerEnableChangeColor = true

    override var dealerIsMust: Boolean = false
        set(value) {
            // Without a custom hint, show whether the choice is required
            if (dealerHintText.isNullOrEmpty())
                binding.tvSelectDesc.hint = if (value) "（必选）" else "（非必选）"

            field = value
        }

    override var dealerName: String? = null
        set(value) {
            // In other mode the name is shown unchanged; otherwise names longer than four
            // characters are shrunk and split.
            field = if (!dealerIsOther) {
                if (value == null) {
                    binding.tvName.text = null
                    value
                } else {
                    // Long names are shrunk and wrapped after the third character
                    if (value.length > 4) {
                        binding.tvName.textSize = 12f
                        binding.tvName.gravity = Gravity.CENTER

                        // For example, "ABCDEF" (6 chars) becomes "ABC\nDEF" at size 12, centered;
                        // a four-character name stays on one line at its current size.
                        val substring = value.substring(0, 3)
                        val substring1 = value.substring(3)

                        var end = "$substring\n$substring1"

                        binding.tvName.text = end
                    } else {
                        binding.tvName.text = value
                    }
                    value
                }
            } else {
                binding.tvName.text = value
                value
            }
        }

    // Applied only when non-null; init sets it after dealerName, so an XML size overrides the 12f
    // used for long names.
    var dealerNameSize: Float? = null
        set(value) {
            if (value != null) {
                binding.tvName.textSize = value
            }
            field = value
        }

    // Text color of the checked item; unchecked items use text_color_4. It has no setter, so a
    // change only shows on items bound or tapped later.
    var dealerColor = context.resources.getColor(R.color.text_color_1)
    // The initializer bypasses the setter, so this default is not applied to tvName until the
    // property is assigned.
    var dealerNameColor = context.resources.getColor(R.color.text_color_4)
        set(value) {
            binding.tvName.setTextColor(value)
            field = value
        }

    // Must be set before dealerName to affect how the name is laid out, which is why init reads it
    // first.
    var dealerIsOther: Boolean = false

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DealerSelectRadio, 0, 0)
        if (ta.hasValue(R.styleable.DealerSelectRadio_dealerIsOther))
            dealerIsOther = ta.getBoolean(R.styleable.DealerSelectRadio_dealerIsOther, false)
        if (ta.hasValue(R.styleable.DealerSelectRadio_dealerName))
            dealerName = ta.getString(R.styleable.DealerSelectRadio_dealerName)
        if (ta.hasValue(R.styleable.DealerSelectRadio_dealerEnableChangeColor)) {
            dealerEnableChangeColor = ta.getBoolean(R.styleable.DealerSelectRadio_dealerEnableChangeColor, true)
        }
        // Always assigned, even without the attribute, so the hint is never left blank when
        // dealerHint is absent.
        dealerIsMust = ta.getBoolean(R.styleable.DealerSelectRadio_dealerIsMust, false)
        // Goes through the overridden setEnabled, so a row disabled in XML gets the bg_4
        // background.
        isEnabled = ta.getBoolean(R.styleable.DealerSelectRadio_android_enabled, true)
        if (ta.hasValue(R.styleable.DealerSelectRadio_dealerHint)) {
            dealerHintText = ta.getString(R.styleable.DealerSelectRadio_dealerHint)
        }
        if (ta.hasValue(R.styleable.DealerSelectRadio_dealerColor)) {
            dealerColor = ta.getColor(R.styleable.DealerSelectRadio_dealerColor, context.resources.getColor(R.color.text_color_4))
        }
        if (ta.hasValue(R.styleable.DealerSelectRadio_dealerNameColor)) {
            dealerNameColor = ta.getColor(R.styleable.DealerSelectRadio_dealerNameColor, context.resources.getColor(R.color.text_color_4))
        }
        if (ta.hasValue(R.styleable.DealerSelectRadio_dealerNameSize)) {
            dealerNameSize = ta.getFloat(R.styleable.DealerSelectRadio_dealerNameSize, 14f)
        }

        adapter = DefaultRecyclerAdapter.getInstanceFlowLayout(binding.rvSelectDesc, object : BaseAdapterInterface<AttrValue, ItemRadioBinding> {
            // -1 means no item has been recorded as selected; the value changes only when a
            // checked item is bound or tapped.
            var currentSelectPosition = -1
            var currentItemBinding: ItemRadioBinding? = null

            override fun setData(itemViewBinding: ItemRadioBinding, item: AttrValue, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                // The radio's enabled state is false only for the checked item (is_check == 1);
                // null or any other value counts as unchecked.
                itemViewBinding.ivRadio.isEnabled = item.is_check == null || item.is_check != 1
                itemViewBinding.tvText.text = item.value_name
                itemViewBinding.tvText.setTextColor(if (item.is_check == null || item.is_check != 1) context.resources.getColor(R.color.text_color_4) else dealerColor)

                // When several items are checked, the last one bound becomes the current
                // selection.
                if (item.is_check == 1) {
                    currentSelectPosition = layoutPosition
                    currentItemBinding = itemViewBinding
                }

                itemViewBinding.root.setOnClickListener {
                    if (isEnabled) {
                        // Taps are ignored while the row is disabled, and tapping the checked item
                        // does nothing, so a choice can't be cleared by tapping.
                        if (item.is_check != 1) {
                            // The listener runs before dealerText and the is_check flags change.
                            changeListener?.invoke(item.value_name)
                            dealerText = item.value_name
                            item.is_check = 1
                            // Deselect the previously selected item
                            if (currentSelectPosition != -1 && currentItemBinding != null) {
                                // The identity and is_check checks skip the clear when the stored
                                // position now holds this item or an item that is already
                                // unchecked.
                                val value = this@DealerSelectRadio.adapter!!.data.getOrNull(currentSelectPosition)
                                if (value != null && value !== item && value.is_check == 1) {
                                    value.is_check = 0
                                    // The old item's views are repainted directly, without
                                    // notifying the adapter.
                                    currentItemBinding!!.ivRadio.isEnabled = value.is_check == null || value.is_check != 1
                                    currentItemBinding!!.tvText.text = value.value_name
                                    currentItemBinding!!.tvText.isSelected = value.is_check == 1
                                    currentItemBinding!!.tvText.setTextColor(context.resources.getColor(R.color.text_color_4))
                                }
                            }

                            itemViewBinding.ivRadio.isEnabled = item.is_check == null || item.is_check != 1
                            itemViewBinding.tvText.text = item.value_name
                            itemViewBinding.tvText.isSelected = item.is_check == 1
                            itemViewBinding.tvText.setTextColor(dealerColor)

                            // Example: with item 0 checked, tapping item 2 sets item 0 is_check to
                            // 0 and item 2 to 1, and currentSelectPosition becomes 2.
                            currentSelectPosition = layoutPosition
                            currentItemBinding = itemViewBinding
                        }
                    }
                }
            }

            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemRadioBinding {
                // Calls the generated static inflate(LayoutInflater, ViewGroup, boolean) with
                // attachToParent false, as a RecyclerView item view needs.
                return ItemRadioBinding::class.java
                        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                        .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemRadioBinding
            }
        }, DealerSelectRadioItemClick(), R.drawable.fenge_line_10_tran, context)

        if (ta.hasValue(R.styleable.DealerSelectRadio_hideLine))
            // Writes to vLine directly, so the dealerHideLine field keeps its default false.
            binding.vLine.visibility = if (ta.getBoolean(R.styleable.DealerSelectRadio_hideLine, false)) View.GONE else View.VISIBLE

        ta.recycle()
    }

    // Disabling paints bg_4 only when dealerEnableChangeColor is true; enabling removes any
    // background, including one set elsewhere.
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            if (dealerEnableChangeColor)
                setBackgroundColor(context.resources.getColor(R.color.bg_4))
        } else {
            background = null
        }
    }

    // A checked item must have a non-null value_name, or the !! below throws; with no checked
    // item, dealerText keeps its previous value.
    fun setData(list: List<AttrValue>?, changeListener: ((String?) -> Unit)? = null) {
        this.changeListener = changeListener
        if (list != null) {
            for (it in list) {
                if (it.is_check == 1) {
                    dealerText = it.value_name!!
                    break
                }
            }
        }
        // A null list is passed through to the adapter; binding the new items records the checked
        // item again in the binder.
        adapter?.setList(list)
    }

}
