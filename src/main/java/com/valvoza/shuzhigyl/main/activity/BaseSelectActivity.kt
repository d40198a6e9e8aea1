/*
 * Generic list screen where the user picks one item of type D and the choice is returned to the
 * caller. initView sets the subclass title and builds a linear adapter with this class as its
 * binder. setData shows each item's toStr text on a MaterialButton, and checking a button
 * serializes that item to JSON, sets it as RESULT_OK data under RESULT_DATA_NAME and finishes.
 * Loading of the list is left to subclasses through onRefresh, which initListener calls.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseSelectBinding
import com.jaldabex.library.base.inteface.StrInterface
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ItemBaseSelectBinding
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.view.LoadingLayout

abstract class BaseSelectActivity<VM : BaseViewModelSl, D : StrInterface> :
    BaseMVVMActivity<VM, ActivityBaseSelectBinding>(),
    MultiplesStatusViewInterface,
    BaseAdapterInterface<D, ItemBaseSelectBinding> {

    override val binding: ActivityBaseSelectBinding by viewBinding()
    var adapter: DefaultRecyclerAdapter<D, ItemBaseSelectBinding>? = null
    /**
     * Index of the row shown as checked; -1 matches no row, so every row starts unchecked.
     */
    var currentPosition = -1
    abstract fun getTitleName():CharSequence

    override fun initView() {
        binding.tvTitleTop.text = getTitleName()
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            this,
            null,
            R.drawable.fenge_line_10_tran
        )
    }


    override fun setData(
        itemViewBinding: ItemBaseSelectBinding,
        item: D,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // A new listener is built on each bind and captures the item bound now. It fires on any
        // change of the check state and ends the screen with that item as the result.
        val listener =
            MaterialButton.OnCheckedChangeListener { buttonView, isChecked ->
                val intent = Intent()
                intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(item))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }


        // A recycled row still carries the listener of its earlier item in the tag, and removing
        // it first keeps the reused button from returning the old item.
        itemViewBinding.cbDefault.getTag()?.let {
            if (it is MaterialButton.OnCheckedChangeListener) {
                itemViewBinding.cbDefault.removeOnCheckedChangeListener(it)
            }
        }
        itemViewBinding.cbDefault.isChecked = currentPosition == layoutPosition //必须先取消选择，不然在添加监听前会触发选择状态
        itemViewBinding.cbDefault.tag = listener
        itemViewBinding.cbDefault.addOnCheckedChangeListener(listener)
        itemViewBinding.cbDefault.setText(item.toStr())
    }


    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemBaseSelectBinding {
        // Calls the binding's static inflate(LayoutInflater, ViewGroup, Boolean) by reflection
        // with attachToParent set to false.
        val item =   ItemBaseSelectBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java , ViewGroup::class.java, Boolean::class.java)
            .invoke( null, LayoutInflater.from(parent.context), parent, false)
        return item as ItemBaseSelectBinding
    }



    override fun initListener() {
        super.initListener()
            onRefresh()
    }

    companion object {
        val RESULT_DATA_NAME = "result_data"
    }

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }


}
