/*
 * Builds a labelled row that shows a name on the left and, on the right, either a hint or a
 * flow-laid list of tags made from BaseNameIdInterface items. XML attributes set its name, colour,
 * required flag, hint, item style, enabled state and divider during inflation. setData switches
 * between the hint and the tag list and fills the adapter, and dealerText reads back the ids of
 * whatever the adapter currently holds. Tapping a tag is forwarded to the row's own click only
 * while the row is enabled, and each click listener is wrapped in ClickProxy.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ItemTagBinding
import com.jaldabex.library.base.databinding.ViewDealerSelectTagBinding
import com.jaldabex.library.base.inteface.BaseNameIdInterface
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.extensions.ClickProxy
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerSelectTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),DealerUpInteface {

    private val binding: ViewDealerSelectTagBinding by ViewBindingDelegate(ViewDealerSelectTagBinding::class.java,this)
    /**
     * A fixed value that marks this row kind; DealerSelectText uses 5.
     */
    override var dealerType: Int = 8

    var dealerColor: Int = context.resources.getColor(R.color.text_color_4)
        set(value) {
            binding.tvName.setTextColor(value)
            field = value
        }

    override var dealerId: String? = null

    /**
     * The generated hint applies only while no custom hint is set. Because init reads dealerIsMust
     * before dealerHint, a hint given in XML replaces the generated one.
     */
    override var dealerIsMust: Boolean = false
        set(value) {
            if(dealerHintText.isNullOrEmpty()){
                binding.tvSelectDesc.hint = if (value) "请选择(必选)" else "请选择(非必选)"
            }
            field = value
        }


    override var dealerName: String? = null
        set(value) {
            if (value != null) {
                // Long names are split onto two lines with a smaller text size
                if(value.length>4){
                    binding.tvName.textSize = 12f
                    binding.tvName.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    binding.tvName.text = value.substring(0,3) + "\n" + value.substring(3)
                }else{
                    binding.tvName.text = value
                }

            }
            field = value
        }

    override var dealerText: String? = null
        get() {
            var str = ""
            adapter?.data?.let {
                it.forEach {
                    if (str.isNotEmpty()) {
                        str += ","
                    }
                    str += it.baseId
                }
            }
            return str
        }
        set(value) {
            field = value
        }

    var dealerHintText: String? = null
        set(value) {
            binding.tvSelectDesc.hint = value
            field = value
        }
    /**
     * When this is 1, the item binder marks each tag's text view as selected. It is read while
     * items are bound, so it affects only tags bound after it is set.
     */
    var dealerItemType = 0

    private var adapter: DefaultRecyclerAdapter<BaseNameIdInterface, ItemTagBinding>? = null

    /**
     * Attributes are applied through the property setters, so the binding must already be usable
     * here.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealerSelectTag, 0, 0)


        if (typedArray.hasValue(R.styleable.DealerSelectTag_dealerName)) {
            dealerName = typedArray.getString(R.styleable.DealerSelectTag_dealerName)
        }
        if (typedArray.hasValue(R.styleable.DealerSelectTag_dealerColor)) {
            dealerColor = typedArray.getColor(R.styleable.DealerSelectTag_dealerColor, context.resources.getColor(R.color.text_color_4))
        }
        dealerIsMust = typedArray.getBoolean(R.styleable.DealerSelectTag_dealerIsMust, false)
        isEnabled = typedArray.getBoolean(R.styleable.DealerSelectTag_android_enabled, true)

        if (typedArray.hasValue(R.styleable.DealerSelectTag_dealerHint)) {
            dealerHintText = typedArray.getString(R.styleable.DealerSelectTag_dealerHint)
        }

        if (typedArray.hasValue(R.styleable.DealerSelectTag_dealerItemType)) {
            dealerItemType = typedArray.getInt(R.styleable.DealerSelectTag_dealerItemType,0)
        }

        adapter = DefaultRecyclerAdapter.getInstanceFlowLayout(binding.rvSelectDesc, object : BaseAdapterInterface<BaseNameIdInterface, ItemTagBinding> {
            override fun setData(itemViewBinding: ItemTagBinding, item: BaseNameIdInterface, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                if(dealerItemType==1){
                    itemViewBinding.tvNameItemTag.isSelected = true
                }
                itemViewBinding.tvNameItemTag.text = item.baseName
            }

            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemTagBinding {
                return ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        }, object : DefaultRecyclerAdapter.OnItemClick<BaseNameIdInterface> {
            override fun onItemClick(item: BaseNameIdInterface, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A tap on a tag would otherwise stay inside the list. Here it is raised again as
                // a click on the whole row so that the row's listener runs, but not while the row
                // is disabled.
                if (isEnabled) {
                    performClick()
                }
            }

        }, R.drawable.fenge_line_10_tran, context)

        // hideLine defaults to false, so the divider is shown unless the attribute hides it.
        binding.vLine.visibility = if (!typedArray.getBoolean(R.styleable.DealerSelectTag_hideLine, false)) View.VISIBLE else View.GONE

        typedArray.recycle()
    }

    /**
     * A disabled row hides the arrow and takes the bg_4 colour. Enabling it sets the background to
     * null, which removes any background that was set elsewhere.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            binding.ivToRight.visibility = View.GONE
            setBackgroundColor(context.resources.getColor(R.color.bg_4))
        } else {

            binding.ivToRight.visibility = View.VISIBLE
            background = null

        }
    }


    fun setData(it: List<BaseNameIdInterface>?) {


        // A null list and an empty list both show the hint and hide the tag list. The list is
        // still handed to setList, so earlier tags are replaced.
        binding.rvSelectDesc.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvSelectDesc.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE

        adapter?.setList(it)
    }


    //代理点击
    override fun setOnClickListener(l: OnClickListener?) {

        // Each listener is wrapped in ClickProxy before it is passed to the framework.
        super.setOnClickListener(ClickProxy(l))

    }
}
