/*
 * Two file helpers: reading a whole stream as UTF-8 text, and handing a file to another app
 * through a view intent. The opener picks a MIME type from the extension, prefers a FileProvider
 * content URI and shows a toast when no app can take the intent.
 */
package tools.shenle.slbaseandroid.tool

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.InputStream

/**
 * 文件工具
 */
object FileTools {
    /**
     * 读出全部文本（UTF-8）并关闭流
     */
    @JvmStatic
    fun readTxtFile(inputStream: InputStream): String {
        return inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    /**
     * 用能打开它的应用打开文件（apk 走安装）。有 "包名.fileprovider" 时用 content:// 地址
     */
    @JvmStatic
    fun startFileIntent(file: File) {
        val context = UIUtilsSl.context
        val extension = file.extension.lowercase()
        val type = if (extension == "apk") {
            "application/vnd.android.package-archive"
        } else {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        }
        val uri: Uri = try {
            // Throws when no provider with this authority covers the file, and the raw file URI is
            // used instead.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: Exception) {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, type)
        // NEW_TASK lets the intent start from a context that may not be an activity; the read
        // grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UIUtilsSl.showToastSafe("没有可以打开该文件的应用")
        } catch (e: RuntimeException) {
            UIUtilsSl.showToastSafe("没有可以打开该文件的应用")
        }
    }
}
