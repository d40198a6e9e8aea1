/*
 * Reads this app's PackageInfo through the shared context and exposes version name, version code
 * and app label, returning an empty string or 0 when the lookup fails.
 */
package tools.shenle.slbaseandroid.tool

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * 本应用的包信息
 */
object PackageUtils {
    private fun packageInfo(): PackageInfo? {
        val context = UIUtilsSl.context
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun getVersionName(): String = packageInfo()?.versionName ?: ""

    @JvmStatic
    fun getVersionCode(): Int {
        val info = packageInfo() ?: return 0
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // longVersionCode holds the major part in its upper 32 bits; toInt keeps only the
            // lower versionCode.
            info.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            info.versionCode
        }
    }

    /**
     * 加在 WebView UA 后面的版本标识，如 " 1.0.0_1"
     */
    @JvmStatic
    fun getVersionName2Code(): String = " ${getVersionName()}_${getVersionCode()}"

    @JvmStatic
    fun getAppName(context: Context): String {
        // loadLabel resolves the label resource and falls back to the package name when there is
        // none.
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
