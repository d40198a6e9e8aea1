/*
 * Edits a goods detail as a vertical run of text boxes and images, then returns it as a string of
 * <p> blocks. list_view mirrors the children of llContent, and etContent always stays last. Images
 * picked in dvAddGoodsImg are inserted at the cursor of current_edit, which the focus listener
 * points at the last focused box. initView parses any incoming detail with initDetailView, and
 * save serializes it through getAllText, returning the string with RESULT_OK; removePhoto undoes
 * an insertion and merges the text boxes it had split.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.view.DealerDetailImgView
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerEditGoodsDetailBinding
import com.jaldabex.module.dealer.databinding.LayoutFabuEdittextBinding
import com.jaldabex.module.dealer.viewmodel.DealerEditGoodsDetailModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.bean.MediaBean
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerGoodsDetailEditActivity : BaseMVVMActivity<DealerEditGoodsDetailModel, ActivityDealerEditGoodsDetailBinding>() {
    companion object {

        /**
         * Matches the extra key that save writes the result under.
         */
        const val RESULT_DATA_NAME = "goods_detail"
        /**
         * Stores both values under the keys that the lazy goods_detail and goods_id fields read
         * back; a null value ends up as an empty string there.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, goods_detail: String?, goods_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("goods_detail", goods_detail)
            bundle.putString("goods_id", goods_id)
            UIUtilsSl.startActivityForResult(laucher, DealerGoodsDetailEditActivity::class.java, bundle)
        }

        /**
         * Passes a caller-built bundle unchanged; the screen reads the goods_detail and goods_id
         * keys from it.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, bundle: Bundle) {
            UIUtilsSl.startActivityForResult(laucher, DealerGoodsDetailEditActivity::class.java, bundle)
        }
    }


    override val binding: ActivityDealerEditGoodsDetailBinding by lazy {
        ActivityDealerEditGoodsDetailBinding.inflate(layoutInflater)
    }
    override val mViewModel: DealerEditGoodsDetailModel by viewModel()


    val goods_id: String? by lazy { intent.getStringExtra("goods_id") ?: "" }
    val goods_detail: String? by lazy { intent.getStringExtra("goods_detail") ?: "" }
    /**
     * Pads the content below the status bar and colors the bar with the main color, using dark
     * icons.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    /**
     * Target of image insertion, set to etContent in initView and then to whichever box gains
     * focus, so nothing may insert before initView has run.
     */
    private var current_edit: EditText? = null
    /**
     * Shown on etContent while it is the only child, and cleared once any image is inserted.
     */
    private var hint = "输入文字内容"
    override fun initView() {
        binding.tvGo.setOnClickListener {
            save()
        }
        binding.etContent.setOnFocusChangeListenerClearEditText(onFaTieEditFocusChangeListener)

        binding.etContent.addKeyboardListener(binding.root)

        binding.dvAddGoodsImg.otherManage = {
            onInsideSubmitClick(it)
        }

        // A delete in the picker strip looks for the inline view holding the same MediaBean and
        // removes it; if no view matches, nothing happens.
        binding.dvAddGoodsImg.delListener = { media, _ ->
            list_view.firstOrNull { it is DealerDetailImgView && it.data == media }?.let {
                removePhoto(it as DealerDetailImgView)
            }
        }
        binding.dvAddGoodsImg.setLoadViewModel(mViewModel, mContext)
        // list_view starts with etContent alone, which keeps it last: inserts always go before
        // current_edit, and removePhoto only drops a left-hand box.
        list_view.clear()
        list_view.add(binding.etContent).apply {
            current_edit = binding.etContent
        }
        // Parsing needs etContent already in list_view, because initDetailView inserts before the
        // last item.
        if (!goods_detail.isNullOrEmpty()) {
            initDetailView(goods_detail!!, 0)
        }
    }

    fun removePhoto(imgView: DealerDetailImgView) {
        val index = list_view.indexOf(imgView)
        val size = list_view.size
        // Merging applies only when the image has a view on both sides.
        if (index > 0 && index + 1 < size) {
            val left = index - 1
            val right = index + 1
            val leftView = list_view[left]
            val rightView = list_view[right]
            // 图片两侧都是输入框时，把左侧内容合并到右侧输入框
            if (leftView is EditText && rightView is EditText) {
                rightView.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                    // For a left box "ab" and a right box " cd ", this builds "\nab\ncd\n", and
                    // trimIndent drops the outer blank lines, giving "ab\ncd".
                    setText(
                        "\n${leftView.text}\n${rightView.text.toString().trim()}\n".trimIndent()
                    )
                }
                list_view.remove(leftView)
                binding.llContent.removeView(leftView)
            }
        }
        list_view.remove(imgView)
        binding.llContent.removeView(imgView)

        // One child left means only etContent remains, so the hint returns.
        if (binding.llContent.childCount == 1) {
            binding.etContent.hint = hint
        }
        // Asks the strip to redraw the entry for the same MediaBean.
        binding.dvAddGoodsImg.adapter?.let { adapter ->
            adapter.notifyItemChanged(adapter.data.indexOf(imgView.data))
        }
    }


    /**
     * Every inline image created here gets this listener, so inline deletes also end in
     * removePhoto.
     */
    var insertdelListener: ((DealerDetailImgView) -> Unit) = {
        removePhoto(it)
    }

    /**
     * Splits current_edit's text at the cursor. For "abc|def", a new box gets "abc", the image
     * follows it, and current_edit keeps "def". With the cursor at the start, s1 is empty and only
     * the image goes before current_edit.
     */
    fun onInsideSubmitClick(mediaBean: MediaBean) {
        val selectionEnd = current_edit!!.selectionEnd
        val oldMsg = current_edit!!.text.toString();
        val s1 = oldMsg.substring(0, selectionEnd)
        val s2 = oldMsg.substring(selectionEnd)

        //插入图片
        val dealerDetailImgView = DealerDetailImgView(mContext)
        dealerDetailImgView.layoutParams = LinearLayout.LayoutParams(-1, -2)
        dealerDetailImgView.delListener = insertdelListener
        val index = list_view.indexOf(current_edit!!)
        if (s1.isNotEmpty()) {
            var newText1 = s1
            // One newline on each side of the cut is dropped because the image now separates the
            // lines; an s2 that is a lone "\n" is kept.
            if (newText1.endsWith("\n")) {
                newText1 = newText1.substring(0, newText1.length - 1)
            }
            var newt2 = s2
            if (newt2.startsWith("\n") && newt2.length > 1) {
                newt2 = newt2.substring(1)
            }
            val etv = initEditTextView()
            current_edit!!.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
                isCursorVisible = true
                setText(newt2)
            }
            etv.setText(newText1)

            //在当前 edit 前 add
            binding.llContent.addView(dealerDetailImgView, index)
            list_view.add(index, dealerDetailImgView)
            binding.llContent.addView(etv, index)
            list_view.add(index, etv)
            binding.sv.scrollTo(0, current_edit!!.bottom)
        } else {
            current_edit!!.setText(s2)
            current_edit!!.setSelection(s2.length)
            binding.llContent.addView(dealerDetailImgView, index)
            list_view.add(index, dealerDetailImgView)
        }
        dealerDetailImgView.data = mediaBean
        if (binding.llContent.childCount > 1) {
            binding.etContent.hint = ""
        }
    }

    /**
     * Extra boxes get the same focus and keyboard hooks as etContent, so focusing one makes it the
     * insertion target.
     */
    private fun initEditTextView(): EditText {
        val layoutFabuEdittextBinding: LayoutFabuEdittextBinding = LayoutFabuEdittextBinding.inflate(layoutInflater)
        val root = layoutFabuEdittextBinding.root
        root.addKeyboardListener(binding.root)
        root.setOnFocusChangeListenerClearEditText(onFaTieEditFocusChangeListener)
        root.isCursorVisible = true

        return root
    }

    /**
     * Its indexes are passed straight to llContent.addView, so the list and the layout must change
     * together.
     */
    private val list_view: MutableList<View> = ArrayList()

    /**
     * Returns null if any media is still uploading, has no URL, or if the result is blank.
     */
    private fun getAllText(): String? {
        //判断所有图片的状态
        var flag = true
        binding.dvAddGoodsImg.adapter?.data?.apply {
            for (media in this) {
                // Skips the add-button entry. An uploading item stops the scan at once, but a
                // missing URL starts a re-upload and the scan goes on, so one call can start
                // several retries.
                if (media.mediaType == MediaBean.MEDIA_TYPE_ADD) continue
                if (media.is_up) {
                    showToast("有${if (media.mediaType == MediaBean.MEDIA_TYPE_VIDEO) "视频" else "图片"}正在上传，请稍后再试")
                    flag = false
                    break
                }
                if (media.url.isNullOrBlank()) {
                    showToast("有${if (media.mediaType == MediaBean.MEDIA_TYPE_VIDEO) "视频" else "图片"}上传失败，正在重试")
                    binding.dvAddGoodsImg.uploadListener?.invoke(media)
                    flag = false
                }
            }
        }
        if (!flag) return null

        val goodsStringBuilder = StringBuilder()
        // Writes in on-screen order and drops blank boxes, e.g. <p>hi</p><p><img src="u"></p>.
        for (view in list_view) {
            if (view is EditText) {
                if (view.text.isNotBlank()) {
                    goodsStringBuilder.append("<p>${view.text}</p>")
                }
            } else if (view is DealerDetailImgView) {
                goodsStringBuilder.append("<p><img src=\"${view.data?.url}\"></p>")
            }
        }
        //追加类型为 1 的媒体
        binding.dvAddGoodsImg.adapter?.data?.apply {
            for (bean in this) {
                // Only MEDIA_TYPE_IMAGE items are appended after the body; images parsed by
                // initDetailView are MEDIA_TYPE_IMAGE_INSERT and appear only through their inline
                // views.
                if (bean.mediaType == MediaBean.MEDIA_TYPE_IMAGE) {
                    val v_s = "<p><img src=\"${bean.url}\"></p>"
                    goodsStringBuilder.append(v_s)
                }
            }
        }
        return goodsStringBuilder.toString().trim().takeIf { it.isNotBlank() }
    }

    val onFaTieEditFocusChangeListener: (View, Boolean) -> Unit = { v: View, hasFocus: Boolean ->
        if (hasFocus) {
            // Any box that gains focus becomes the insertion point.
            current_edit = (v as EditText)
        }
    }

    /**
     * 解析富文本详情页
     */
    fun initDetailView(goods_detail: String, start: Int) {
        // Parses the format that getAllText writes. For example, <p>hi</p><p><img
        // src="u"></p><p>bye</p> gives a box "hi", an image "u", and "bye" in etContent. The
        // closing marker is searched from the image start, so the first one after it is taken as
        // this image's end.
        val index = goods_detail.indexOf("<p><img src=\"", start)
        var endIndex = goods_detail.indexOf("\"></p>", index)

        // Each match places its leading text and then the image before etContent, then recurses
        // past the closing marker; recursion stops when no image start is left.
        if (index != -1) {
            //这个标签前面的字符
            val s1 = goods_detail.substring(start, index).replace("<p>", "").replace("</p>", "")
            //url
            val url = goods_detail.substring("<p><img src=\"".length + index, endIndex)
            val dealerDetailImgView = DealerDetailImgView(mContext)
            dealerDetailImgView.layoutParams = LinearLayout.LayoutParams(-1, -2)
            dealerDetailImgView.delListener = insertdelListener
            // The parsed image takes its URL from the text with progress 100, and it is also added
            // to the strip so strip deletes can find its view.
            val mediaBean = MediaBean(mediaType = MediaBean.MEDIA_TYPE_IMAGE_INSERT, url = url, progress = 100)
            dealerDetailImgView.data = mediaBean
            binding.dvAddGoodsImg.adapter?.addData(mediaBean)
            if (s1.isNotBlank()) {
                val etv = initEditTextView()
                etv.setText(s1)
                //插入到最后一项之前
                binding.llContent.addView(etv, list_view.size - 1)
                list_view.add(list_view.size - 1, etv)
            }

            binding.llContent.addView(dealerDetailImgView, list_view.size - 1)
            list_view.add(list_view.size - 1, dealerDetailImgView)
            initDetailView(goods_detail, endIndex + "\"></p>".length)//结束+走到下一个开始字符
        } else {
            //把剩余的赋值给最后一个 edit
            val s3 = if (start > goods_detail.length - 1) {
                ""
            } else {
                goods_detail.substring(start).replace("<p>", "").replace("</p>", "")
            }
            val etv = binding.etContent
            etv.setText(s3)
        }
    }

    override fun initListener() {
        super.initListener()
    }

    fun save() {

        // Any null from getAllText, whether from the upload check or from blank content, shows the
        // empty-detail toast and keeps the screen open.
        getAllText()?.let { str ->
            val intent = Intent()
            intent.putExtra("goods_detail", str)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } ?: showToast("商品详情不能为空")
    }
}
