// Stand-in for ImagePicker (com.ypx.imagepicker.builder.MultiPickerBuilder): picks a file of the allowed types with the
// system's document picker, copies it into the app's cache (ImageItem.path), centre-crops it to the crop ratio as a
// JPEG (ImageItem.cropUrl) and hands it to the listener unless the presenter takes over the completion.
package com.ypx.imagepicker.builder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.ypx.imagepicker.data.ProgressSceneEnum
import com.ypx.imagepicker.presenter.IPickerPresenter
import java.io.File
import java.io.FileOutputStream

/**
 * Of the presenter's hooks, this stub calls only tip, showProgressDialog and
 * interceptPickerCompleteClick. The real ImagePicker also calls displayImage, getUiConfig and the
 * other intercept hooks from its own screens.
 */
class MultiPickerBuilder(private val presenter: IPickerPresenter) {
    private val config = BaseSelectConfig()

    /**
     * Here the column count, camera and preview settings are only stored in the config handed to
     * the presenter. In ImagePicker they set up its own picker screens.
     */
    fun setColumnCount(columnCount: Int) = apply { config.columnCount = columnCount }
    fun mimeTypes(mimeTypes: Set<MimeType>) = apply { config.mimeTypes = mimeTypes }
    fun showCamera(showCamera: Boolean) = apply { config.showCamera = showCamera }
    fun setPreview(preview: Boolean) = apply { config.preview = preview }
    fun setCropRatio(x: Int, y: Int) = apply {
        config.cropRatioX = x
        config.cropRatioY = y
    }

    /**
     * This stub takes a single file and crops it without asking. ImagePicker's crop mode instead
     * lets the user frame the crop on its own screen.
     */
    fun crop(activity: Activity, listener: OnImagePickCompleteListener) {
        val host = activity as? FragmentActivity
        if (host == null || host.isFinishing) {
            presenter.tip(activity, "无法打开图片选择")
            return
        }
        val fragment = PickFragment()
        fragment.onPicked = { intent -> onPicked(host, intent, listener) }
        host.supportFragmentManager.beginTransaction().add(fragment, PickFragment.TAG).commitNow()
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (config.mimeTypes.all { it.toString().startsWith("image/") }) "image/*" else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, config.mimeTypes.map { it.toString() }.toTypedArray())
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, PickFragment.REQUEST)
    }

    private fun onPicked(activity: FragmentActivity, data: Intent?, listener: OnImagePickCompleteListener) {
        val uri = data?.data ?: data?.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri ?: return
        val progress = presenter.showProgressDialog(activity, ProgressSceneEnum.crop)
        val main = Handler(Looper.getMainLooper())
        Thread {
            val item = try {
                val dir = File(activity.cacheDir, "imagepicker").apply { mkdirs() }
                val stamp = System.currentTimeMillis()
                val copy = File(dir, "pick_$stamp")
                activity.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
                val crop = File(dir, "crop_$stamp.jpg")
                cropTo(copy, crop)
                ImageItem().apply {
                    path = copy.path
                    cropUrl = crop.path
                    mimeType = activity.contentResolver.getType(uri)
                    setUriPath(uri.toString())
                }
            } catch (e: Exception) {
                null
            }
            main.post {
                progress?.dismiss()
                if (item == null) {
                    presenter.tip(activity, "图片读取失败")
                    return@post
                }
                val items = arrayListOf(item)
                if (!presenter.interceptPickerCompleteClick(activity, items, config)) listener.onImagePickComplete(items)
            }
        }.start()
    }

    /** Centre-crops the image in [src] to the crop ratio, at most 2048 px on its long side, as a JPEG in [out]. */
    private fun cropTo(src: File, out: File) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        val bitmap = BitmapFactory.decodeFile(src.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not an image: $src")
        val ratio = config.cropRatioX.toFloat() / config.cropRatioY
        var w = bitmap.width
        var h = (w / ratio).toInt()
        if (h > bitmap.height) {
            h = bitmap.height
            w = (h * ratio).toInt()
        }
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, maxOf(w, 1), maxOf(h, 1))
        FileOutputStream(out).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Receives the document picker's answer for its host activity, then removes itself. */
    class PickFragment : Fragment() {
        var onPicked: ((Intent?) -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST) return
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (resultCode == Activity.RESULT_OK) onPicked?.invoke(data)
        }

        companion object {
            const val TAG = "imagepicker.pick"
            const val REQUEST = 0x1f0
        }
    }
}
