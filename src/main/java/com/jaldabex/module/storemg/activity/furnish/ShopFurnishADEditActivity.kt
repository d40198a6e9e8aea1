/*
 * An activity that edits a single advertisement block: the image, one link target, and a start and
 * end date. When it is opened with a block id, initView asks the view model for the saved setting
 * and its observer fills the fields and the views. Pickers and LiveEventBus events then overwrite
 * imageUrl, link_type and link_id, and most of them set mViewModel.isChange so that Back asks for
 * confirmation. On the finish button, enableSave checks the fields, and only then is one Item sent
 * as a JSON list together with the two dates.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.showDate
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.activity.ShopHBMActivity
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishAdeditBinding
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.selectPhoto.SelectPhotoUtils

class ShopFurnishADEditActivity : BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopFurnishAdeditBinding>(),
    View.OnClickListener {
    companion object {
        /**
         * Stores the id under "block_id", the key initView reads. Without it the id defaults to
         * -1.
         */
        fun goHere(block_id: Int) {
            val bundle = Bundle()
            bundle.putInt("block_id", block_id)
            UIUtilsSl.startActivity(ShopFurnishADEditActivity::class.java, bundle)
        }

        /**
         * Starts the screen with no "block_id", so block_id stays -1. In that case no saved
         * setting is loaded and tv_sure does nothing.
         */
        fun goHere() {
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopFurnishADEditActivity::class.java, bundle)
        }
    }

    override val binding: StoremgActivityShopFurnishAdeditBinding by lazy {
        StoremgActivityShopFurnishAdeditBinding.inflate(layoutInflater)
    }

    override val mViewModel by viewModel<ShopPosterActivityViewModel>()

    /**
     * The discard prompt appears only when isChange is true. That flag is set by the link events,
     * the date pickers and notify_sck_choose, but not by the shopCompany observer.
     */
    override fun getBaseBackString(): String? {
        if (mViewModel.isChange) {
            return "确定要退出吗？\n内容将不被保存"
        }
        return super.getBaseBackString()
    }

    override fun getBackCancleStr(): String {
        return "继续编辑"
    }

    override fun getBackOkStr(): String {
        return "放弃"
    }

    /**
     * An empty value means no image has been chosen, and enableSave then refuses to save.
     */
    var imageUrl: String = ""

    /**
     * An empty link_type means no link has been chosen; link_id uses -1 until one has.
     */
    var link_type: String = ""
    var link_id: Int = -1
    var block_id: Int = -1
    /**
     * This one Calendar instance is passed to both the start-date picker and the end-date picker.
     */
    val date: Calendar = Calendar.getInstance()

    override fun initView() {
        block_id = intent.getIntExtra("block_id", -1)
        Log.e("fhxx", "blockId==>" + block_id)
        if (block_id != -1) {
            // The request is sent before the observer below is registered; the observer is what
            // turns the reply into field and view values.
            mViewModel.temporaryActivityAdvertSetInfo(block_id)
            mViewModel.activityAdvertSetInfoList.observe(this) {
                // A reply with block_id 0 and no item list is treated as empty and leaves the
                // screen untouched.
                if (it.block_id == 0 && it.item_list==null) return@observe
                binding.tvStartTime.text = it.start_time
                binding.tvEndTime.text = it.end_time
                // The dates are applied even when there are no items. Only the first item feeds
                // the link, the image and the link name.
                if (it.item_list.isNullOrEmpty()) return@observe
                link_type = it.item_list[0].link_type
                link_id = it.item_list[0].link_id
                imageUrl = it.item_list[0].image_url
                Glide.with(this@ShopFurnishADEditActivity).load(it.item_list[0].image_url)
                    .into(binding.iv)
                // Switches the layout from the "add" state to the filled state: the hints are
                // hidden and the edit group and iv_chose are shown.
                binding.tvAddDesc.visibility = View.GONE
                binding.llAddUrl.visibility = View.GONE
                binding.ivChose.visibility = View.VISIBLE
                binding.groupEdit.visibility = View.VISIBLE
                binding.tvAddUrl.text = it.item_list[0].item_name
            }
        }
        with(binding.includeTitle) {
            tvTitleTop.text = "插入广告"
            tvSure.text = "完成"
        }
        loadImage(this, R.drawable.bg_f8f8f8, binding.iv)
    }

    override fun initListener() {
        binding.includeTitle.tvSure.setOnClickListenerOnce(this)
        binding.iv.setOnClickListenerOnce(this)
        binding.llAddUrl.setOnClickListenerOnce(this)
        binding.tvAddUrl.setOnClickListenerOnce(this)
        binding.llStartTime.setOnClickListenerOnce(this)
        binding.llEndTime.setOnClickListenerOnce(this)
        binding.ivChose.setOnClickListenerOnce(this)
        binding.ivEdit.setOnClickListenerOnce(this)
        // Each URL from shopCompany replaces imageUrl and is shown in iv. It does not mark the
        // screen as changed.
        mViewModel.shopCompany.observe(this) {
            imageUrl = it
            Glide.with(this).load(it).into(binding.iv)
            binding.tvAddDesc.visibility = View.GONE
        }
        // This handler and the next two apply an Item in the same way. The !! operators throw if
        // link_type or link_id is null.
        LiveEventBus.get("notify_shop_choose", Item::class.java).observe(this) {
            mViewModel.isChange = true
            Log.e("fhxx", "收到没" + it.item_name)
            link_type = it.link_type!!
            link_id = it.link_id!!
            binding.llAddUrl.visibility = View.GONE
            binding.groupEdit.visibility = View.VISIBLE
            binding.tvAddUrl.text = it.item_name
        }
        LiveEventBus.get("notify_link_info", Item::class.java).observe(this) {
            mViewModel.isChange = true
            link_type = it.link_type!!
            link_id = it.link_id!!
            binding.llAddUrl.visibility = View.GONE
            binding.groupEdit.visibility = View.VISIBLE
            binding.tvAddUrl.text = it.item_name
        }
        LiveEventBus.get("notify_tag_choose", Item::class.java).observe(this) {
            mViewModel.isChange = true
            link_type = it.link_type!!
            link_id = it.link_id!!
            binding.llAddUrl.visibility = View.GONE
            binding.groupEdit.visibility = View.VISIBLE
            binding.tvAddUrl.text = it.item_name
        }
        // The payload is a JSON array of GoodsCategory, and only its first element is used. An
        // empty list, a null category_id, or an id that is not an integer will throw here.
        LiveEventBus.get("notify_category_choose", String::class.java).observe(this) {
            mViewModel.isChange = true
            val list = GsonUtils.fromJsonArray(it, GoodsCategory::class.java)
            Log.e("Fhxx", "搜到-》" + list)
            link_type = "category"
            link_id = list!![0].category_id!!.toInt()
            binding.llAddUrl.visibility = View.GONE
            binding.groupEdit.visibility = View.VISIBLE
            binding.tvAddUrl.text = list[0].category_title
        }
        // The string is used directly as the image URL.
        LiveEventBus.get("notify_sck_choose", String::class.java).observe(this) {
            mViewModel.isChange = true
            imageUrl = it
            Glide.with(this).load(it).into(binding.iv)
            binding.tvAddDesc.visibility = View.GONE

        }
    }

    /**
     * Created on the first call to choseImg and reused on later calls.
     */
    var slectSexPop: BaseBottomListPop? = null
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sure -> {
                // The if has no braces, so the nested if is its whole body: without a block id,
                // nothing is validated or sent.
                if (block_id != -1)
                    if (enableSave()) {
                        val item = Item()
                        item.image_url = imageUrl
                        item.link_type = link_type
                        item.link_id = link_id
                        val startTime = binding.tvStartTime.text.toString()
                        val endTime = binding.tvEndTime.text.toString()
                        // The payload is always a list with exactly one item. Only image_url,
                        // link_type and link_id are set, for example image_url "a.png", link_type
                        // "category", link_id 12. The two date strings are sent separately.
                        val toJsonWithNull = GsonUtils.toJsonWithNull(listOf(item))
                        mViewModel.temporaryActivityAdvertSetting(
                            block_id,
                            startTime,
                            endTime,
                            toJsonWithNull!!
                        )
                    }
            }
            R.id.ll_add_url, R.id.tv_add_url -> {
                choseUrl()
            }
            R.id.iv -> {
                choseImg()
            }
            R.id.iv_edit -> {
                choseUrl()
            }
            R.id.ll_start_time -> {
                showDate(
                    mContext,
                    null,
                    "yyyy-MM-dd",
                    booleanArrayOf(true, true, true, false, false, false),
                    date
                ) {
                    mViewModel.isChange = true
                    binding.tvStartTime.text = TimeUtil.get(it, "yyyy-MM-dd")
                }
            }
            R.id.ll_end_time -> {
                showDate(
                    mContext,
                    null,
                    "yyyy-MM-dd",
                    booleanArrayOf(true, true, true, false, false, false),
                    date
                ) {
                    mViewModel.isChange = true
                    binding.tvEndTime.text = TimeUtil.get(it, "yyyy-MM-dd")
                }
            }
            // Deletes the first loaded item by its item_id. It throws if no setting was ever
            // loaded or if item_list is null.
            R.id.iv_chose -> {
                val infoValue = mViewModel.activityAdvertSetInfoList.value
                mViewModel.temporaryActivityAdvertDel(infoValue!!.item_list[0].item_id)
            }
        }

    }

    /**
     * Checks the start date, end date, link and image in that order and shows a toast for the
     * first one missing. It returns true only when all four are present.
     */
    private fun enableSave(): Boolean {
        if (binding.tvStartTime.text.isNullOrEmpty()) {
            showToast("还未选择开始时间")
        } else if (binding.tvEndTime.text.isNullOrEmpty()) {
            showToast("还未选择结束时间")
        } else if (link_type.isNullOrEmpty()) {
            showToast("还未添加链接")
        } else if (imageUrl.isNullOrEmpty()) {
            showToast("还未添加图片")
        } else {
            return true
        }
        return false
    }

    var slectOtherPop: BaseBottomListPop? = null
    /**
     * The first call builds the popup, stores it in slectOtherPop and shows the four labels. Later
     * calls reshow the stored popup through showPopupWindow.
     */
    fun choseUrl() {
        slectOtherPop?.let {
            it.showPopupWindow()
        } ?: object : BaseBottomListPop(mContext) {
            override fun onItemClick(
                item: String,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Positions follow the order of the labels below: 0 is goods, 1 is category, 2 is
                // group and 3 is tag, each opening its own chooser screen.
                when (position) {
                    0 -> {
                        ShopBannerChoseGoodsActivity.goHere()

                    }

                    1 -> {
                        ShopFurnishChoseSingleCateActivity.goHere()
                    }

                    2 -> {
                        ShopFurnishChoseGroupActivity.goHere()
                    }

                    3 -> {
                        ShopFurnishChoseTagsActivity.goHere()
                    }
                }
                // The popup dismisses itself through the stored field, which is assigned in the
                // let block right after construction.
                slectOtherPop?.dismiss()
            }
        }.let {
            slectOtherPop = it
            it.show(
                arrayListOf(
                    "商品",
                    "分类",
                    "分组",
                    "标签"
                )
            )
        }
    }


    /**
     * Uses the same build-once, reuse-later pattern as choseUrl, with slectSexPop as the cache.
     */
    fun choseImg() {
        slectSexPop?.let {
            it.showPopupWindow()
        } ?: object : BaseBottomListPop(mContext) {
            override fun onItemClick(
                item: String,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (position) {
                    0 -> {
                        // Position 0 is the first label below, "从素材库选择". It opens ShopHBMActivity
                        // with the argument "广告".
                        ShopHBMActivity.goHere("广告")
                    }

                    else -> {
                        // Every other position opens the album with crop arguments 333 and 63. The
                        // listener receives the popup object itself (this) and the activity.
                        SelectPhotoUtils.openAlbumAddCrop(
                            mContext,
                            333,
                            63,
                            ImgSelectListener(this, this@ShopFurnishADEditActivity)
                        )
                    }
                }
                slectSexPop?.dismiss()
            }
        }.let {
            slectSexPop = it
            it.show(
                arrayListOf(
                    "从素材库选择",
                    "从相册中选择"
                )
            )
        }
    }


}
