/*
 * Shows an editable grid of picture and video tiles, with an optional leading add tile that opens
 * the album pickers. Picked files become MediaBean rows in a multi-type adapter and are passed to
 * uploadListener, which setLoadViewModel wires to a view model whose progress events refresh the
 * matching tile. The add tile is removed or re-inserted whenever isEnabled or dealerOnlyShow
 * changes, and enableDrag is then reassigned to itself so drag settings follow. dealerText joins
 * the uploaded urls and returns null while any upload is pending or has failed. The init block
 * reads XML attributes in a fixed order, and the adapter only exists from its middle onward.
 */
package com.jaldabex.library.base.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.R
import com.jaldabex.library.base.activity.PicVedioBrowserActivity
import com.jaldabex.library.base.bean.Gallay
import com.jaldabex.library.base.databinding.ItemGoodsUpMainBinding
import com.jaldabex.library.base.databinding.ItemGoodsUpVideoBinding
import com.jaldabex.library.base.databinding.ViewDealerAddImageBinding
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import java.io.File
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerMultiAdapter
import tools.shenle.slbaseandroid.adapter.SimpleOnItemDragListener
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.bean.MediaBean
import tools.shenle.slbaseandroid.http.ProgressState
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.selectPhoto.SelectPhotoUtils
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate
import top.zibin.luban.Luban

/**
 * 选择、预览并上传图片和视频的列表控件
 */
class DealerAddImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), DealerUpInteface {
    /**
     * View binding for the name, description, line and recycler views; every property setter below
     * writes through it, so those setters work even before the adapter exists.
     */
    private val binding: ViewDealerAddImageBinding by ViewBindingDelegate(
        ViewDealerAddImageBinding::class.java,
        this
    )
    /**
     * Null until the init block builds it; setters that run earlier only reach the adapter through
     * safe calls, so they quietly skip adapter work.
     */
    var adapter: DefaultRecyclerMultiAdapter<MediaBean, ViewBinding>? = null
    /**
     * Receives the whole adapter list, including the add tile when present, after picks and after
     * a tile is removed.
     */
    var changeListener: ((List<MediaBean>?) -> Unit)? = null
    /**
     * Called after a tile's extra-manage label is tapped and the item's type has already been
     * switched to MEDIA_TYPE_IMAGE_INSERT.
     */
    var otherManage: ((MediaBean) -> Unit)? = null
    /**
     * Invoked for each newly picked item, for a tapped tile that is neither uploading nor at 100
     * progress, and for a blank-url item found by the dealerText getter.
     */
    var uploadListener: ((MediaBean) -> Unit)? = null
    /**
     * Receives the item and the layout position captured at bind time, only when the close icon is
     * tapped on an inserted item while enableEdit is on.
     */
    var delListener: ((MediaBean, Int) -> Unit)? = null
    /**
     * When true, tapping the add tile opens a picture/video choice and the add label mentions
     * video; otherwise the image picker opens directly.
     */
    var enableVideo: Boolean = false
    /**
     * The default hint is written only when no custom hint exists; init sets this before
     * dealerHintText, so a dealerHint attribute still overwrites it afterwards.
     */
    override var dealerIsMust: Boolean = false
        set(value) {
            if (dealerHintText.isNullOrEmpty()){
                binding.tvSelectDesc.hint = if (value) "至少上传1张" else "(选填)"
            }
            field = value
        }
    /**
     * Always written to the description hint, including null, which replaces any hint set by
     * dealerIsMust.
     */
    var dealerHintText: String? = null
        set(value) {
            binding.tvSelectDesc.hint = value
            field = value
        }

    /**
     * Cap on images plus videos together; openSelectImage passes the remaining room to the picker.
     */
    var limitNumber: Int = 1
    var enableEdit: Boolean = false
    /**
     * Turning drag on also requires the view to be enabled and not in show-only mode, using v_move
     * as the drag handle; reassigning the current value re-applies these rules.
     */
    var enableDrag: Boolean = false
        set(value) {
            binding.tvDescribe.isVisible = value
            field = value
            if (value && isEnabled && !dealerOnlyShow) {
                adapter?.draggableModule?.toggleViewId = R.id.v_move
                adapter?.draggableModule?.isDragEnabled = true;
                adapter?.draggableModule?.isDragOnLongPressEnabled = true
                adapter?.draggableModule?.setOnItemDragListener(SimpleOnItemDragListener())
            } else {
                adapter?.draggableModule?.isDragEnabled = false;
                adapter?.draggableModule?.isDragOnLongPressEnabled = false
            }
        }
    /**
     * Cached counts that only getVideoMediaCount refreshes, so read them right after calling it.
     */
    var photoCount = 0
    var videoCount = 0

    override var dealerType = 3
    /**
     * Created lazily on the first add-tile tap with video enabled and reused afterwards; both
     * pickers dismiss it first.
     */
    private var slectPop: BaseBottomListPop? = null
    /**
     * true drops a leading add tile; false inserts one at index 0 if absent. The assignment in
     * init happens only after the adapter has been built.
     */
    var dealerOnlyShow: Boolean = false
        set(value) {
            if (value) {
                if (adapter?.data?.size ?: 0 > 0) {
                    if (adapter?.data?.get(0)?.mediaType == MediaBean.MEDIA_TYPE_ADD) {
                        adapter?.removeAt(0)
                    }
                }
            } else if (adapter?.data?.size == 0 || adapter?.data?.get(0)?.mediaType != MediaBean.MEDIA_TYPE_ADD) {
                val bean = MediaBean()
                bean.mediaType = MediaBean.MEDIA_TYPE_ADD
                adapter!!.addData(0, bean)
            }
            field = value
            // Editability just changed, so the drag setter is re-run against the new state.
            enableDrag = enableDrag
        }
    /**
     * The setter applies the color to the name text right away.
     */
    var dealerColor = context.resources.getColor(R.color.text_color_4)
        set(value) {
            binding.tvName.setTextColor(value)
            field = value
        }
    /**
     * Used as the add tile's background when enableEdit is on, replacing the count text.
     */
    var dealerImageResource = R.drawable.ic_add_img
    /**
     * Rebuilt from adapter data on each read, not from the stored field. Example: [add, image "a",
     * video "b"] gives "a,b"; an empty list or only the add tile gives "". The first item still
     * uploading shows a toast and returns null. The first blank-url item shows a toast, retries
     * through uploadListener and returns null.
     */
    override var dealerText: String? = null
        get() {
            var result: String = ""
            adapter?.data?.forEach {
                if (it.mediaType != MediaBean.MEDIA_TYPE_ADD) {
                    if (it.is_up) {
                        (context as BaseActivitySl<*>).showToast("有${if (it.mediaType == MediaBean.MEDIA_TYPE_VIDEO) "视频" else "图片"}正在上传，请稍后再试")
                        return null
                    } else if (it.url.isNullOrBlank()) {
                        (context as BaseActivitySl<*>).showToast("有${if (it.mediaType == MediaBean.MEDIA_TYPE_VIDEO) "视频" else "图片"}上传失败，正在重试")
                        uploadListener?.invoke(it)
                        return null
                    } else {
                        if (it.mediaType == MediaBean.MEDIA_TYPE_IMAGE)
                            // Any uploaded image found sets this true; no code in this class sets
                            // it back to false.
                            dealerHasImg = true
                        // A comma goes before every url except the first.
                        result += if (result.isEmpty()) "" else ","
                        result += it.url
                    }
                }
            }
            return result
        }
        set(value) {
            field = value
        }
    /**
     * When true, disabling the view paints the bg_4 background.
     */
    var dealerEnableChangeColor = true
    /**
     * A null or blank name hides both the name and the description views.
     */
    override var dealerName: String? = null
        set(value) {
            binding.tvName.isVisible = !value.isNullOrBlank()
            binding.tvSelectDesc.isVisible = !value.isNullOrBlank()
            binding.tvName.text = value
            field = value
        }
    override var dealerId: String? = null
    var dealerHasImg: Boolean = false

    /**
     * Reached from the add-tile choice. It allows at most one video in the list and opens a
     * single-video picker.
     */
    internal fun openSelectVideo() {
        slectPop?.dismiss()
        getVideoMediaCount()
        if (videoCount >= 1) {
            (context as BaseActivitySl<*>?)?.showToast("只能选择一个视频")
            return
        }
        SelectPhotoUtils.openAlbumSelectVideo(context as Activity, 1, object : SelectPhotoUtils.SelectPhotoListener {
            override fun selectPhoto(fileList: List<File?>?) {
                fileList?.let { it ->
                    it.forEach { item ->
                        val bean = MediaBean()
                        bean.path = item?.path
                        bean.mediaType = MediaBean.MEDIA_TYPE_VIDEO
                        // Index 1 puts the video directly after the add tile at index 0, so it
                        // lands first among the media.
                        adapter?.addData(1, bean)
                        uploadListener?.invoke(bean)
                    }
                    changeListener?.invoke(adapter?.data)
                    // Refreshes the add tile so its "count / limit" label shows the new size.
                    adapter?.notifyItemChanged(0)
                }
            }
        })
    }

    /**
     * Refuses when the room is used up, otherwise lets the picker select only what fits. Example:
     * limitNumber 9 with 3 photos and 1 video refuses at 8 photos and here allows 9 - 4 = 5.
     */
    fun openSelectImage() {
        slectPop?.dismiss()
        getVideoMediaCount()
        if (photoCount >= limitNumber - videoCount) {
            (context as BaseActivitySl<*>?)?.showToast("超过限制数量")
            return
        }
        SelectPhotoUtils.openAlbum(context as Activity,
            limitNumber - (photoCount + videoCount),
            object : SelectPhotoUtils.SelectPhotoListener {
                override fun selectPhoto(fileList: List<File?>?) {
                    // Luban's get() returns the compressed files directly, so tiles are appended
                    // only after compression of the whole batch finishes.
                    fileList?.let { it ->
                        Luban.with(context)
                            .load(it)
                            .get()
                            .let {
                                it.forEach { item ->
                                    val bean = MediaBean()
                                    bean.path = item?.path
                                    bean.mediaType = MediaBean.MEDIA_TYPE_IMAGE
                                    // Images are appended at the end, after the add tile and any
                                    // existing tiles.
                                    adapter?.addData(bean)
                                    uploadListener?.invoke(bean)
                                }
                                changeListener?.invoke(adapter?.data)
                                adapter?.notifyItemChanged(0)
                            }
                    }
                }
            })
    }

    /**
     * Builds one Gallay per image or video, with flag 1 for video and 0 for image, and the index
     * in adapter data, so it is offset by one when the add tile leads. Example: [add, image,
     * video] gives (url,0,1,null) and (url,1,2,videoid).
     */
    fun getDealerTextList(): ArrayList<Gallay> {
        val result = ArrayList<Gallay>()
        adapter?.data?.forEachIndexed { index, it ->
            if (it.mediaType == MediaBean.MEDIA_TYPE_VIDEO)
                result.add(Gallay(it.url, 1, index, it.videoid))
            else if (it.mediaType == MediaBean.MEDIA_TYPE_IMAGE) {
                result.add(Gallay(it.url, 0, index, null))
            }
        }
        return result
    }


    /**
     * Replaces all tiles. Progress 100 makes a later tap browse instead of re-uploading.
     */
    fun setDealerTextList(list: List<Gallay>?) {
        val dataList = ArrayList<MediaBean>()
        // Like setList, this puts the add tile first only when the list can be edited.
        if (isEnabled && !dealerOnlyShow)
            dataList.add(MediaBean().also { it.mediaType = MediaBean.MEDIA_TYPE_ADD })
        list?.forEach {
            dataList.add(MediaBean().also { bean ->
                bean.url = it.img_url
                bean.progress = 100
                bean.videoid = it.videoid
                // is_video equal to 1 gives type 2; null or any other value gives type 1.
                bean.mediaType =
                    if (it.is_video != null && it.is_video == 1) 2 else 1
            })
        }
        adapter?.setList(dataList)
    }


    /**
     * Attribute order matters: hint after dealerIsMust, adapter before dealerOnlyShow and
     * isEnabled, and enableDrag last.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DealerAddImage, 0, 0)
        if (array.hasValue(R.styleable.DealerAddImage_dealerEnableChangeColor))
            dealerEnableChangeColor =
                array.getBoolean(R.styleable.DealerAddImage_dealerEnableChangeColor, true)
        // Always assigned, so a missing attribute hides the name and description.
        dealerName = array.getString(R.styleable.DealerAddImage_dealerName)
        if (array.hasValue(R.styleable.DealerAddImage_dealerImageResource))
            dealerImageResource =
                array.getResourceId(
                    R.styleable.DealerAddImage_dealerImageResource,
                    dealerImageResource
                )
        if (array.hasValue(R.styleable.DealerAddImage_dealerColor))
            dealerColor =
                array.getColor(
                    R.styleable.DealerAddImage_dealerColor,
                    context.resources.getColor(R.color.text_color_4)
                )
        // Runs before dealerHintText, so an explicit dealerHint attribute wins over the default
        // hint.
        dealerIsMust = array.getBoolean(R.styleable.DealerAddImage_dealerIsMust, false)

        enableVideo = array.getBoolean(R.styleable.DealerAddImage_enableVideo, false)
        limitNumber = array.getInt(R.styleable.DealerAddImage_limitNumber, 1)
        enableEdit = array.getBoolean(R.styleable.DealerAddImage_enableEdit, false)
        if (array.hasValue(R.styleable.DealerAddImage_dealerHint))
            dealerHintText = array.getString(R.styleable.DealerAddImage_dealerHint)
        (binding.rvSelectDesc.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        adapter = DefaultRecyclerAdapter.getInstanceMultiGridLayout(binding.rvSelectDesc,
            object : BaseAdapterInterface<MediaBean, ViewBinding> {
                // View type 3 gets the add-tile binding; types 1 and 2 share the video binding,
                // which renders images as well.
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int,
                ): ViewBinding {
                    return if (viewType == 3) {
                        ItemGoodsUpMainBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent, false
                        )
                    } else {
                        ItemGoodsUpVideoBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent, false
                        )
                    }
                }

                // Branches on the binding class rather than on the view type.
                override fun setData(
                    itemViewBinding: ViewBinding,
                    item: MediaBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder,
                ) {
                    when (itemViewBinding) {
                        is ItemGoodsUpVideoBinding -> {
                            // The play icon shows only for videos, and the move handle only for
                            // non-video tiles.
                            itemViewBinding.ivPlay.isVisible =
                                item.mediaType == MediaBean.MEDIA_TYPE_VIDEO
                            itemViewBinding.vMove.isVisible =
                                item.mediaType != MediaBean.MEDIA_TYPE_VIDEO
                            // The local path wins over the url, so a just-picked file appears
                            // before its upload finishes.
                            this@DealerAddImage.loadImage(
                                item.path ?: item.url,
                                itemViewBinding.ivGoodsImage,
                                CenterCrop(),
                                false
                            )
                            // Close is hidden whenever the list is disabled or show-only.
                            itemViewBinding.ivGoodsClose.visibility =
                                if (!isEnabled || dealerOnlyShow) View.GONE
                                else View.VISIBLE
                            // With enableEdit on, an inserted item is reverted to an image and
                            // reported to delListener, and its tile stays. Otherwise the tile at
                            // the bound position is removed, the add tile's count refreshes and
                            // changeListener fires.
                            itemViewBinding.ivGoodsClose.setOnClickListener {
                                if (enableEdit && item.mediaType == MediaBean.MEDIA_TYPE_IMAGE_INSERT) {
                                    delListener?.invoke(item, layoutPosition)
                                    item.mediaType = MediaBean.MEDIA_TYPE_IMAGE
                                    itemViewBinding.tvOtherManage.visibility = View.VISIBLE
                                } else {
                                    adapter?.removeAt(layoutPosition)
                                    adapter?.notifyItemChanged(0)
                                    changeListener?.invoke(adapter?.data)
                                }
                            }
                            // Draws the item's upload progress over the image.
                            itemViewBinding.ivGoodsImage.setUpProgress(item.progress)
                            // Uploading or finished tiles open the browser only in show-only mode;
                            // a tile that is neither uploading nor at 100 is handed back to
                            // uploadListener to retry.
                            itemViewBinding.ivGoodsImage.setOnClickListener {
                                if (item.is_up || item.progress >= 100) {
                                    if (dealerOnlyShow) {
                                        when (item.mediaType) {
                                            1 -> {
                                                // The browser gets its own copy of the list. There
                                                // is no add tile in show-only mode, so
                                                // layoutPosition already matches.
                                                val list = adapter?.data as? ArrayList<MediaBean>
                                                if (list != null) {
                                                    val newList = ArrayList<MediaBean>(list.size)
                                                    newList.addAll(list)
                                                    PicVedioBrowserActivity.goHere(
                                                        newList,
                                                        layoutPosition
                                                    )
                                                }
                                            }
                                            2 -> {
                                                val list = adapter?.data as? ArrayList<MediaBean>
                                                if (list != null) {
                                                    val newList = ArrayList<MediaBean>(list.size)
                                                    newList.addAll(list)
                                                    PicVedioBrowserActivity.goHere(
                                                        newList,
                                                        layoutPosition
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    uploadListener?.invoke(item)
                                }
                            }
                            // The label shows for items not yet inserted. Tapping it marks the
                            // item inserted, hides the label and calls otherManage.
                            if (enableEdit) {
                                itemViewBinding.tvOtherManage.isVisible =
                                    item.mediaType != MediaBean.MEDIA_TYPE_IMAGE_INSERT
                                itemViewBinding.tvOtherManage.setOnClickListener {
                                    item.mediaType = MediaBean.MEDIA_TYPE_IMAGE_INSERT
                                    itemViewBinding.tvOtherManage.visibility = View.GONE
                                    otherManage?.invoke(item)
                                }
                            } else {
                                itemViewBinding.tvOtherManage.visibility = View.GONE
                            }
                        }
                        is ItemGoodsUpMainBinding -> {
                            // Without enableEdit, the label counts the data minus the add tile.
                            // Example: add tile plus 3 items and limit 9 gives "3 / 9"; a null
                            // adapter falls back to 1 - 1 = 0.
                            if (enableEdit) {
                                itemViewBinding.tvAddText.setBackgroundResource(dealerImageResource)
                            } else {
                                itemViewBinding.tvAddText.text =
                                    "添加\n${if (enableVideo) "主图/视频" else "图片"}\n${(adapter?.data?.size
                                        ?: 1) - 1} / $limitNumber"
                            }
                        }
                    }
                }
            }, object : DefaultRecyclerAdapter.OnItemClick<MediaBean> {
                override fun onItemClick(
                    item: MediaBean,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    // Taps do nothing while the view is disabled.
                    if (!isEnabled)
                        return
                    when (item.mediaType) {
                        // Type 3 is the add tile. The choice pop is built and filled on first use
                        // and reshown with showPopupWindow after that.
                        3 -> {
                            if (enableVideo) {
                                if (slectPop == null) {
                                    slectPop =
                                        object :
                                            BaseBottomListPop(context) {
                                            override fun onItemClick(
                                                item: String,
                                                adapter: BaseQuickAdapter<*, *>?,
                                                view: View?,
                                                position: Int,
                                            ) {
                                                when (item) {
                                                    "图片" -> openSelectImage()
                                                    "视频" -> openSelectVideo()
                                                }
                                            }
                                        }
                                    slectPop?.show(arrayListOf("图片", "视频"))
                                } else {
                                    slectPop?.showPopupWindow()
                                }
                            } else {
                                openSelectImage()
                            }
                        }
                        // Copies the list and drops index 0, where the add tile sits while the
                        // view is editable, then shifts the position to match. Example: a tap at
                        // position 2 opens the browser at 1.
                        1 -> {
                            val list = adapter?.data as? ArrayList<MediaBean>
                            if (list != null) {
                                val newList = ArrayList<MediaBean>(list.size)
                                newList.addAll(list)
                                newList.removeAt(0)
                                PicVedioBrowserActivity.goHere(newList, position - 1)
                            }
                        }
                        2 -> {
                            val list = adapter?.data as? ArrayList<MediaBean>
                            if (list != null) {
                                val newList = ArrayList<MediaBean>(list.size)
                                newList.addAll(list)
                                newList.removeAt(0)
                                PicVedioBrowserActivity.goHere(newList, position - 1)
                            }
                        }
                    }
                }

            }, 4, R.drawable.fenge_line_10_h4_tran, context, {
                // 3: 添加按钮, 1: 图片, 2: 视频
                it.setMultiTypeDelegate(object : BaseMultiTypeDelegate<MediaBean>() {
                    // The item type is the raw mediaType, so every item needs a type registered
                    // below (3, 1 or 2).
                    override fun getItemType(data: List<MediaBean>, position: Int): Int {
                        return data[position].mediaType
                    }
                }.apply {
                    addItemType(
                        3,
                        R.layout.item_goods_up_main
                    )?.addItemType(
                        1,
                        R.layout.item_goods_up_video
                    )?.addItemType(
                        2,
                        R.layout.item_goods_up_video
                    )
                })
            }
        )
        // The divider is hidden when hideLine is true.
        binding.vLine.isVisible = !array.getBoolean(R.styleable.DealerAddImage_hideLine, false)
        // lineMagin true insets the divider by 13dp on both sides.
        if (array.hasValue(R.styleable.DealerAddImage_lineMagin) && array.getBoolean(
                R.styleable.DealerAddImage_lineMagin,
                false
            )
        ) {
            val layoutParams =
                binding.vLine.layoutParams as LayoutParams
            layoutParams.marginStart = UIUtilsSl.dip2px(context, 13)
            layoutParams.marginEnd = UIUtilsSl.dip2px(context, 13)
        }

        // When dealerOnlyShow is given, the enabled attribute is not read. Either branch inserts
        // the add tile into the still-empty list when the view is editable.
        if (array.hasValue(R.styleable.DealerAddImage_dealerOnlyShow)) {
            dealerOnlyShow = array.getBoolean(R.styleable.DealerAddImage_dealerOnlyShow, false)
        } else {
            isEnabled = array.getBoolean(R.styleable.DealerAddImage_android_enabled, true)
        }
        // Applied last so the adapter and editability are final before drag is configured.
        enableDrag = array.getBoolean(R.styleable.DealerAddImage_enableDrag, false)
        // The typed array is released after its final read.
        array.recycle()
    }

    /**
     * Counts images and videos into photoCount and videoCount; the add tile and other types are
     * skipped.
     */
    fun getVideoMediaCount() {
        photoCount = 0
        videoCount = 0
        adapter?.data?.forEach {
            if (it.mediaType == MediaBean.MEDIA_TYPE_IMAGE) {
                photoCount++
            } else if (it.mediaType == MediaBean.MEDIA_TYPE_VIDEO) {
                videoCount++
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // super runs first so the isEnabled read by the drag setter already reflects the new
        // value.
        super.setEnabled(enabled)
        enableDrag = enableDrag
        // Disabling removes a leading add tile and may grey the background. Enabling inserts the
        // add tile if missing and clears the background.
        if (!enabled) {
            if ((adapter?.data?.size ?: 0) > 0) {
                if (adapter?.data?.get(0)?.mediaType == MediaBean.MEDIA_TYPE_ADD) {
                    adapter?.removeAt(0)
                }
            }
            if (dealerEnableChangeColor)
                setBackgroundColor(context.resources.getColor(R.color.bg_4))
        } else {
            if (adapter?.data?.size == 0 || adapter?.data?.get(0)?.mediaType != MediaBean.MEDIA_TYPE_ADD) {
                val bean = MediaBean()
                bean.mediaType = MediaBean.MEDIA_TYPE_ADD
                adapter!!.addData(0, bean)
            }
            setBackground(null)
        }
    }

    /**
     * 一次性对列表进行初始化，不具备添加数据的功能
     * @param list List<String>?
     */
    fun setList(list: List<String?>?) {
        // Rebuilds the list from urls, skipping null or blank entries; urls ending in .mp4 or .MP4
        // become type 2 and the rest type 1. Example: ["a.jpg", "", "b.MP4"] while editable gives
        // [add, 1, 2].
        val dataList = ArrayList<MediaBean>()
        if (isEnabled && !dealerOnlyShow)
            dataList.add(MediaBean().also { it.mediaType = MediaBean.MEDIA_TYPE_ADD })
        list?.forEach {
            if (!it.isNullOrBlank()) {
                dataList.add(MediaBean().also { bean ->
                    bean.url = it
                    bean.progress = 100
                    bean.mediaType = if (it.endsWith(".mp4") || it.endsWith(".MP4")) {
                        2
                    } else {
                        1
                    }
                })
            }
        }
        adapter?.setList(dataList)
    }

    /**
     * Only the first call wires anything, because it checks that uploadListener is unset. Progress
     * events refresh the tile at their reported position.
     */
    fun setLoadViewModel(mViewModel: BaseUpLoadViewModel, owner: LifecycleOwner) {
        if (uploadListener == null) {
            mViewModel.progressStateM.observe(owner) {
                adapter?.notifyItemChanged(it.position)
            }
            // The ProgressState carries the item's index at upload start, with 0 only when the
            // adapter is null. Items that are neither images nor videos are not uploaded.
            uploadListener = { it ->
                if (it.mediaType == MediaBean.MEDIA_TYPE_IMAGE) {
                    mViewModel.upLoadImg(it, ProgressState(adapter?.data?.indexOf(it) ?: 0))
                } else if (it.mediaType == MediaBean.MEDIA_TYPE_VIDEO) {
                    mViewModel.upLoadVideo(it, ProgressState(adapter?.data?.indexOf(it) ?: 0))
                }
            }
        }
    }

    /**
     * Returns true and posts strToast, or "name不能为空" by default, when the field is required and
     * dealerText is null or blank. A pending or failed upload also counts, because the getter
     * returns null after its own toast. When the field is not required, dealerText is never read.
     */
    fun isErrToast(mViewModel: BaseViewModelSl, strToast: String? = null): Boolean {
        val value = dealerIsMust && dealerText.isNullOrBlank()
        if (value) {
            mViewModel.showToastStrM.value = strToast ?: "${dealerName}不能为空"
        }
        return value
    }

}
