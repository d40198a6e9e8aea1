/*
 * Shows a category tree inside a popup anchored to a view and reports the picked category through
 * back. setData binds each row: it asks getItemCheck whether the row is checked, indents the row
 * by level and picks the expand icon through setExpandedImg. A row tap in onItemClick moves the
 * single check mark, records currentCheckId and currentPosition, calls back and dismisses the
 * popup. Only the v_click_expand view expands or collapses a node. Whichever of getRootView or
 * recyclerView runs first inflates the shared binding.
 */
package com.jaldabex.module.cgkc.stock.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.GoodsCateItemBean
import com.jaldabex.module.cgkc.databinding.CgkcHolderPopClassifySelectBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemCategory0Binding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.DefaultFZMoreRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultProvider
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewFzHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class CgkcGoodsCateClassifyPopHolder(fragment:BaseFragmentSl<*,*>,val back:(GoodsCateItemBean)->Unit): BaseRecycleViewFzHolderSl<GoodsCateItemBean,CgkcItemCategory0Binding>(fragment) {
    /**
     * Holds both the popup content and its list; inflated on first use and cleared in onDestroy.
     */
    var bindingNew :CgkcHolderPopClassifySelectBinding?=null
    private var pop:BasePopupWindow ?= null
    /**
     * Tapping a row does not expand it; expansion is left to onItemChildClick.
     */
    override val enableClickExpand: Boolean get() = false

    override fun getRootView(): View {
        if(bindingNew==null){
            bindingNew = bindInflate()
        }
        return bindingNew!!.root
    }

    override val recyclerView: MaxHeightRecyclerView get() {
        if(bindingNew==null){
            bindingNew =  bindInflate()
        }
        return bindingNew!!.rvPopSelect
    }


    override fun setMoreTypeView(adapter: DefaultFZMoreRecyclerAdapter, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
    }

    override fun onItemClick(
        item: GoodsCateItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Recomputed from the adapter's current rows instead of trusting the stored value: the
        // index of the first checked row, or -1 when none is checked.
        currentPosition = adapter.data.indexOfFirst { (it as? GoodsCateItemBean)?.isCheck == true }
        // Tapping the row that is already checked does nothing, with no callback, and the popup
        // stays open.
        if(currentPosition!=position){
            if(currentPosition>=0){
                (adapter!!.data[currentPosition] as GoodsCateItemBean).isCheck=false
                adapter.notifyItemChanged(currentPosition)
            }
            // Stored so getItemCheck can clear a stale isCheck flag on other rows when they are
            // rebound.
            currentCheckId = item.id.toString()
            item.isCheck=true
            currentPosition = position
            adapter.notifyItemChanged(position)
            back.invoke(item)
            dismiss()
        }
    }

    override fun getItemType(data: MutableList<out BaseNode>, position: Int): Int {
        return 0
    }

    override fun getItemViewBinding(parent: ViewGroup): CgkcItemCategory0Binding {
        return CgkcItemCategory0Binding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as CgkcItemCategory0Binding
    }

    override fun setData(
        itemNodelViewType: Int,
        itemViewBinding: ViewBinding,
        item: BaseNode,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        if(item is GoodsCateItemBean && itemViewBinding is CgkcItemCategory0Binding){
            val isCheck=getItemCheck(item)
            val binding = itemViewBinding
            val llpIvState = (binding.ivState.layoutParams as RelativeLayout.LayoutParams)
            // Indents 13dp per level below the first, e.g. level 1 gets 0dp and level 3 gets 26dp.
            llpIvState.marginStart = UIUtilsSl.dip2px((item.level-1)*13)
            // Checked rows get disabled icons, which setExpandedImg reads to choose the _select
            // drawables.
            binding.ivSelectState.isEnabled = !isCheck
            binding.ivState.isEnabled = !isCheck
            binding.ivSelectState.visibility = View.VISIBLE
            // Childless top-level rows drop the icon entirely (GONE), while childless deeper rows
            // keep its space (INVISIBLE) so their text stays in line with their siblings.
            binding.ivState.visibility = if(item.level==1)  (if(null==item.childNode || item.childNode.isEmpty()) View.GONE else View.VISIBLE) else (if(null==item.childNode || item.childNode.isEmpty()) View.INVISIBLE else View.VISIBLE)
            binding.tvText.isSelected = isCheck
            binding.tvText.text = item.category
            setExpandedImg(binding.ivState,item.isExpanded)
        }
    }

    var currentCheckId:String="0"
    var currentPosition:Int = 0
    /**
     * Decides a row's check state at bind time and may rewrite item.isCheck as a side effect, so
     * the flags settle on currentCheckId as rows are rebound.
     */
    private fun getItemCheck(item: GoodsCateItemBean):Boolean{
        if(!item.isCheck){//没选中
            // An unchecked row is switched on only when UIUtilsSl.isEmptyAnd0 holds for both its
            // id and currentCheckId; otherwise it stays unchecked.
            if(UIUtilsSl.isEmptyAnd0(item.id.toString()) && UIUtilsSl.isEmptyAnd0(currentCheckId)){//所有为空
                item.isCheck=true
                return true
            }else{
                return false
            }
        }else{//选中了
            // A checked row is cleared when currentCheckId is not isEmptyAnd0 and names a
            // different id, so only the row matching the latest pick keeps its mark.
            if(!UIUtilsSl.isEmptyAnd0(currentCheckId) && currentCheckId!=item.id.toString()){//选中了全部，然后点了子项，那要把全部取消，选中子项
                item.isCheck=false
                return false
            }else{//选中了全部，然后点击全部
                return true
            }
        }

    }



    /**
     * One provider of type 0, matching getItemType, which returns 0 for every row.
     */
    override fun getFullSpanNodeProvider(): MutableList<DefaultProvider> {
        return arrayListOf<DefaultProvider>(
            DefaultProvider(0,this)
        ) as MutableList<DefaultProvider>
    }

    /**
     * Uses the minus icon for expanded nodes and the plus icon for collapsed ones, in a variant
     * picked by ivState.isEnabled, so callers must set isEnabled first.
     */
    private fun setExpandedImg(ivState: ImageView, expanded: Boolean){
        if(expanded){
            ivState.setImageResource(
                if(ivState.isEnabled) R.drawable.cgkc_select_cut_nomorl else R.drawable.cgkc_select_cut_select
            )
        }else{
            ivState.setImageResource(
                if(ivState.isEnabled) R.drawable.cgkc_select_add_nomorl else R.drawable.cgkc_select_add_select
            )
        }

    }

    fun isEnableClickExpand(): Boolean {
        return enableClickExpand
    }

    fun show(view: View){
        if(pop==null){
            // The popup is built on the first show, 96dp narrower than the screen, and reused on
            // later calls.
            val w = UIUtilsSl.getScreenWidth() - UIUtilsSl.dip2px(96)
            pop = object : BasePopupWindow(fragmentSl, w, ViewGroup.LayoutParams.WRAP_CONTENT) {}.apply {
                setContentView(getRootView())
                setAlignBackground(true)
                setAlignBackgroundGravity(Gravity.RIGHT or Gravity.TOP)
                setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE)
                setPopupGravity(Gravity.RIGHT or Gravity.TOP)
            }

        }
        pop!!.showPopupWindow(view)
    }

    fun dismiss(){
        // Does nothing if show has never been called.
        if(pop!=null){
            pop!!.dismiss(true)
        }
    }

    override fun setExpandedAni(itemViewBinding: ViewBinding, node: BaseNode, animation: Boolean) {
        // Refreshes only the icon, using whatever isEnabled the last setData left on ivState.
        if(node is BaseExpandNode && itemViewBinding is CgkcItemCategory0Binding){
            setExpandedImg(itemViewBinding.ivState,node.isExpanded)
        }
    }
    override fun getNodeProvider(): MutableList<DefaultProvider>? {
        return null
    }

    override fun getChildClickViewId(): Array<Int> {
        return arrayOf(R.id.v_click_expand)
    }

    override fun initListener() {

    }

    override fun onItemChildClick(
        item: BaseNode,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Expands or collapses only nodes that have children; taps on the expand area of leaf rows
        // are ignored.
        if(view.id==R.id.v_click_expand && item.childNode!=null && item.childNode!!.isNotEmpty()){
            (adapter as DefaultFZMoreRecyclerAdapter).expandOrCollapse(position,true,true,110)
        }
    }

    override fun setFGLine(rv: RecyclerView) {

    }

    override val isUseDefault: Boolean get() {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the binding; a later getRootView or recyclerView call would inflate a new one.
        bindingNew =null
    }
}
