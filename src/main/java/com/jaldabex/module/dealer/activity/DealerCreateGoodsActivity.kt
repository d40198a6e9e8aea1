/*
 * Creating or editing one goods item on a single form screen. goHere passes an optional goods id
 * and distribution flag, initData copies them into the view model, and initView and initListener
 * read goods_id, so they rely on initData having run first. Each picker row opens another screen
 * through a result launcher whose callback stores the choice in the shared view model and updates
 * the row's label. In edit mode the editBeanM observer fills the form, and otherViewListBeanM
 * rebuilds the category-specific attribute rows. Every save button first runs enableSave, which
 * validates the form and copies field values into the view model before the request is sent.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.freddy.silhouette.ext.dp
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.showDate
import tools.shenle.slbaseandroid.baseall.viewBinding
import com.jaldabex.library.base.view.DealerAddImage
import com.jaldabex.library.base.view.DealerEditText
import com.jaldabex.library.base.view.DealerSelectCheck
import com.jaldabex.library.base.view.DealerSelectRadio
import com.jaldabex.library.base.view.DealerSelectText
import com.jaldabex.library.base.view.DealerUpInteface
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import com.jaldabex.module.dealer.bean.DealerEditGoodsDetailBean
import com.jaldabex.module.dealer.bean.GoodsTypeViewBean
import com.jaldabex.module.dealer.bean.UnitBean
import com.jaldabex.module.dealer.databinding.ActivityDealerCreateGoodsBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateGoodsViewModel
import com.valvoza.shuzhigyl.bean.AttrBean
import com.valvoza.shuzhigyl.bean.Brand
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import java.util.ArrayList

/**
 * 新建/编辑商品
 */
class DealerCreateGoodsActivity :
    BaseMVVMActivity<DealerCreateGoodsViewModel, ActivityDealerCreateGoodsBinding>() {
    /**
     * 跳转到此页面
     * @param goods_id 商品id （编辑时）
     */
    companion object {
        /**
         * Both extras may be null: a null or empty goods_id means create mode, and is_distribution
         * equal to "1" makes most fields read-only once the form is filled.
         */
        fun goHere(goods_id: String? = null, is_distribution: String? = null) {
            UIUtilsSl.startActivity(DealerCreateGoodsActivity::class.java, Bundle().apply {
                putString("goods_id", goods_id)
                putString("is_distribution", is_distribution)
            })
        }

    }

    override val binding: ActivityDealerCreateGoodsBinding by viewBinding()

    /**
     * The Koin-provided view model holds all form state that the pickers, the launcher callbacks
     * and the save calls share.
     */
    override val mViewModel: DealerCreateGoodsViewModel by viewModel()

    override val isMainStatus = true

    override fun initData() {
        super.initData()
        // The extras are copied before the screen reads them, so the title, the button visibility
        // and the edit observer in initListener all depend on these values.
        mViewModel.goods_id = intent.getStringExtra("goods_id")
        mViewModel.is_distribution = intent.getStringExtra("is_distribution")
    }

    override fun initView() {
        // An empty goods_id counts as create mode, the same as null.
        binding.tvTitleTop.text = if (mViewModel.goods_id.isNullOrEmpty()) {
            "新建商品"
        } else {
            "编辑商品"
        }
        binding.dvGoodsName.addKeyboardListener(binding.root)
        binding.dvGoodsWeight.addKeyboardListener(binding.root)
        binding.dvGoodsMd.addKeyboardListener(binding.root)
        // The current selection is passed along to each picker, so the picker receives the ids the
        // form already holds.
        binding.dvCategory.setOnClickListener {
            DealerSelectCategoryActivity.goHere(requestCategoryLauncher, mViewModel.category_id)

        }
        binding.dvClassify.setOnClickListener {
            DealerSelectClassifyActivity.goHere(requestClassifyLauncher, mViewModel.classify_id)

        }
        binding.dvBrand.setOnClickListener {
            DealerSelectBrandActivity.goHere(requestBrandLauncher, null, mViewModel.brand_id)

        }
        // The unit can only be chosen after a category exists in the view model; a null
        // category_id shows a prompt instead of opening the picker.
        binding.dvUnit.setOnClickListener {
            if (mViewModel.category_id == null) {
                showTsTc("类目为必选项，请先选择！")
            } else {
                DealerSelectUnitActivity.goHere(requestUnitLauncher, check_id = mViewModel.unit_id)
            }

        }
        binding.dvGoodTag.setOnClickListener {
            DealerSelectTagActivity.goHere(requestTagLauncher, check_id = mViewModel.tagList)

        }
        // The spec picker needs a unit first. It receives category, unit, goods id and the current
        // spec list and SKU string, so it works from the form's present state.
        binding.dvSpec.setOnClickListener {
            if (mViewModel.unit_id == null) {
                showTsTc("计量单位为必选项，请先选择！")
            } else {
                DealerSelectSpecActivity.goHere(
                    requestSpecLauncher,
                    mViewModel.category_id,
                    mViewModel.unit_id,
                    mViewModel.goods_id,
                    mViewModel.specList,
                    mViewModel.skuBeanlist
                )

            }
        }
        // The spec detail screen has the same unit prerequisite and also receives the distribution
        // flag.
        binding.dvSpecDec.setOnClickListener {
            if (mViewModel.unit_id == null) {
                showTsTc("计量单位为必选项，请先选择！")
            } else {
                //规格明细
                DealerSpecDescActivity.goHere(
                    requestSpecDescLauncher,
                    mViewModel.unit_id,
                    mViewModel.specList,
                    mViewModel.skuBeanlist,
                    mViewModel.goods_id,
                    mViewModel.is_distribution
                )
            }


        }
        //关联图片管理
        binding.dvAddGoodsImg.setLoadViewModel(mViewModel, mContext)
        //商品描述
        binding.dvGoodsDetail.setOnClickListener {
            DealerGoodsDetailEditActivity.goHere(
                requestGoodsDetailLauncher,
                goods_detail = mViewModel.goods_detail,
                mViewModel.goods_id
            )
        }

        // These two rows are always opposite: edit mode shows only the single save button, and
        // create mode shows only the bottom bar.
        binding.llSingleSave.isVisible = !mViewModel.goods_id.isNullOrEmpty()
        binding.llBottom1.isVisible = mViewModel.goods_id.isNullOrEmpty()

        // enableSave must run before the request because it both validates the form and writes the
        // field values into the view model that editGoods reads.
        binding.llSingleSave.setOnClickListener {
            if (enableSave()) {
                mViewModel.editGoods()
            }
        }
        binding.llFrck.setOnClickListener {
            if (enableSave()) {
                // The two bottom buttons run the same validation and differ only in the argument
                // passed to upGoods.
                mViewModel.upGoods(0)
            }
        }
        binding.llSjcs.setOnClickListener {
            if (enableSave()) {
                mViewModel.upGoods(1)
            }
        }
    }


    /**
     * 校验保存参数是否完整
     */
    private fun enableSave(): Boolean {
        // Checks run in a fixed order and stop at the first failure, so only one prompt appears at
        // a time. Picker rows are judged by their displayed text, not by the ids stored in the
        // view model.
        if (binding.dvGoodsName.dealerText.isNullOrEmpty()) {
            showTsTc("商品名称为必填项，请填写！")
            return false
        }
        if (binding.dvCategory.dealerText.isNullOrEmpty()) {
            showTsTc("类目为必选项，请选择！")
            return false
        }
        if (binding.dvClassify.dealerText.isNullOrEmpty()) {
            showTsTc("分类为必选项，请选择！")
            return false
        }
        if (binding.dvBrand.dealerText.isNullOrEmpty()) {
            showTsTc("品牌为必选项，请选择！")
            return false
        }
        if (binding.dvUnit.dealerText.isNullOrEmpty()) {
            showTsTc("计量单位为必选项，请选择！")
            return false
        }

        if (binding.dvSpec.dealerText.isNullOrEmpty()) {
            showTsTc("规格信息为必选项，请选择！")
            return false
        }
        if (binding.dvSpecDec.dealerText.isNullOrEmpty()) {
            showTsTc("规格明细为必填项，请填写！")
            return false
        }

        if (binding.dvGoodsWeight.dealerText.isNullOrEmpty()) {
            showTsTc("商品重量为必填项，请填写！")
            return false
        }
        // Collects the dynamic attribute rows into a JSON array. Children that do not implement
        // DealerUpInteface are skipped.
        val otherTemp = JsonArray()
        for (i in 0 until binding.llOther.childCount) {
            val child = binding.llOther.getChildAt(i)
            if (child is DealerUpInteface) {
                // A required row with null text fails without a prompt. A required row with empty
                // text gets a named prompt; for example, a row named "颜色" shows "颜色为必填项，请填写！".
                if (child.dealerText == null && child.dealerIsMust) {
                    //表示有必填没有填写
                    return false
                }
                if (child.dealerIsMust && child.dealerText.isNullOrEmpty()) {
                    showTsTc("${child.dealerName}为必填项，请填写！")
                    return false
                }
                // Optional rows are added even when empty. A null text becomes a JSON null value
                // under "values".
                otherTemp.add(JsonObject().apply {
                    addProperty("attr_id", child.dealerId)
                    addProperty("attr_input_type", child.dealerType)
                    addProperty("values", child.dealerText)
                })
            }
        }
        // A null image text fails without a prompt. An empty text, or a row reporting no image,
        // asks for at least one main picture.
        val imgText = binding.dvAddGoodsImg.dealerText ?: return false
        if (imgText.isEmpty() || !binding.dvAddGoodsImg.dealerHasImg) {
            showTsTc("商品主图至少上传1张，请上传！")
            return false
        }
        // Values are written to the view model only after every check has passed, so a failed
        // check leaves the previous values untouched.
        mViewModel.goods_name = binding.dvGoodsName.dealerText

        mViewModel.goods_weight = binding.dvGoodsWeight.dealerText

        // The attribute array is stored as JSON text, for example
        // [{"attr_id":…,"attr_input_type":1,"values":"abc"}].
        mViewModel.attr = otherTemp.toString()
        mViewModel.goods_selling_point = binding.dvGoodsMd.dealerText

        // The main-picture list is serialized to JSON text with Gson.
        mViewModel.goods_imgs = GsonUtils.toJson(binding.dvAddGoodsImg.getDealerTextList())
        return true
    }

    override fun initListener() {
        super.initListener()
        //动态属性
        mViewModel.otherViewListBeanM.observe(this) { list ->
            binding.llOther.removeAllViews()
            list?.forEach {
                binding.llOther.addView(
                    createOtherView(it)
                )
            }
        }
        //编辑状态下，回显数据
        if (!mViewModel.goods_id.isNullOrEmpty()) {
            // This observer is registered only in edit mode, and null values are ignored.
            mViewModel.editBeanM.observe(this) {
                if (it != null) {
                    initEdit(it)
                }
            }
        }
    }


    /**
     * 编辑状态下，回显数据
     */
    private fun initEdit(bean: DealerEditGoodsDetailBean) {
        // Echoes the loaded goods into the form. Category and unit are disabled below, so a saved
        // item cannot change them here.
        binding.dvGoodsName.dealerText = bean.goods_name
        binding.dvCategory.dealerText = bean.category
        binding.dvCategory.isEnabled = false
        binding.dvClassify.dealerText = "已经选择${bean.goods_category?.size}个分类"
        binding.dvBrand.dealerText = bean.brand_name
        binding.dvUnit.dealerText = bean.unit_name
        binding.dvUnit.isEnabled = false
        binding.dvSpec.dealerText = "已设置，点击查看"
        // The count comes from the view model's skuBeanlistSize, not from the loaded bean.
        binding.dvSpecDec.dealerText = "共${mViewModel.skuBeanlistSize}项，点击查看"
        binding.dvSpecDec.isVisible = true
        binding.dvGoodsWeight.dealerText = bean.goods_weight

        binding.dvGoodsMd.dealerText = bean.goods_selling_point
        //商品标签
        binding.dvGoodTag.setData(bean.tag_arr)
        //商品图片
        binding.dvAddGoodsImg.setDealerTextList(bean.gallery)
        //商品描述
        binding.dvGoodsDetail.dealerText = "已添加"

        //代销商品不可编辑
        if (mViewModel.is_distribution == "1") {
            // For distribution goods most rows are locked. Classify and spec detail stay enabled,
            // while category and unit were already disabled above.
            binding.dvGoodsName.isEnabled = false
            binding.dvBrand.isEnabled = false
            binding.dvSpec.isEnabled = false
            binding.dvGoodsWeight.isEnabled = false
            binding.dvGoodsMd.isEnabled = false
            binding.dvGoodTag.isEnabled = false
            binding.dvAddGoodsImg.isEnabled = false
            binding.dvGoodsDetail.isEnabled = false
        }
    }

    /**
     * 其他动态属性
     */
    private fun createOtherView(bean: GoodsTypeViewBean): View? {

         // attr_input_type selects the widget: 1 is a text field 54dp tall, 2 a single choice, 3
         // an image upload, 4 multiple choice, and 5–7 date pickers. Any other value, including
         // null, returns null.
         when (bean.attr_input_type) {
            1 ->
                return DealerEditText(mContext).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        54.dp
                    )
                    // A branch is entered only when attr_input_type matched a number, so this
                    // non-null assertion holds here.
                    dealerType = bean.attr_input_type!!
                    addKeyboardListener(binding.root)
                    dealerId = bean.attr_id
                    dealerName = bean.attr_name
                    dealerText = bean.attr_values ?: ""
                    // Only is_required equal to 1 makes the row mandatory; any other value,
                    // including null, does not.
                    dealerIsMust = bean.is_required == 1
                    //代销商品不可编辑
                    if (mViewModel.is_distribution == "1") {
                        this.isEnabled = false
                    }

                }
            2 ->
                return DealerSelectRadio(mContext).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    dealerType = bean.attr_input_type!!
                    dealerId = bean.attr_id
                    dealerName = bean.attr_name
                    dealerIsMust = bean.is_required == 1
                    dealerText = bean.attr_values ?: ""
                    setData(bean.attr_values_array)
                    //代销商品不可编辑
                    if (mViewModel.is_distribution == "1") {
                        this.isEnabled = false
                    }
                }
            3 ->
                return DealerAddImage(mContext).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    dealerType = bean.attr_input_type!!
                    dealerId = bean.attr_id
                    dealerName = bean.attr_name
                    dealerText = bean.attr_values ?: ""
                    dealerIsMust = bean.is_required == 1
                    // The image row accepts at most 5 pictures and uploads them through the same
                    // view model.
                    limitNumber = 5
                    setLoadViewModel(mViewModel as BaseUpLoadViewModel, mContext)
                    // Stored images arrive as one comma-joined string. Splitting on ",http" strips
                    // that prefix from every piece after the first, so it is added back. For
                    // example, "X,httpY" becomes ["X", "Y"] and then ["X", "httpY"]. The first
                    // piece and any blank pieces are kept as they are.
                    bean.attr_values?.split(",http")?.let { itl ->
                        val temp = ArrayList<String>()
                        itl.forEachIndexed { index, s ->
                            if (index == 0 || s.isBlank()) {
                                temp.add(s)
                            } else {
                                temp.add("http$s")
                            }

                        }
                        setList(temp)
                    }
                    //代销商品不可编辑
                    if (mViewModel.is_distribution == "1") {
                        this.isEnabled = false
                    }
                }
            4 ->
                return DealerSelectCheck(mContext).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    dealerType = bean.attr_input_type!!
                    dealerId = bean.attr_id
                    dealerName = bean.attr_name
                    dealerIsMust = bean.is_required == 1
                    // Unlike the other widget types, this one does not receive attr_values as
                    // dealerText; it gets only the option array.
                    setData(bean.attr_values_array)
                    //代销商品不可编辑
                    if (mViewModel.is_distribution == "1") {
                        this.isEnabled = false
                    }
                }
            5, 6, 7 ->
                return DealerSelectText(mContext).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    dealerType = bean.attr_input_type!!
                    dealerId = bean.attr_id
                    dealerName = bean.attr_name
                    dealerText = bean.attr_values ?: ""
                    dealerIsMust = bean.is_required == 1
                    // The hint text reflects whether the row is required.
                    dealerHintText = if (bean.is_required == 1) {
                        "必选"
                    } else {
                        "非必选"
                    }
                    setOnClickListener {
                        // Type 7 picks a year only, type 6 a year and month, and type 5 a full
                        // date.
                        selectTime(
                            this,
                            month = bean.attr_input_type != 7,
                            day = bean.attr_input_type != 7 && bean.attr_input_type != 6
                        )
                    }
                    //代销商品不可编辑
                    if (mViewModel.is_distribution == "1") {
                        this.isEnabled = false
                    }
                }


        }
        return null
    }

    /**
     * 时间选择
     * year,month,day,hour,minute,second
     */
    private fun selectTime(view: DealerSelectText, month: Boolean, day: Boolean) {
        // The format follows the same flags that enable the picker columns; for example, month
        // true and day false gives "yyyy年MM月". Year is always on, and hour, minute and second are
        // always off. When month is false the day flag does not affect the format.
        showDate(mContext, view.getTextView(),
            when (month) {
                false -> {
                    "yyyy年"
                }
                else -> if (day) {
                    "yyyy年MM月dd日"
                } else {
                    "yyyy年MM月"
                }
            }, booleanArrayOf(true, month, day, false, false, false)
        )

    }

    /**
     * 选择类目启动
     */
    private val requestCategoryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Each launcher is created as a property initializer, so it is registered while
                // the activity is being constructed, before it starts, as the Activity Result API
                // requires.
                val selectBean = GsonUtils.fromJson(
                    result.data?.getStringExtra("select_bean"),
                    DealerGoodsCategory::class.java
                )
                // Dependent state is reset only when the id actually changes. Picking the same
                // category again keeps the brand and spec data.
                if (mViewModel.category_id != selectBean!!.id) {
                    mViewModel.category_id = selectBean.id
                    changeCategoryId()
                }
                // The shown name comes from a separate extra, not from the parsed bean.
                binding.dvCategory.setText(result.data?.getStringExtra("select_bean_show_name"))
            }
        }

    /**
     * 选择分类启动
     */
    private val requestClassifyLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The classify selection is replaced as a whole. Three returned items, for
                // example, make the label read "已经选择3个分类".
                mViewModel.classify_id.clear()
                GsonUtils.fromJsonArray(
                    result.data?.getStringExtra("select_bean"),
                    GoodsCategory::class.java
                )?.let { mViewModel.classify_id.addAll(it) }
                binding.dvClassify.setText("已经选择${mViewModel.classify_id.size}个分类")
            }
        }

    /**
     * 选择品牌启动
     */
    private val requestBrandLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val selectBean = GsonUtils.fromJson(
                    result.data?.getStringExtra("select_bean"),
                    Brand::class.java
                )
                // Only the brand id and its label are updated.
                mViewModel.brand_id = selectBean!!.brand_id
                binding.dvBrand.setText(selectBean.brand_name)
            }
        }

    /**
     * 选择计量单位启动
     */
    private val requestUnitLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val selectBean = GsonUtils.fromJson(
                    result.data?.getStringExtra("select_bean"),
                    UnitBean::class.java
                )
                // Changing the unit updates only its id and label. The existing spec list and SKU
                // data are kept.
                mViewModel.unit_id = selectBean!!.unit_id
                binding.dvUnit.setText(selectBean.unit_name)
            }
        }
    /**
     * 选择标签启动
     */
    private val requestTagLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Tags are replaced as a whole and the tag row is redrawn from the new list.
                mViewModel.tagList.clear()
                GsonUtils.fromJsonArray(
                    result.data?.getStringExtra("select_bean"),
                    TagX::class.java
                )?.let { mViewModel.tagList.addAll(it) }
                binding.dvGoodTag.setData(mViewModel.tagList)
            }
        }
    /**
     * 选择规格信息启动
     */
    private val requestSpecLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The spec list, the SKU string and its count are all replaced together.
                // Afterwards the spec detail row is shown with the new count.
                mViewModel.specList.clear()
                GsonUtils.fromJsonArray(
                    result.data?.getStringExtra("sel_spc_bean"),
                    AttrBean::class.java
                )?.let { mViewModel.specList.addAll(it) }
                mViewModel.skuBeanlist = result.data?.getStringExtra("spec_dec_bean")
                // The count becomes 0 when the extra is missing or no result data came back.
                mViewModel.skuBeanlistSize = result.data?.getIntExtra("spec_dec_bean_num", 0) ?: 0
                binding.dvSpec.dealerText = "已设置，点击查看"
                binding.dvSpecDec.dealerText = "共${mViewModel.skuBeanlistSize}项，点击查看"
                binding.dvSpecDec.isVisible = true
            }
        }

    /**
     * 选择规格明细启动
     */
    private val requestSpecDescLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only the SKU string is replaced. The count and the row label keep their earlier
                // values.
                mViewModel.skuBeanlist = result.data?.getStringExtra("spec_dec_bean")
            }
        }
    /**
     * 选择商品详情
     */
    private val requestGoodsDetailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The description itself stays in the view model; the row only shows that one
                // exists.
                mViewModel.goods_detail = result.data?.getStringExtra("goods_detail")
                binding.dvGoodsDetail.dealerText = "已添加"
            }
        }

    /**
     * 修改类目
     */
    private fun changeCategoryId() {
        // Brand and spec data depend on the category, so they are cleared here, and their labels
        // are blanked so enableSave will ask for them again. Unit and classify are kept, and
        // skuBeanlistSize is not reset. The new dynamic attributes come back through the
        // otherViewListBeanM observer, which rebuilds llOther.
        mViewModel.brand_id = null
        mViewModel.specList.clear()
        mViewModel.skuBeanlist = null

        binding.dvBrand.dealerText = ""
        binding.dvSpec.dealerText = ""
        binding.dvSpecDec.dealerText = ""
        binding.dvSpecDec.isVisible = false

        //加载类目相关的动态属性
        mViewModel.getOtherViews()

    }

}
