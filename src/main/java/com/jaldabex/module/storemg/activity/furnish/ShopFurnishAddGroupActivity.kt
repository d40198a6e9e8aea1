/*
 * Activity screen that creates a new goods group or renames an existing one, with the mode set by
 * the "id" and "name" extras. initView picks create or edit mode from the id and sets the title
 * bar. initListener wires the clicks, the view model's add and edit results, and a bus event that
 * carries the chosen goods. Confirming checks the name, turns the chosen goods into id objects
 * serialized to JSON, and calls groupAdd or groupUpdata. The observed result then shows a toast
 * and closes the screen.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.ChooseGoodsId
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishAddGroupBinding
import com.jaldabex.module.storemg.viewmodel.ShopPhotoActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class ShopFurnishAddGroupActivity :
    BaseMVVMActivity<ShopPhotoActivityViewModel, StoremgActivityShopFurnishAddGroupBinding>(),
    View.OnClickListener {

    companion object{
        /**
         * A null or empty id opens the screen in create mode, and a non-empty id opens it in edit
         * mode.
         */
        fun goHere(id:String?,name:String?) {
            val bundle = Bundle()
            bundle.putString("id",id)
            bundle.putString("name",name)
            UIUtilsSl.startActivity(ShopFurnishAddGroupActivity::class.java,bundle)
        }
    }

    override val binding: StoremgActivityShopFurnishAddGroupBinding by lazy {
        StoremgActivityShopFurnishAddGroupBinding.inflate(layoutInflater)
    }
    override val mViewModel: ShopPhotoActivityViewModel by viewModel()
    var id: String? = null
    var name: String = ""
    /**
     * Starts empty and is replaced as a whole each time the chooser posts a selection.
     */
    var mChooseGoods: ArrayList<EditImageChoseInfo> = arrayListOf()
    override fun initView() {
        id = intent.getStringExtra("id")
        name = intent.getStringExtra("name")!!
        val titleBar = binding.includeTitle
        // Edit mode fills in the current name and hides the goods row, so no chooser can be opened
        // from this screen in that mode.
        if (id.isNullOrEmpty()){
            titleBar.tvTitleTop.text = "添加分组"
            titleBar.tvSure.text = "添加"
        }else{

            titleBar.tvTitleTop.text = "编辑分组"
            titleBar.tvSure.text = "确认"
            binding.etGroupName.setText(name)
            binding.clGroupGoods.visibility = View.GONE
        }

    }

    override fun initListener() {
        val titleBar = binding.includeTitle
        titleBar.ivBack.setOnClickListenerOnce(this)
        titleBar.tvSure.setOnClickListenerOnce(this)
        binding.clGroupGoods.setOnClickListenerOnce(this)
        // Any value emitted on either status finishes the activity, so a finished request closes
        // the screen.
        mViewModel.addStatus.observe(this){
            ToastUtils.showShortToast(this,"添加成功")
            finish()
        }
        mViewModel.editStatus.observe(this){
            ToastUtils.showShortToast(this,"修改成功")
            finish()
        }
        // The chooser sends the selection as a JSON array string, and the count label shows its
        // size, for example "3" for three goods.
        LiveEventBus.get("notify_goods_choose",String::class.java).observe(this){it ->
            mChooseGoods = GsonUtils.fromJsonArray(it, EditImageChoseInfo::class.java)!!
            binding.tvGroupGoodsCount.text = mChooseGoods.size.toString()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // "继续编辑" only dismisses the dialog, while "放弃" leaves through onBackPressed and
                // drops what was typed.
                BaseMessageDialog(
                    mContext = this,
                    isCancelOut = false
                ).setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit { }
                    .setMessage("确定要退出吗？\n内容将不被保存")
                    .setSubmitText("继续编辑")
                    .setCancelText("放弃")
                    .setOnNOCDialogSubmit {
                        onBackPressed()
                    }
                    .show()
            }

            R.id.tv_sure ->{
                // Each chosen entry becomes one ChooseGoodsId, so three chosen goods give three
                // ids, built before the name is checked.
                val chooseIds = arrayListOf<ChooseGoodsId>()
                if (mChooseGoods.size > 0){
                    for (index in 0 until mChooseGoods.size){
                        chooseIds.add(ChooseGoodsId(goods_id = mChooseGoods[index].shopBannerChooseGoodsBean?.goods_id!!))
                    }
                }
                // A blank name stops here with a toast, and no request is sent.
                if (binding.etGroupName.text.toString().isEmpty()){
                    ToastUtils.showShortToast(this,"分组名称必须填写")
                    return
                }
                // The update call always passes the JSON of chooseIds, even when the list is
                // empty, while create mode passes an empty string when nothing was chosen.
                if (!id.isNullOrEmpty()){
                    // 修改分组
                    mViewModel.groupUpdata(binding.etGroupName.text.toString(),id!!,GsonUtils.toJsonWithNull(chooseIds)!!)
                }else{
                    // 创建分组
                    if (mChooseGoods.size > 0){
                        mViewModel.groupAdd(binding.etGroupName.text.toString(),GsonUtils.toJsonWithNull(chooseIds)!!)
                    }else{
                        mViewModel.groupAdd(binding.etGroupName.text.toString(),"")
                    }

                }

            }

            R.id.cl_group_goods -> {
                // The selection comes back through the notify_goods_choose observer, not through
                // an activity result.
                ShopGroupChoseGoodsActivity.goHere()
            }
        }
    }
}
