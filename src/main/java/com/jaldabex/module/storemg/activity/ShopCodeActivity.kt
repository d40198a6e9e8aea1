/*
 * Lets a user view and replace a shop code image. The launcher passes the current image address,
 * the screen shows it, and tapping the code area opens a single-image 1:1 crop picker whose first
 * result goes to the view model for upload. Any address the view model later posts on shopCompany
 * becomes the current imageStr and is redrawn. Both the save text and the back arrow send imageStr
 * to editCode. The nested presenter gives the picker its Glide loading, colours, toasts, progress
 * dialogs and the dialogs for cancelling and for the camera button.
 */
package com.jaldabex.module.storemg.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShopcodeBinding
import com.jaldabex.module.storemg.viewmodel.ShopInfoActivityViewModel
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.adapter.PickerItemAdapter
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.data.ICameraExecutor
import com.ypx.imagepicker.data.IReloadExecutor
import com.ypx.imagepicker.data.ProgressSceneEnum
import com.ypx.imagepicker.presenter.IPickerPresenter
import com.ypx.imagepicker.utils.PViewSizeUtils
import com.ypx.imagepicker.views.PickerUiConfig
import com.ypx.imagepicker.views.PickerUiProvider
import com.ypx.imagepicker.views.base.PickerControllerView
import com.ypx.imagepicker.views.base.PickerFolderItemView
import com.ypx.imagepicker.views.base.PickerItemView
import com.ypx.imagepicker.views.base.PreviewControllerView
import com.ypx.imagepicker.views.base.SingleCropControllerView
import com.ypx.imagepicker.views.wx.WXItemView

import java.io.File
import java.lang.ref.WeakReference

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopCodeActivity : BaseMVVMActivity<ShopInfoActivityViewModel, StoremgActivityShopcodeBinding>() {

    companion object {
        /**
         * Puts the possibly null address under the "shop_wx_img" key, which initView reads back,
         * and starts this screen through UIUtilsSl without a caller context.
         */
        fun goHere(shop_wx_img: String?) {
            val mbundle = Bundle()
            mbundle.putString("shop_wx_img", shop_wx_img)
            tools.shenle.slbaseandroid.tool.UIUtilsSl.startActivity(
                ShopCodeActivity::class.java, mbundle
            )
        }
    }

    override val binding by lazy { StoremgActivityShopcodeBinding.inflate(layoutInflater) }
    override val mViewModel by viewModel<ShopInfoActivityViewModel>()

    /**
     * Holds the address last shown on screen. It starts from the launch extra and is overwritten
     * by each shopCompany value, so editCode always gets the latest one. It stays empty when no
     * extra was given and nothing was posted.
     */
    var imageStr = ""
    override fun initView() {
        super.initView()
        val shop_wx_img = intent.getStringExtra("shop_wx_img")
        imageStr = shop_wx_img.orEmpty()
        // With no address (null or empty), the title and save text are hidden and nothing is
        // loaded. Otherwise the title shows and the image is loaded into imageCenter. The save
        // text ends up hidden in both branches.
        if (TextUtils.isEmpty(shop_wx_img)) {
            binding.tvTitle.visibility = View.GONE
            binding.tvSave.visibility = View.GONE
        } else {
            binding.tvSave.visibility = View.GONE
            binding.tvTitle.visibility = View.VISIBLE
            Glide.with(this).load(shop_wx_img).into(binding.imageCenter)

        }

    }

    override fun initData() {
        super.initData()
        // Observed with this activity as the lifecycle owner, so values arrive only while it is
        // active and observation ends when it is destroyed.
        mViewModel.shopCompany.observe(this) {
            imageStr = it
            Glide.with(this).load(it).into(binding.imageCenter)

        }
    }


    override fun initListener() {
        super.initListener()
        binding.rlCode.setOnClickListenerOnce {
            // TYPE_IMG makes the presenter's camera hook take a photo at once instead of asking
            // between photo and video. The 1:1 crop ratio gives a square result.
            ImagePicker.withMulti(WeChatPresenter(WeChatPresenter.TYPE_IMG))//指定presenter
                .setColumnCount(4)//列数
                .mimeTypes(MimeType.ofImage())//限制文件类型，视频选择时用ofVideo
                .showCamera(true)//显示拍摄按钮
                .setPreview(true)
                .setCropRatio(1, 1)
                .crop(this@ShopCodeActivity) { items ->
                    //裁剪返回的图片列表，上传第一张
                    if (items != null && items.size > 0) {
                        // Only the first item's cropUrl is wrapped as a File. A null or empty
                        // result list uploads nothing.
                        mViewModel.upLoadImage(File(items[0].cropUrl))
                    }
                }

        }
        // Passes the current imageStr, which is still the empty string if no address was ever
        // received.
        binding.tvSave.setOnClickListenerOnce {
            mViewModel.editCode(imageStr)

        }
        // Here the back arrow does not finish the screen itself; it only calls editCode with
        // imageStr, the same as the save text.
        binding.ivBack.setOnClickListenerOnce {
            mViewModel.editCode(imageStr)
        }

    }

    /**
     * 微信样式的图片选择器presenter，使用Glide加载图片
     */
    internal class WeChatPresenter
        (private val popSelectType: Int) : IPickerPresenter {
        // These modes choose what interceptCameraClick does: photo only, video only, or, for
        // TYPE_IMG_VIDEO and any other value, ask the user each time.
        companion object {
            const val TYPE_IMG_VIDEO = 0
            const val TYPE_IMG = 1
            const val TYPE_VIDEO = 2
        }


        @SuppressLint("CheckResult")
        override fun displayImage(view: View, item: ImageItem, size: Int, isThumbnail: Boolean) {
            //缩略图用RGB_565并按size加载，否则按原图尺寸加载
            var path: Any? = item.uri
            // A null uri falls back to the plain path string, so Glide gets whichever one is set.
            if (path == null) {
                path = item.path
            }
            // For example, a thumbnail with size 200 is decoded at about 200 pixels as RGB_565,
            // which uses half the bytes per pixel of ARGB_8888. A full view is decoded at the
            // image's own size as ARGB_8888. The view is cast to ImageView, so passing any other
            // view type throws ClassCastException.
            Glide.with(view.context)
                .load(path)
                .apply(
                    RequestOptions().format(if (isThumbnail) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888)
                )
                .override(if (!isThumbnail) Target.SIZE_ORIGINAL else size)
                .into(view as ImageView)
        }


        // Builds a new config on every call. The same colours cover the picker, preview, single
        // crop and crop view backgrounds plus the status bar.
        override fun getUiConfig(context: Context?): PickerUiConfig {
            //全局样式配置，作用于选择页和裁剪页
            val uiConfig = PickerUiConfig()
            uiConfig.themeColor = Color.parseColor("#09C768")
            uiConfig.isShowStatusBar = true
            uiConfig.statusBarColor = Color.parseColor("#F5F5F5")
            uiConfig.pickerBackgroundColor = Color.BLACK
            uiConfig.singleCropBackgroundColor = Color.BLACK
            uiConfig.previewBackgroundColor = Color.BLACK
            uiConfig.folderListOpenDirection = 2
            // Starts at 0 and is replaced by 100dp, converted for the screen, only when a context
            // is given.
            uiConfig.folderListOpenMaxMargin = 0
            uiConfig.cropViewBackgroundColor = Color.BLACK
            if (context != null) {
                uiConfig.folderListOpenMaxMargin = PViewSizeUtils.dp(context, 100f)
            }


            // Each override first takes the library's default view. Only the item view is changed,
            // by giving it a dark background.
            uiConfig.pickerUiProvider = object : PickerUiProvider() {
                override fun getTitleBar(context: Context): PickerControllerView {
                    val titleBar = super.getTitleBar(context)
                    //TODO 这里可以自定义TitleBar
                    return titleBar
                }

                override fun getBottomBar(context: Context): PickerControllerView {
                    val bottomBar = super.getBottomBar(context)
                    //TODO 这里可以自定义底部栏
                    return bottomBar
                }

                override fun getItemView(context: Context): PickerItemView {
                    // The cast expects the default item view to be a WXItemView; any other type
                    // throws ClassCastException.
                    val itemView = super.getItemView(context) as WXItemView
                    itemView.setBackgroundColor(Color.parseColor("#303030"))
                    //TODO 这里ItemView可以自定义，目前用了默认的微信样式
                    return itemView
                }

                override fun getFolderItemView(context: Context): PickerFolderItemView {
                    val folderItemView = super.getFolderItemView(context)
                    //TODO 这里FolderItemView可以自定义,
                    return folderItemView
                }

                override fun getPreviewControllerView(context: Context): PreviewControllerView {
                    val previewControllerView = super.getPreviewControllerView(context)
                    //TODO 这里预览Controller可以自定义,
                    return previewControllerView
                }

                override fun getSingleCropControllerView(context: Context): SingleCropControllerView {
                    val singleCropControllerView = super.getSingleCropControllerView(context)
                    //TODO 这里单图裁剪Controller可以自定义,
                    return singleCropControllerView
                }
            }
            return uiConfig
        }

        // A null context drops the message silently. The toast uses the application context rather
        // than the picker activity.
        override fun tip(context: Context?, msg: String) {
            if (context == null) return;
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
        }

        @SuppressLint("DefaultLocale")
        override fun overMaxCountTip(context: Context?, maxCount: Int) {
            // For example, maxCount 9 shows a toast saying at most 9 files can be chosen.
            tip(context, "最多选择" + maxCount + "个文件")
        }

        override fun showProgressDialog(
            activity: Activity?,
            progressSceneEnum: ProgressSceneEnum
        ): DialogInterface {
            // The crop wording is used only for ProgressSceneEnum.crop, and the loading wording
            // for every other scene. The dialog is returned so the picker can dismiss it later.
            return ProgressDialog.show(
                activity, null, if (progressSceneEnum == ProgressSceneEnum.crop)
                    "正在剪裁..." else "正在加载..."
            )
        }

        override fun interceptPickerCancel(
            activity: Activity?,
            selectedList: ArrayList<ImageItem>
        ): Boolean {
            //拦截用户点击了返回按钮
            if (activity == null || activity.isFinishing || activity.isDestroyed)
                // Returning false when the activity is null, finishing or destroyed lets the
                // picker run its own cancel, since no dialog can be shown on such an activity.
                return false
            val dialogBuilder = AlertDialog.Builder(WeakReference(activity).get()!!)
            dialogBuilder.setMessage("是否放弃选择？")
            // Confirming closes the dialog and finishes the picker activity. Cancelling only
            // closes the dialog, so the picker stays open with its selection.
            dialogBuilder.setPositiveButton("确定") { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                activity.finish()
            }
            dialogBuilder.setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            val dialog = dialogBuilder.create()
            dialog.show()
            //返回true，代表已经处理掉了，图片选择器不再处理
            return true
        }


        @SuppressLint("CheckResult")
        override fun interceptCameraClick(activity: Activity?, takePhoto: ICameraExecutor): Boolean {
            // Returning false for a null or destroyed activity hands the camera click back to the
            // picker. Every other case returns true, so the picker leaves the click to this
            // method.
            if (activity == null || activity.isDestroyed)
                return false
            when (popSelectType) {
                TYPE_IMG -> {
                    takePhoto.takePhoto()
                }
                TYPE_VIDEO -> {
                    takePhoto.takeVideo()
                }
                else -> {
                    val imageOptions = arrayOf("拍照", "录像")
                    val builder = AlertDialog.Builder(activity)
                    // No option starts selected (-1). Index 0 takes a photo and any other index
                    // records video.
                    builder.setSingleChoiceItems(imageOptions, -1
                    ) { dialog, which ->
                        dialog.dismiss()
                        if (which == 0) {
                            takePhoto.takePhoto()
                        } else {
                            takePhoto.takeVideo()
                        }
                    }
                    builder.show()

                }
            }
            return true
        }


        override fun interceptItemClick(
            activity: Activity?,
            imageItem: ImageItem,
            selectImageList: ArrayList<ImageItem>,
            allSetImageList: ArrayList<ImageItem>,
            selectConfig: BaseSelectConfig,
            adapter: PickerItemAdapter,
            isClickCheckBox: Boolean,
            reloadExecutor: IReloadExecutor?
        ): Boolean {
            //当前点击了Item项，selectImageList当前已选列表 allSetImageList 设定的所有图片列表
            //拦截用户点击Item预览的操作，由客户自己处理
            //返回false，代表未拦截，由picker进行点击预览
            return false
        }

        override fun interceptPickerCompleteClick(
            activity: Activity?,
            selectedList: ArrayList<ImageItem>,
            selectConfig: BaseSelectConfig
        ): Boolean {
            //拦截用户点击完成按钮
            //返回false，代表未拦截，由picker处理
            return false
        }
    }
}
