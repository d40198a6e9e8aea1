package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishChoseSingleCateBinding
import com.jaldabex.module.storemg.fragment.DealerClassifyListSelectFragment
import com.jaldabex.module.storemg.viewmodel.DealerClassifyMoreSelectViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * Hosts a category-picking fragment and lets the user confirm exactly one category. It tracks a
 * mode in editTypeM: 0 is normal selection, and 1 and 2 are the two editing modes. On confirm it
 * sends the chosen category, with its full path title, through LiveEventBus and then closes.
 */
class ShopFurnishChoseSingleCateActivity : BaseMVVMActivity<DealerClassifyMoreSelectViewModel, StoremgActivityShopFurnishChoseSingleCateBinding>(),View.OnClickListener {
    override val binding: StoremgActivityShopFurnishChoseSingleCateBinding by lazy {
        StoremgActivityShopFurnishChoseSingleCateBinding.inflate(layoutInflater)
    }
    override val mViewModel: DealerClassifyMoreSelectViewModel by viewModel()
    /**
     * Used in the top bar title and combined with fixed prefixes to build the create and edit
     * button labels.
     */
    val nameTitle: String = "分类"
    override fun supportSlideBack(): Boolean = false

    override fun onBackPressed() {
        // A null mode counts as 0. While mode 1 or 2 is active, Back only returns to mode 0 and
        // the activity stays open.
        if(mViewModel.editTypeM.value?:0 != 0){
            mViewModel.editTypeM.value = 0
            return
        }
        super.onBackPressed()
    }

    /**
     * Walks up the flat list from [upPosition], prefixing [name] with the names of the
     * categories that contain [itemId], until a level-1 category is reached.
     */
    fun getParentName(
        list: List<DealerGoodsCategory>,
        itemId: String,
        upPosition: Int,
        name: String
    ): String {
        // Walking past the start of the list ends the search, and the prefix built so far is the
        // result.
        if (upPosition < 0) {
            return name
        }
        val category = list[upPosition]
        // Only childNode entries that are DealerGoodsCategory instances with a matching id count
        // as a hit.
        for (node in category.childNode) {
            if (node is DealerGoodsCategory && node.id == itemId) {
                if (category.level != 1) {
                    return if (upPosition > 0) {
                        // Once the parent is found, its own id becomes the target for the next
                        // levels up. Example: list [A(level 1, child B), B(level 2, child C)] with
                        // itemId C, upPosition 1 and name "C". B matches, so the call recurses
                        // with ("B", 0, "B/C"). A then matches and is level 1, so the result is
                        // "A/B/C".
                        getParentName(list, category.id!!, upPosition - 1, "${category.baseName}/$name")
                    } else {
                        "${category.baseName}/$name"
                    }
                }
                return "${category.baseName}/$name"
            }
        }
        // With no match, the walk keeps going up past deeper levels. A level-1 category without a
        // match stops the walk and returns the name unchanged.
        if (category.level != 1) {
            return getParentName(list, itemId, upPosition - 1, name)
        }
        return name
    }

    override fun onClick(v: View?) {

    }

    override fun initView() {
        binding.rlTop.dealerName = nameTitle
        binding.tvSingleCreate.text = "新建${nameTitle}"
        binding.tvNoSingleCreate.text = "新建${nameTitle}"
        binding.tvNoSingleEdit.text = "编辑${nameTitle}"
        // Passes the intent extras, such as check_id and is_more_select set by goHere, on to the
        // selection fragment.
        val goodsClassifyListSelectFragment = DealerClassifyListSelectFragment.getInstance(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, goodsClassifyListSelectFragment)
            .commitAllowingStateLoss()
        // The confirm action rejects an empty selection and any selection of more than one item,
        // showing a toast for each case.
        binding.rlTop.setOtherOnClickListener {
            if (mViewModel.resultList.isEmpty()) {
                showToast("您还未选择")
                return@setOtherOnClickListener
            } else {
                if (mViewModel.resultList.size > 1) {
                    ToastUtils.showShortToast(
                        this,
                        "只能选择一个"
                    )
                    return@setOtherOnClickListener
                }else{
                    Log.e("fhxx","传递前--》${mViewModel.resultList.toString()}")
                   // The cast does not copy, so setting category_title here changes the element
                   // that is later serialized from resultList. The title is cleared first so that
                   // it stays empty if no tree contains the id.
                   val data = mViewModel.resultList[0] as GoodsCategory
                    data.category_title = ""
                    // the first top-level category containing the selection supplies the full path
                    mViewModel.tagListBeanM.value?.let { value ->
                        for (it in value) {
                            // Each top-level category is searched with an empty prefix, so a match
                            // produces a path that starts at that top-level name.
                            val parentName1 = getChildName(it,data.category_id!!,"")
                            if(parentName1 != null){
                              data.category_title = parentName1
                              break
                            }
                        }
                    }
                    // Consumers of this event receive the whole selection list as JSON, with the
                    // path already written into the first item's category_title.
                    LiveEventBus.get("notify_category_choose", String::class.java).post(GsonUtils.toJson(mViewModel.resultList))
                    finish()
                }
            }
        }

        binding.llCreat.setOnClickListener {
            mViewModel.editTypeM.value = 2
        }

        binding.llEdit.setOnClickListener {
            mViewModel.editTypeM.value = 1
        }

        // Switches between modes 1 and 2. From mode 0 or a null value, a tap always goes to mode
        // 1.
        binding.llSingleCreat.setOnClickListener {
            if(mViewModel.editTypeM.value == 1){
                mViewModel.editTypeM.value = 2
            }else{
                mViewModel.editTypeM.value = 1
            }
        }
    }

    /**
     * Returns the slash-joined path of names down to the leaf category with [id],
     * or null if it is not below [dealerGoodsCategory1].
     */
    private fun getChildName(
        dealerGoodsCategory1: DealerGoodsCategory,
        id: String,
        allName: String

    ): String? {
        dealerGoodsCategory1.children?.forEach {
            // Adds the current node's baseName to the prefix before descending, with a slash only
            // when the prefix is not empty. Children are searched depth-first, and the first match
            // found is returned.
            val result = getChildName(it,id,allName +"${if((allName.isNullOrEmpty())){""}else{"/"}}"+ dealerGoodsCategory1.baseName)
            if(result != null) return result
        }
        // Only a leaf (no children) can match. A node that has children returns null even if
        // its id equals id. Example: for A > B > leaf C with id "7", getChildName(A, "7", "")
        // returns "A/B/C".
        if(dealerGoodsCategory1.children.isNullOrEmpty() && id == dealerGoodsCategory1.id){
            return allName+"${if((allName.isNullOrEmpty())){""}else{"/"}}"+ dealerGoodsCategory1.baseName
        }
        return null
    }

    override fun initListener() {
        val goodsClassifyListSelectFragment = DealerClassifyListSelectFragment.getInstance(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, goodsClassifyListSelectFragment)
            .commitAllowingStateLoss()
        // Maps the mode to the UI. Mode 0 shows the confirm label and the bottom bar. Modes 1 and
        // 2 hide both and show the single button. In mode 1 that button shows the create icon and
        // label, and in mode 2 the edit ones, so it always names the mode a tap switches to.
        mViewModel.editTypeM.observe(this, Observer {
            when(it){
                1->{
                    binding.rlTop.dealerOtherName = null
                    binding.llBottom1.visibility = View.GONE
                    binding.llSingleCreat.visibility = View.VISIBLE
                    binding.ivSingleCreate.setImageResource(R.drawable.ic_create)
                    binding.tvSingleCreate.text  = "新建$nameTitle"
                }
                2->{
                    binding.rlTop.dealerOtherName = null
                    binding.llBottom1.visibility = View.GONE
                    binding.llSingleCreat.visibility = View.VISIBLE
                    binding.ivSingleCreate.setImageResource(R.drawable.ic_edit_white)
                    binding.tvSingleCreate.text  = "编辑$nameTitle"
                }
                0->{
                    binding.rlTop.dealerOtherName = "确定"
                    binding.llBottom1.visibility = View.VISIBLE
                    binding.llSingleCreat.visibility = View.GONE
                }
            }
        })

        binding.llCreat.setOnClickListener {
            mViewModel.editTypeM.value = 2
        }

        binding.llEdit.setOnClickListener {
            mViewModel.editTypeM.value = 1
        }
        binding.llSingleCreat.setOnClickListener {
            if(mViewModel.editTypeM.value == 1){
                mViewModel.editTypeM.value = 2
            }else{
                mViewModel.editTypeM.value = 1
            }
        }

    }

    companion object{

        /**
         * A null check_id is still written as JSON because toJsonWithNull is used. is_more_select
         * false tells the fragment that this screen allows a single selection.
         */
        fun goHere(check_id: List<GoodsCategory>? = null){
            val bundle = Bundle().apply {
                putString("check_id",GsonUtils.toJsonWithNull(check_id))
                putBoolean("is_more_select",false)
            }
            UIUtilsSl.startActivity(ShopFurnishChoseSingleCateActivity::class.java, bundle)
        }
    }

}
