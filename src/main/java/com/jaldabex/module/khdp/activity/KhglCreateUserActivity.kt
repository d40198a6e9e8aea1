/*
 * Form for adding a customer: phone, name, sex, birthday, tags and a remark, then submitting
 * through the view model. The listeners set up in initListener fill the display fields. Sex and
 * tags also go into view-model state. Tags come back from the tag picker through
 * requestTagLauncher, which rewrites tagList and user_tag. Reset clears both the fields and that
 * view-model state. Submit checks the phone, then asks for confirmation before calling addUser.
 */
package com.jaldabex.module.khdp.activity

import android.app.Activity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showDate
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import com.jaldabex.module.khdp.databinding.KhglActivityAddUserBinding
import com.jaldabex.module.khdp.viewmodel.KhglCreateUserViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isPhoneValid
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import java.util.Calendar

class KhglCreateUserActivity : BaseMVVMActivity<KhglCreateUserViewModel,KhglActivityAddUserBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(KhglCreateUserActivity::class.java, null)
        }
    }

    override val binding: KhglActivityAddUserBinding by lazy {
        KhglActivityAddUserBinding.inflate(layoutInflater)
    }

    override val mViewModel: KhglCreateUserViewModel by viewModel()

    override val isMainStatus = true

    override fun initView() {
        super.initView()
        // Sets the load state to Success at once, so the status view shows the form without a
        // loading phase.
        mViewModel.loadState.value = LoadState.Success()
    }

    /**
     * Built on the first tap and then reused, so later taps only show it again.
     */
    private var slectSexPop: BaseBottomListPop? = null

    override fun initListener() {
        super.initListener()

        //选择性别
        binding.dvSex.setOnClickListener {
            if (slectSexPop == null) {
                slectSexPop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // Maps the label to a code: 男 gives "1", 女 gives "2", and anything else,
                        // including 未知, gives "0". Reset uses the same "0".
                        mViewModel.setSex(if (item == "男") {
                            "1"
                        } else if ("女" == item) {
                            "2"
                        } else "0")
                        binding.dvSex.dealerText = item
                        slectSexPop?.dismiss()
                    }
                }
                slectSexPop?.show(arrayListOf("男", "女", "未知"))
            } else {
                slectSexPop?.showPopupWindow()
            }
        }

        //填写生日
        binding.dvBirthday.setOnClickListener {
            val birthdayDate = Calendar.getInstance()
             // With an empty field the picker starts 660000 ms (11 minutes) after now. Otherwise
             // it starts at the date parsed from the field's yyyy-MM-dd text.
             birthdayDate.timeInMillis = if (binding.dvBirthday.dealerText.isNullOrEmpty())
                 System.currentTimeMillis()+ 600000 + 60000    else    TimeUtil.getStringToDate(binding.dvBirthday.dealerText, "yyyy-MM-dd")
            showDate(mContext, null, "yyyy-MM-dd",
                booleanArrayOf(true, true, true, false, false, false), birthdayDate) {
                // Whole minutes from now to the chosen time. Any positive value is rejected and
                // the field stays unchanged. For example, 2 minutes ahead gives 2 and is rejected,
                // while 30 seconds ahead gives 0 and is accepted.
                val minute = (it.time - System.currentTimeMillis()) / 60000
                if (minute > 0) {
                    showTsTc("请填写正确的出生日期")
                    return@showDate
                }
                binding.dvBirthday.dealerText = TimeUtil.get(it, "yyyy-MM-dd")
            }
        }


        /**
         * 客户标签
         */
        binding.dvTag.setOnClickListener {
            // Hands the current tagList to the tag picker.
            KhglCreateTagActivity.goHere(requestTagLauncher, mViewModel.tagList)
        }

        binding.tvCz.setOnClickListenerOnce{
            binding.dvTel.dealerText = ""
            binding.dvName.dealerText = ""
            binding.dvSex.dealerText = ""
            binding.dvBirthday.dealerText = ""
            binding.dvTag.dealerText = ""
            binding.dvBz.dealerText = ""
            mViewModel.setSex("0")
            mViewModel.tagList.clear()
            mViewModel.user_tag = null
        }

        // An empty phone shows a message. A phone failing isPhoneValid returns here without
        // showing one.
        binding.tvOk.setOnClickListenerOnce {
            if (binding.dvTel.dealerText.isNullOrEmpty()) {
                showTsTc("客户电话为必选项，请填写！")
                return@setOnClickListenerOnce
            } else {
                if (!binding.dvTel.dealerText.isPhoneValid()) {
                    return@setOnClickListenerOnce
                }
            }

            // The dialog is kept in submitTc and reused. addUser runs only on confirm. Sex and
            // tags are not passed because they come from view-model state.
            submitTc = mContext.showMsgTC(submitTc, { mViewModel.addUser(binding.dvTel.dealerText, binding.dvName.dealerText, binding.dvBirthday.dealerText, binding.dvBz.dealerText) },"确认添加此客户吗？\n点击确认即可添加成功")
        }
    }


    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, which registerForActivityResult requires.
     */
    private val requestTagLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Cleared before parsing. If the extra is missing or does not parse, tagList ends
            // empty while user_tag keeps its previous value.
            mViewModel.tagList.clear()
            val items = GsonUtils.fromJsonArray(it.data?.getStringExtra("select_bean"), KuglTagItemBean::class.java)
            if (items != null) {
                mViewModel.tagList.addAll(items)
                val user_tags = mutableListOf<String>()
                items.forEach { item ->
                    user_tags.add(item.tag_id.toString())
                }
                // A JSON array of tag_id strings; tags with ids 3 and 7 give ["3","7"].
                mViewModel.user_tag = GsonUtils.toJson(user_tags)
            }
            // Runs even when items is null, so the field then shows the emptied list.
            binding.dvTag.setData(mViewModel.tagList)
        }
    }



    override fun onRefresh() {

    }

    override fun getMultiplesStatusView() = binding.multipleStatusView

    var submitTc: BaseMessageDialog? = null

}
