/*
 * Lets the user pick one goods tag from a searchable list and hands the choice back to the caller
 * through LiveEventBus. The view model's tag list is observed, rebuilt into EditImageChoseInfo
 * rows in testGoodsTags, and pushed into the recycler adapter. Each fetch clears the current
 * selection. Row taps keep selectPosition pointing at the one checked row. The confirm button
 * reads that index back out of testGoodsTags to post the result before finishing.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishChoseTagsBinding
import com.jaldabex.module.storemg.databinding.StoremgItemGoodsTagChoseBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopListStyleActivityViewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements View.OnClickListener itself, so the back, confirm and search views all share the
 * single onClick dispatcher below.
 */
class ShopFurnishChoseTagsActivity : BaseMVVMActivity<ShopListStyleActivityViewModel, StoremgActivityShopFurnishChoseTagsBinding>(),
    View.OnClickListener {

    var mTagsAdapter: DefaultRecyclerAdapter<EditImageChoseInfo, StoremgItemGoodsTagChoseBinding>? = null
    var tags: List<EditImageChoseInfo> = DataUtils.testGoodsTag
    val testGoodsTags: MutableList<EditImageChoseInfo> = mutableListOf()

    override val binding: StoremgActivityShopFurnishChoseTagsBinding by lazy {
        StoremgActivityShopFurnishChoseTagsBinding.inflate(layoutInflater)
    }

    override val mViewModel: ShopListStyleActivityViewModel by viewModel()

    /**
     * Index of the checked row in testGoodsTags, or -1 when nothing is chosen; it is reset to -1
     * whenever a new tag list arrives.
     */
    var selectPosition: Int = -1

    override fun initView() {
        // Starts a fetch with no keyword; the result comes back through tagListBeanM, which is
        // observed in initListener.
        mViewModel.getTagList()
        binding.includeTitle.tvTitleTop.text = "商品标签"
        binding.rvGoods.apply {
            mTagsAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(this, object : BaseAdapterInterface<EditImageChoseInfo, StoremgItemGoodsTagChoseBinding> {
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): StoremgItemGoodsTagChoseBinding {
                    return StoremgItemGoodsTagChoseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(
                    itemViewBinding: StoremgItemGoodsTagChoseBinding, item: EditImageChoseInfo,
                    layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder
                ) {
                    // Row icon follows only the item's isChecked flag, so a row is redrawn
                    // correctly only after notifyItemChanged is called for its position.
                    if (item.isChecked) {
                        this@ShopFurnishChoseTagsActivity.loadImage(R.drawable.ic_svg_cb_checked2, itemViewBinding.iv)
                    } else if (!item.isChecked) {
                        this@ShopFurnishChoseTagsActivity.loadImage(R.drawable.ic_svg_cb_unchecked, itemViewBinding.iv)
                    }
                    itemViewBinding.tvTag.text = item.title
                }
            }, object : DefaultRecyclerAdapter.OnItemClick<EditImageChoseInfo> {
                // If the same row is tapped again, it is first unchecked as the previous selection
                // and then toggled back to checked. A selected tag therefore stays selected rather
                // than being cleared.
                override fun onItemClick(item: EditImageChoseInfo, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // single choice: uncheck the previously selected tag first
                    if (selectPosition != -1) {
                        (adapter!!.data[selectPosition] as EditImageChoseInfo).isChecked = false
                        adapter.notifyItemChanged(selectPosition)
                    }
                    selectPosition = position
                    item.isChecked = !item.isChecked
                    adapter!!.notifyItemChanged(position)
                }
            })
        }
    }

    override fun initListener() {
        binding.apply {
            includeTitle.ivBack.setOnClickListenerOnce(this@ShopFurnishChoseTagsActivity)
            includeTitle.tvSure.setOnClickListenerOnce(this@ShopFurnishChoseTagsActivity)
            includeSearch.tvSearchAction.setOnClickListenerOnce(this@ShopFurnishChoseTagsActivity)
        }
        // Every emission replaces the whole list and drops the old selection. Without the reset, a
        // stale selectPosition could index the wrong tag, or run past the end of a shorter search
        // result.
        mViewModel.tagListBeanM.observe(this) {
            testGoodsTags.clear()
            selectPosition = -1
            for (i in it!!.indices) {
                // Each tag starts unchecked; tag_id becomes the row id and tag becomes its title.
                testGoodsTags.add(EditImageChoseInfo(it[i].tag_id, false, null, it[i].tag))
            }
            mTagsAdapter?.setList(testGoodsTags)
        }
        binding.includeSearch.etInputContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Refetches on every edit, including deletions down to an empty string, so the
                // list narrows as the user types.
                mViewModel.getTagList(editable.toString())
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // Asks for confirmation before leaving. The callback given to setOnDialogSubmit is
                // empty, and only the one given to setOnNOCDialogSubmit leaves the screen through
                // onBackPressed.
                BaseMessageDialog(this, false)
                    .setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit {}
                    .setMessage("确定要退出吗？\n内容将不被保存")
                    .setSubmitText("继续编辑")
                    .setCancelText("放弃")
                    .setOnNOCDialogSubmit {
                        onBackPressed()
                    }.show()
            }
            R.id.tv_sure -> {
                if (selectPosition != -1) {
                    // Reads from testGoodsTags, the same list handed to the adapter, so
                    // selectPosition maps to the row the user saw checked.
                    val item = testGoodsTags[selectPosition]
                    LiveEventBus.get("notify_tag_choose", Item::class.java)
                        .post(Item(null, null, null, null, null, item.id?.toInt(), "tag", item.title))
                }
                // Finishes whether or not a tag was chosen; with selectPosition at -1 nothing is
                // posted.
                finish()
            }
            R.id.tv_search_action -> {
                mViewModel.getTagList(binding.includeSearch.etInputContent.text.toString())
            }
        }
    }

    companion object {
        fun goHere() {
            val bundle = Bundle()

            // Starts the screen with an empty bundle, because the tag list is fetched here rather
            // than passed in.
            UIUtilsSl.startActivity(ShopFurnishChoseTagsActivity::class.java, bundle)
        }
    }
}
