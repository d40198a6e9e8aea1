/*
 * Runs the app's settings screen, with two switches, the version label, account and address
 * entries, a phone-contact entry, a cache entry and a list of rows loaded from the view model.
 * initView seeds the switches and builds the empty list adapter. initListener then wires the
 * clicks, observes personSettingListM and cacheM, and only after that requests both values, so the
 * list, contact number and cache text fill in as data arrives. The dialogs and the update holder
 * are created on first use and kept in fields for reuse.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.AppUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.umeng.message.IUmengCallback
import com.umeng.message.PushAgent
import com.valvoza.duolinsd.utils.myupdata.UpdateInfoDialogHolder
import com.valvoza.shuzhigyl.bean.ItemPersonSettingD
import com.valvoza.shuzhigyl.databinding.ActivityAppSettingBinding
import com.valvoza.shuzhigyl.databinding.ViewShowTextBinding
import com.valvoza.shuzhigyl.viewmodel.AppSettingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.onToCallWindow
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.PackageUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

//设置
class AppSettingActivity :
    BaseMVVMActivity<AppSettingViewModel, ActivityAppSettingBinding>() {

    /**
     * Inflated lazily from the activity's own layoutInflater the first time the base class or this
     * class reads binding.
     */
    override val binding: ActivityAppSettingBinding by lazy { ActivityAppSettingBinding.inflate(layoutInflater) }
    override val mViewModel: AppSettingViewModel by viewModel()

    /**
     * Stays null until the first tap on dvAbout, then the same holder is reused for every later
     * check.
     */
    private var updateInfoDialogHolder: UpdateInfoDialogHolder? = null

    /**
     * Each dialog field is passed back into the helper that shows it and replaced with that
     * helper's return value, so the helper receives the earlier instance on repeat taps.
     */
    private var callTc: BaseMessageDialog? = null
    private var delCacheTc: BaseMessageDialog? = null
    private var adapter: DefaultRecyclerAdapter<ItemPersonSettingD, ViewShowTextBinding>? = null
    override fun initView() {
        super.initView()
        // The value handed to the callback becomes the switch's starting state, before any check
        // listener is attached in initListener.
        AppUtils.enableReceiveMsg {
            binding.dvKqtz.isCheck = it
        }

        AppUtils.enableGxtj({
            binding.dvGxtj.isCheck = it
        })

        // Prefixes the package version name, so a version name of 2.3.1 is shown as V2.3.1.
        binding.dvAbout.dealerText = "V${PackageUtils.getVersionName()}"



        val rv = binding.rvYs
        // The adapter starts with no rows; personSettingListM fills it later through setList.
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout<ItemPersonSettingD, ViewShowTextBinding>(
            rv,
            object : BaseAdapterInterface<ItemPersonSettingD, ViewShowTextBinding> {
                override fun setData(
                    itemViewBinding: ViewShowTextBinding,
                    item: ItemPersonSettingD,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // Every row shows its divider and arrow the same way; only the title comes
                    // from the item.
                    itemViewBinding.apply {
                        vLine.isVisible = true
                        ivToRight.isVisible = true
                        tvName.text = item.title
                    }
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ViewShowTextBinding {
                    // Passes false for attachToParent because the RecyclerView adds the row view
                    // itself.
                    return ViewShowTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<ItemPersonSettingD> {
                override fun onItemClick(item: ItemPersonSettingD, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                }
            }
        )
    }

    override fun initListener() {
        super.initListener()
        binding.apply {
            dvZhgl.setOnClickListener { PersonManageActivity.goHere() }
            dvShdz.setOnClickListener { AddressListActivity.goHere() }
            dvAbout.setOnClickListenerNoToRight {
                if (updateInfoDialogHolder == null) {
                    updateInfoDialogHolder =
                        UpdateInfoDialogHolder(this@AppSettingActivity, mViewModel)
                }
                // Called on every tap, whether the holder was just created or reused.
                updateInfoDialogHolder?.beginTxCheck(true)
            }
            dvGxtj.setOnCheckListener { AppUtils.saveEnableGxtj(it) }
            // The stored flag is written only in onSuccess. On failure the toast joins the fixed
            // text, the code and the message with no separator, and nothing is saved.
            dvKqtz.setOnCheckListener { isChecked ->
                if (isChecked) {
                    PushAgent.getInstance(UIUtilsSl.getContext())
                        .enable(object : IUmengCallback {
                            override fun onSuccess() {
                                AppUtils.saveEnableReceiveMsg(true)
                            }

                            override fun onFailure(code: String, msg: String) {
                                showToast("友盟推送错误" + code + msg)
                            }
                        })
                } else {
                    PushAgent.getInstance(UIUtilsSl.getContext()).disable(object : IUmengCallback {
                        override fun onSuccess() {
                            AppUtils.saveEnableReceiveMsg(false)
                        }

                        override fun onFailure(code: String, msg: String) {
                            showToast("友盟推送错误" + code + msg)
                        }
                    })
                }
            }
            dvLxkf.setOnClickListenerNoToRight {
                // The number offered is whatever dvLxkf currently shows, which the
                // personSettingListM observer sets from service_mobile. Before that data arrives,
                // it is the view's initial text.
                callTc = onToCallWindow(
                    mContext as Activity,
                    dvLxkf.dealerText.toString(),
                    callTc
                )
            }

            dvQchc.setOnClickListener {
                // Confirming the dialog calls getCache, and its result reaches dvQchc through the
                // cacheM observer.
                delCacheTc = showMsgTC(mContext as Activity, delCacheTc, {
                    mViewModel.getCache()
                }, "是否清除缓存？")
            }
        }

        // The observers are tied to this activity's lifecycle, so updates stop when the screen is
        // destroyed.
        mViewModel.apply {
            personSettingListM.observe(this@AppSettingActivity) {
                // A single emission updates both the list rows and the contact number.
                adapter?.setList(it.art_list)
                binding.dvLxkf.dealerText = it.service_mobile
            }
            cacheM.observe(this@AppSettingActivity) {
                binding.dvQchc.dealerText = it
            }
            // Both requests run on each initListener call, after the observers exist to receive
            // their results.
            getPersonSettingdlist()
            getCache()
        }
    }
    companion object {
        /**
         * Starts the screen with no extras, because everything it shows is loaded by the view
         * model.
         */
        fun goHere() {
            UIUtilsSl.startActivity(AppSettingActivity::class.java)
        }
    }

}
