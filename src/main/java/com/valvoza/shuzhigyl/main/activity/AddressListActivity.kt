/*
 * Shows the user's saved addresses in a list where a row can be picked, edited, deleted, or a new
 * address created. initListener subscribes to the view model's address LiveData, copies each
 * emitted list into the adapter, and only then starts the first load through onRefresh. Tapping a
 * row returns that address as JSON under RESULT_DATA_NAME with RESULT_OK and closes the screen.
 * Edit and create open CreateAddressActivity through requestAddressLauncher, and an OK result from
 * there reloads the list.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.AddressBean
import com.valvoza.shuzhigyl.databinding.ActivityAddressListBinding
import com.valvoza.shuzhigyl.databinding.ItemAddressBinding
import com.valvoza.shuzhigyl.viewmodel.AddressListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

//选择、管理地址页面
class AddressListActivity : BaseMVVMActivity<AddressListViewModel, ActivityAddressListBinding>(),
    MultiplesStatusViewInterface {
    companion object {
        val RESULT_DATA_NAME = "result_data"

        /**
         * With a launcher the screen is started for a result, so the caller receives the picked
         * address; without one it is a plain start and the row-tap result goes nowhere. some_id is
         * put in the bundle even when null.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>? = null, some_id : String ?= null) {
            val bundle = Bundle().apply {
                putString("some_id", some_id)
            }
            if (laucher != null) {
                UIUtilsSl.startActivityForResult(laucher, AddressListActivity::class.java, bundle)
            } else {
                UIUtilsSl.startActivity(AddressListActivity::class.java, bundle)
            }
        }
    }

    private var adapter: DefaultRecyclerAdapter<AddressBean, ItemAddressBinding>? = null

    // 布局只在首次访问时加载一次
    override val binding: ActivityAddressListBinding by lazy {
        // Finds the generated static inflate(LayoutInflater) by reflection and invokes it with a
        // null receiver, because the method is static.
        val inflate = ActivityAddressListBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java
        ).invoke(
            null,
            layoutInflater
        ) as ActivityAddressListBinding
        inflate
    }

    override val mViewModel: AddressListViewModel by viewModel()

    override fun initView() {
        // Builds a linear-layout adapter on rvMain from an item binder, a row click handler and a
        // divider drawable.
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<AddressBean, ItemAddressBinding> {
                override fun setData(
                    itemViewBinding: ItemAddressBinding,
                    item: AddressBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // The listeners are set again on every bind, so each one captures the item
                    // currently shown in that recycled row.
                    itemViewBinding.tvEdit.setOnClickListener {
                        CreateAddressActivity.goHere(
                            requestAddressLauncher,
                            item.address_id
                        )
                    }
                    itemViewBinding.tvDel.setOnClickListener {
                        // The previous dialog is passed in and the returned one stored back in
                        // delTc, so repeated delete taps reuse one dialog. The address is deleted
                        // only from the confirm callback.
                        delTc = mContext.showMsgTC(
                            delTc,
                            {
                                mViewModel.delAddress(item.address_id);
                            },
                            "确认删除此地址吗？"
                        )
                    }
                    itemViewBinding.tvName.text = item.consignee
                    itemViewBinding.tvPhone.text =
                        UIUtilsSl.formatPhone(item.tel ?: "", " ")
                    itemViewBinding.tvAddress.text =
                        item.province + item.city + item.county + item.address
                    // The default marker is shown only when is_default is exactly 1; any other
                    // value hides it.
                    itemViewBinding.cbDefault.visibility =
                        if (item.is_default == 1) View.VISIBLE else View.GONE
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemAddressBinding {
                    // Passes attachToRoot as false because the RecyclerView attaches row views
                    // itself.
                    val inflate = ItemAddressBinding::class.java.getMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java
                    ).invoke(
                        null,
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ) as ItemAddressBinding
                    return inflate
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<AddressBean> {
                override fun onItemClick(
                    item: AddressBean,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The whole item is serialized with Gson, so the caller must parse the JSON
                    // string back into an AddressBean.
                    val intent = Intent()
                    intent.putExtra(
                        RESULT_DATA_NAME,
                        GsonUtils.toJson(item)
                    )
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }, R.drawable.fenge_line_10_tran
        )
    }

    override fun initListener() {
        super.initListener()
        binding.tvGo.setOnClickListener {
            CreateAddressActivity.goHere(requestAddressLauncher)
        }
        //监听数据变化
        mViewModel.addresslistM.observe(mContext) {
            adapter?.setList(it)
        }
        onRefresh()
    }


    /**
     * Supplies the layout that the status-view interface uses for loading, empty and error states.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * Reloads the whole list. It runs on first display and after each OK return from the address
     * editor.
     */
    override fun onRefresh() {
        mViewModel.getAddressList()
    }


    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as registerForActivityResult requires. Any result other than
     * RESULT_OK, such as a cancel, leaves the list as it is.
     */
    private val requestAddressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // 处理返回结果
        if (result.resultCode == RESULT_OK) {
            //回调成功，刷新列表，细节不处理
            onRefresh()
        }
    }

    /**
     * Holds the delete confirmation dialog between taps so showMsgTC can reuse it.
     */
    var delTc : BaseMessageDialog?=null

}
