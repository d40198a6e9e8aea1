/*
 * Asks the activity's user for the location permission group through XXPermissions, but both
 * result callbacks are empty, so granting or denying has no further effect here.
 */
package com.jaldabex.library.base

import android.app.Activity
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

object TencentMapHelp {

    /**
     * 获取当前位置一次
     */
    fun beginLoactionOnce(activity: Activity) {
        XXPermissions.with(activity).permission(Permission.Group.LOCATION).request(object : OnPermission {
            override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
            }

            override fun noPermission(denied: MutableList<String>, quick: Boolean) {

            }
        })
    }
}
