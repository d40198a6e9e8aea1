/*
 * Asks the user for Android runtime permissions (location, camera with audio and storage, audio
 * with storage, storage, calendar, package install) through XXPermissions and reports the result
 * to an optional BaseCallBack. Each entry point builds one request. A full grant calls
 * onCallBack(null). A denial shows a showMsgTC dialog. Its confirm button opens the app settings
 * through MyUtils.toSetting when the library flags the denial as quick, and otherwise calls the
 * same entry point again. Its cancel button calls onFailure(null). Every entry point except the
 * location ones reports success at once when the app's targetSdkVersion is below 23.
 */
package tools.shenle.slbaseandroid.tool

import android.app.Activity
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * All members sit in the companion object, so callers use PermissionUtils.initPermissionsX(...)
 * without creating an instance.
 */
class PermissionUtils {
    companion object {
        /**
         * 强制打开定位权限new
         */
        fun initPermissionsLocationWithSm(
            activity: Activity,
            msg: String = "确保App正常使用,请开启定位权限",
            ytMsg: String? = null,
            callBack: BaseCallBack? = null
        ) {
            // With no explanatory text (null or ""), the system request starts at once. Otherwise
            // ytMsg is shown first in a dialog with "同意"/"拒绝" buttons, and only the agree button
            // goes on to the request. No cancel handler is passed, so refusing here leaves
            // callBack uncalled.
            if (ytMsg.isNullOrEmpty()) {
                initPermissionsLocation(activity, msg, callBack)
            } else {
                showMsgTC(activity, null, okClick = {
                    initPermissionsLocation(activity, msg, callBack)
                }, msg = ytMsg, okStr = "同意", noStr = "拒绝")
            }
        }

        /**
         * 强制打开定位权限
         */
        fun initPermissionsLocation(
            activity: Activity,
            msg: String = "确保App正常使用,请开启定位权限",
            callBack: BaseCallBack? = null
        ) {
            // Unlike the other entry points, this one has no targetSdkVersion check, so the
            // request is always made.
            XXPermissions.with(activity)
                .permission(Permission.Group.LOCATION)
                .request(object : OnPermission {
                    override fun hasPermission(
                        granted: MutableList<String>,
                        isAll: Boolean
                    ) {
                        // A partial grant (isAll false) calls nothing here, so callBack hears of
                        // success only when every permission in the location group is granted.
                        if (isAll) {
                            callBack?.onCallBack(null)
                        }
                    }

                    override fun noPermission(
                        denied: MutableList<String>,
                        quick: Boolean
                    ) {
                        // Every denial shows the dialog with msg. If the library does not mark it
                        // quick, confirming starts the whole location request again, so the user
                        // can cycle between the dialog and the system prompt until they grant,
                        // cancel, or reach the quick case. okStr is null here, so the button label
                        // is whatever showMsgTC uses for null.
                        showMsgTC(activity, null, okClick = {
                            if (quick)
                                MyUtils.toSetting(activity)
                            else
                                initPermissionsLocation(activity, msg, callBack)
                        }, okStr = null, msg = msg, msgType = BaseMessageDialog.ORANGE, cancelclick = {
                            callBack?.onFailure(null)
                        })
                    }
                })

        }

        /**
         *
         * 安装apk
         */
        fun initPermissionsInstall(activity: Activity, callBack: BaseCallBack?) {
            // Below target SDK 23 the request is skipped and success is reported straight away
            // (see the else branch).
            if (UIUtilsSl.context.applicationInfo.targetSdkVersion >= 23) {
                XXPermissions.with(activity)
                    .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                    .request(object : OnPermission {
                        override fun hasPermission(
                            granted: MutableList<String>,
                            isAll: Boolean
                        ) {
                            if (isAll) {
                                callBack?.onCallBack(null)
                            }
                        }

                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            // Unlike initPermissionsApk, this handler shows the dialog for any
                            // denial without checking the denied list. It asks for the same
                            // permission by its raw string name rather than the Permission
                            // constant.
                            showMsgTC(activity, null, okClick = {
                                if (quick) {
                                    MyUtils.toSetting(activity)
                                } else {
                                    initPermissionsInstall(activity, callBack)
                                }
                            }, msg = "确保App正常使用,请开启安装权限", cancelclick = {
                                callBack?.onFailure(null)
                            },okStr = null, msgType = BaseMessageDialog.ORANGE)
                        }
                    })
            } else {
                callBack?.onCallBack(null)
            }
        }

        /**
         * The camera flow sets this process-wide flag to true just before its dialog is shown.
         * Either dialog button sets it back to false. No other method here reads or writes it.
         */
        var isShowPermissTc = false;//是否正在显示权限弹窗
        /**
         * 拍照
         */
        fun initPermissionsCamera(activity: Activity, callBack: BaseCallBack?) {
            // Camera, audio and the whole storage group go into one request by chaining
            // permission() calls, so the callback fires only if all of them are granted together.
            if (UIUtilsSl.context.applicationInfo.targetSdkVersion >= 23) {
                XXPermissions.with(activity)
                    .permission(
                        Permission.CAMERA,
                        Permission.RECORD_AUDIO, //允许多个权限一起申请
                    ).permission(Permission.Group.STORAGE)
                    .request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            if (isAll) {
                                callBack?.onCallBack(null)
                            }
                        }

                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            // Camera/audio denials are checked before storage. If camera and
                            // storage are both denied, only the camera message appears. After a
                            // retry that grants camera, a second denial callback can then show the
                            // storage message. If the denied list has neither camera, audio,
                            // STORAGE[0] nor STORAGE[1], no dialog appears and callBack is not
                            // called.
                            if (denied.contains(Permission.CAMERA) || denied.contains(Permission.RECORD_AUDIO)) {
                                isShowPermissTc = true
                                showMsgTC(activity, null, okClick = {
                                    isShowPermissTc = false
                                    if (quick)
                                        MyUtils.toSetting(activity)
                                    else
                                        initPermissionsCamera(activity, callBack)
                                }, okStr = "去开启", msg = "确保App正常使用,请开启拍照和录音权限", msgType = BaseMessageDialog.ORANGE, cancelclick = {
                                    isShowPermissTc = false
                                    callBack?.onFailure(null)
                                })
                            } else if (denied.contains(Permission.Group.STORAGE[0]) || denied.contains(
                                    Permission.Group.STORAGE[1]
                                )
                            ) {
                                // Only the first two entries of Permission.Group.STORAGE are
                                // looked for in the denied list. A denial of any other entry in
                                // that group falls through both branches.
                                isShowPermissTc = true
                                showMsgTC(activity, null, okClick = {
                                    isShowPermissTc = false
                                    if (quick)
                                        MyUtils.toSetting(activity)
                                    else
                                        initPermissionsCamera(activity, callBack)
                                }, okStr = "去开启", msg = "确保App正常使用,请开启存储权限", msgType = BaseMessageDialog.ORANGE, cancelclick = {
                                    isShowPermissTc = false
                                    callBack?.onFailure(null)
                                })
                            }
                        }
                    })
            } else {
                callBack?.onCallBack(null)
            }
        }

        /**
         * 录音
         */
        fun initPermissionsLY(activity: Activity, callBack: BaseCallBack?) {
            // Same flow as initPermissionsCamera but without CAMERA, and it does not touch
            // isShowPermissTc.
            if (UIUtilsSl.context.applicationInfo.targetSdkVersion >= 23) {
                XXPermissions.with(activity)
                    .permission(
                        Permission.RECORD_AUDIO, //允许多个权限一起申请
                    ).permission(Permission.Group.STORAGE)
                    .request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            if (isAll) {
                                callBack?.onCallBack(null)
                            }
                        }

                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            // Audio takes priority over storage. If both are denied, the audio
                            // message is shown first, and confirming re-runs the full
                            // audio-plus-storage request.
                            if (denied.contains(Permission.RECORD_AUDIO)) {
                                showMsgTC(activity, null, okClick = {
                                    if (quick)
                                        MyUtils.toSetting(activity)
                                    else
                                        initPermissionsLY(activity, callBack)
                                }, okStr = "去开启", msg = "确保App正常使用,请开启录音权限", msgType = BaseMessageDialog.ORANGE, cancelclick = {
                                    callBack?.onFailure(null)
                                })
                            } else if (denied.contains(Permission.Group.STORAGE[0]) || denied.contains(
                                    Permission.Group.STORAGE[1]
                                )
                            ) {
                                showMsgTC(activity, null, okClick = {
                                    if (quick)
                                        MyUtils.toSetting(activity)
                                    else
                                        initPermissionsLY(activity, callBack)
                                }, okStr = "去开启", msg = "确保App正常使用,请开启存储权限", msgType = BaseMessageDialog.ORANGE, cancelclick = {
                                    callBack?.onFailure(null)
                                })
                            }
                        }
                    })
            } else {
                callBack?.onCallBack(null)
            }
        }

        /**
         * 存储
         */
        fun initPermissionsSave(activity: Activity, callBack: BaseCallBack?) {
            // Requests only the storage group. It grants, or reports success at once below target
            // SDK 23, in the same pattern as the other entry points.
            if (UIUtilsSl.context.applicationInfo.targetSdkVersion >= 23) {
                XXPermissions.with(activity)
                    .permission(
                        Permission.Group.STORAGE
                    )
                    .request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            if (isAll) {
                                callBack?.onCallBack(null)
                            }
                        }

                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            // The dialog appears only when STORAGE[0] or STORAGE[1] is denied.
                            // Other denied entries produce no dialog and no callback.
                            if (denied.contains(Permission.Group.STORAGE[0]) || denied.contains(
                                    Permission.Group.STORAGE[1]
                                )
                            ) {
                                showMsgTC(activity, null, okClick = {
                                    if (quick)
                                        MyUtils.toSetting(activity)
                                    else
                                        initPermissionsSave(activity, callBack)
                                }, okStr = "去开启", msg = "确保App正常使用,请开启存储权限", msgType = BaseMessageDialog.ORANGE, cancelclick = {
                                    callBack?.onFailure(null)
                                })
                            }
                        }
                    })
            } else {
                callBack?.onCallBack(null)
            }
        }

        /**
         *
         * 获取日历如期权限
         */
        fun initPermissionsCalendar(activity: Activity, callBack: BaseCallBack?) {
            // Requests the whole calendar group. Confirming a non-quick denial calls this method
            // again.
            if (UIUtilsSl.context.applicationInfo.targetSdkVersion >= 23) {
                XXPermissions.with(activity)
                    .permission(
                        Permission.Group.CALENDAR
                    )
                    .request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            if (isAll) {
                                callBack?.onCallBack(null)
                            }
                        }

                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            // Like storage, only the first two entries of
                            // Permission.Group.CALENDAR are matched against the denied list.
                            if (denied.contains(Permission.Group.CALENDAR[0]) || denied.contains(
                                    Permission.Group.CALENDAR[1]
                                )
                            ) {
                                showMsgTC(activity, null, okClick = {
                                    if (quick)
                                        MyUtils.toSetting(activity)
                                    else
                                        initPermissionsCalendar(activity, callBack)
                                }, okStr = "去开启", msg = "确保App正常使用,请开启日历权限", msgType = BaseMessageDialog.ORANGE, cancelclick = {
                                    callBack?.onFailure(null)
                                })
                            }
                        }
                    })
            } else {
                callBack?.onCallBack(null)
            }
        }

        /**
         *
         * 安装apk
         */
        fun initPermissionsApk(activity: Activity, callBack: BaseCallBack?) {
            // This targets the same install permission as initPermissionsInstall but uses the
            // library constant. Its dialog text refers to updating the app rather than general
            // use.
            if (UIUtilsSl.context.applicationInfo.targetSdkVersion >= 23) {
                XXPermissions.with(activity)
                    .permission(Permission.REQUEST_INSTALL_PACKAGES)
                    .request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>, all: Boolean) {
                            if (all) {
                                callBack?.onCallBack(null)
                            }
                        }

                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            // The dialog and any later callback depend on REQUEST_INSTALL_PACKAGES
                            // being in the denied list. Since it is the only permission requested,
                            // any denial that reports it leads to the retry or settings dialog.
                            if (denied.contains(Permission.REQUEST_INSTALL_PACKAGES)) {
                                showMsgTC(activity, null, okClick = {
                                    if (quick)
                                        MyUtils.toSetting(activity)
                                    else
                                        initPermissionsApk(activity, callBack)
                                }, okStr = "去开启", msg = "确保App正常更新,请开启安装apk权限", msgType = BaseMessageDialog.ORANGE, cancelclick = {
                                    callBack?.onFailure(null)
                                })
                            }
                        }
                    })
            } else {
                // For apps targeting below SDK 23, the install request is skipped and
                // onCallBack(null) is called synchronously.
                callBack?.onCallBack(null)
            }
        }
    }
}
