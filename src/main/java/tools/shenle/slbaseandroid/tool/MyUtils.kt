/*
 * Copies remote or local files onto the device and opens the app's settings page. Both copy paths
 * launch in the view model's coroutine scope, do blocking IO on the IO dispatcher and report back
 * on the scope's own dispatcher, through the view model's fields or the caller's callback.
 * Downloads land in the app's download folder; images go into the shared Pictures collection,
 * through MediaStore from Android 10 on and as a plain file plus a media scan before that, where
 * storage permission is requested first.
 */
package tools.shenle.slbaseandroid.tool

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel
import tools.shenle.slbaseandroid.baseall.showToastM
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack

object MyUtils {
    /**
     * 打开本应用的系统设置页（开权限用）
     */
    @JvmStatic
    fun toSetting(activity: Activity) {
        // The package URI points the settings screen at this app's own details page.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)
        )
        activity.startActivity(intent)
    }

    /**
     * 地址中 ? 之前的最后一段作为文件名
     */
    private fun fileName(url: String): String {
        return url.split("?")[0].substringAfterLast("/", "")
    }

    /**
     * 网络地址经 viewModel 的接口下载（进度走 downLoadProcressM），本地路径直接读
     */
    private suspend fun openStream(viewModel: DownLoadViewModel, url: String): InputStream {
        // Only these two prefixes count as remote; anything else is read as a file path.
        return if (url.startsWith("http://") || url.startsWith("https://")) {
            viewModel.apiServiceSl.downLoadFile(url).byteStream()
        } else {
            // Uri.parse reduces a file URI to its path, and a plain path parses to itself.
            File(Uri.parse(url).path ?: url).inputStream()
        }
    }

    /**
     * 下载文件到 context.getExternalFilesDir("download")，成功后把文件路径发给 downLoadSuccessM
     */
    @JvmStatic
    fun loadFileToLocal(context: Context, viewModel: DownLoadViewModel, url: String?) {
        if (url.isNullOrBlank()) return
        // Falls back to internal storage when external storage is unavailable.
        val dir = context.getExternalFilesDir("download") ?: File(context.filesDir, "download")
        viewModel.viewModelScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    dir.mkdirs()
                    // A timestamp name is used when the url gives none.
                    val target = File(dir, fileName(url).ifEmpty { "download_${System.currentTimeMillis()}" })
                    // Writes to a .tmp file first, so an interrupted download never leaves a
                    // partial file under the target name.
                    val temp = File(dir, target.name + ".tmp")
                    openStream(viewModel, url).use { input ->
                        temp.outputStream().use { input.copyTo(it) }
                    }
                    // Any earlier file with the same name is replaced.
                    if (target.exists()) target.delete()
                    temp.renameTo(target)
                    target
                }
                // Set after leaving the IO context, so the path is published on the launching
                // dispatcher; any failure above skips this and ends in the log and a toast
                // instead.
                viewModel.downLoadSuccessM.value = file.path
            } catch (e: Exception) {
                LogUtils.e("loadFileToLocal: $e")
                viewModel.showToastM("下载失败")
            }
        }
    }

    /**
     * 把图片保存到系统相册（Pictures），成功时 callBack.onCallBack(保存后的地址)，失败时 callBack.onFailure(异常)
     */
    @JvmStatic
    fun loadImageToLocal(viewModel: DownLoadViewModel, url: String?, activity: Activity, callBack: BaseCallBack?) {
        if (url.isNullOrBlank()) {
            viewModel.showToastM("图片地址为空")
            return
        }
        // From Android 10 a MediaStore insert needs no storage permission, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImage(viewModel, url, activity.applicationContext, callBack)
        } else {
            // Older versions write straight to public storage, so permission is asked first; its
            // failure result is passed on to the caller's callback.
            PermissionUtils.initPermissionsSave(activity, object : BaseCallBack {
                override fun onCallBack(obj: Any?) {
                    saveImage(viewModel, url, activity.applicationContext, callBack)
                }

                override fun onFailure(obj: Any?) {
                    callBack?.onFailure(obj)
                }
            })
        }
    }

    private fun saveImage(viewModel: DownLoadViewModel, url: String, context: Context, callBack: BaseCallBack?) {
        viewModel.viewModelScope.launch {
            try {
                val saved = withContext(Dispatchers.IO) {
                    // The default name ends in .jpg, so writeToGallery labels it image/jpeg.
                    val name = fileName(url).ifEmpty { "IMG_${System.currentTimeMillis()}.jpg" }
                    openStream(viewModel, url).use { input -> writeToGallery(context, name, input) }
                }
                viewModel.showToastM("已保存到相册")
                callBack?.onCallBack(saved)
            } catch (e: Exception) {
                LogUtils.e("loadImageToLocal: $e")
                viewModel.showToastM("保存失败")
                callBack?.onFailure(e)
            }
        }
    }

    private fun writeToGallery(context: Context, name: String, input: InputStream): String {
        // The MIME type follows the extension; unknown or missing extensions are labelled JPEG.
        val mimeType = when (name.substringAfterLast('.', "").lowercase()) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            else -> "image/jpeg"
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                // RELATIVE_PATH puts the entry in Pictures without needing a file path.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw IllegalStateException("insert image failed")
            try {
                // The elvis fires only when openOutputStream returns null, turning that into a
                // failure.
                resolver.openOutputStream(uri)?.use { input.copyTo(it) }
                    ?: throw IllegalStateException("open $uri failed")
            } catch (e: Exception) {
                // Deletes the half-written entry so a failed copy leaves no empty image in the
                // gallery, then rethrows to saveImage's handler.
                resolver.delete(uri, null, null)
                throw e
            }
            uri.toString()
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            // An existing file keeps its name; the new one gets a millisecond prefix such as
            // <millis>_a.jpg.
            val file = File(dir, name).let { if (it.exists()) File(dir, "${System.currentTimeMillis()}_$name") else it }
            file.outputStream().use { input.copyTo(it) }
            // Scanning makes the file visible to gallery apps; the result is not awaited.
            MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf(mimeType), null)
            file.path
        }
    }
}
