// Stand-in for CityPicker's ToastUtils (com.lljjcoder.style.citylist.Toast.ToastUtils): short toasts.
package com.lljjcoder.style.citylist.Toast

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun showShortToast(context: Context?, msg: String?) {
        if (context == null) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
