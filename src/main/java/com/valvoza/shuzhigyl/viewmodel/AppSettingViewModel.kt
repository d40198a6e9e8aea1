/*
 * Backs the settings pages with LiveData fields, each paired with the method that fills it.
 * homePersonBeanM is shared state. sendSms and updatePasswordM read the mobile number from it, so
 * getHomePersonInfo must have posted a value first, or null is sent. WeChat binding and unbinding
 * reload it when they finish. getCache reads cacheM to decide its mode: the first call only
 * measures the cache, and any later call clears it first and then measures.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.jaldabex.library.base.UserUtils
import com.valvoza.shuzhigyl.bean.HomePersonBean
import com.valvoza.shuzhigyl.bean.PersonSettingBean
import com.valvoza.shuzhigyl.bean.PersonSettingDetailBean
import com.valvoza.shuzhigyl.main.api.Api
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.baseall.showToastM
import tools.shenle.slbaseandroid.tool.ActivityLifecycleHelper
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 设置、账号管理、修改密码、协议文章
 */
class AppSettingViewModel(val repository: Api) : BaseViewModelSl() {

    val homePersonBeanM = MutableLiveData<HomePersonBean>()
    fun getHomePersonInfo() {
        launchWithLoadState {
            repository.getHomePersonM().dataConvertWithLoadState(loadState)?.let {
                homePersonBeanM.value = it
            }
        }
    }

    val sendSmsSuccessM = MutableLiveData<Boolean>()

    /**
     * 给当前账号的手机发送验证码
     */
    fun sendSms(type: String) {
        launchWithDialog {
            // The mobile number comes from the last loaded personal info, read when the coroutine
            // runs.
            repository.sendSmsM(homePersonBeanM.value?.mobile, type)
                .dataConvertWithTs(showToastStrM, "验证码已发送")
            // Posted as true on every send, and LiveData notifies observers even when the value is
            // unchanged, so each success reaches the page.
            sendSmsSuccessM.value = true
        }
    }

    /**
     * 修改密码页重新发送验证码
     */
    fun sendYzm() {
        // Passes type "7" to sendSms, so it also depends on homePersonBeanM holding the mobile
        // number.
        sendSms("7")
    }

    fun updatePasswordM(password: String, code: String) {
        launchWithDialog {
            repository.updatePasswordM(homePersonBeanM.value?.mobile, password, code)
                .dataConvertWithTs(showToastStrM, "密码修改成功")
            // Set only after the request line above has returned.
            isCloseActivity.value = true
        }
    }

    /**
     * 退出登录：清除本地登录信息并回到登录页
     */
    fun loginOut() {
        launchWithDialog {
            // Local user data is cleared after the logout request returns; toLogin is then given
            // the current activity.
            repository.loginOutM().dataConvert()
            UserUtils.exitUser()
            UIUtilsSl.getContext().toLogin(ActivityLifecycleHelper.getCurrentActivity())
        }
    }

    fun wxBinding(code: String) {
        launchWithDialog {
            repository.wxBindingM(code).dataConvertWithTs(showToastStrM, "绑定成功")
            // Reloads personal info so the page shows the new binding state.
            getHomePersonInfo()
        }
    }

    fun weChatUnBinding() {
        launchWithDialog {
            repository.removeWxBindingM().dataConvertWithTs(showToastStrM, "解绑成功")
            getHomePersonInfo()
        }
    }

    val personSettingListM = MutableLiveData<PersonSettingBean>()
    fun getPersonSettingdlist() {
        // Uses plain launch, so no load state or dialog accompanies this request.
        launch {
            repository.getPersonSettingM().dataConvert()?.let {
                personSettingListM.value = it
            }
        }
    }

    val personSettingDetailM = MutableLiveData<PersonSettingDetailBean>()
    fun getPersonSettingdDetail(id: String?) {
        launchWithLoadState {
            repository.getPersonSettingDetailM(id).dataConvertWithLoadState(loadState)?.let {
                personSettingDetailM.value = it
            }
        }
    }

    /**
     * 缓存大小，如 "2.35MB"
     */
    val cacheM = MutableLiveData<String>()

    /**
     * 第一次调用只统计缓存大小；大小已显示后再调用（确认清除缓存时）先清除缓存再统计
     */
    fun getCache() {
        // Read on the calling thread before the coroutine starts; null means no size has been
        // shown yet.
        val clear = cacheM.value != null
        launch {
            val context = UIUtilsSl.getContext()
            val size = withContext(Dispatchers.IO) {
                // externalCacheDir can be null, for example without external storage, so
                // listOfNotNull drops it.
                val dirs = listOfNotNull(context.cacheDir, context.externalCacheDir)
                if (clear) {
                    // Glide requires clearDiskCache to run off the main thread, which is why
                    // clearing happens inside Dispatchers.IO.
                    Glide.get(context).clearDiskCache()
                    // Only the contents are deleted; the cache directories themselves remain.
                    dirs.forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
                }
                // Measured after clearing, so the size shown is what remains.
                dirs.sumOf { dirSize(it) }
            }
            if (clear) {
                // Glide requires clearMemory on the main thread, so it runs after withContext has
                // returned.
                Glide.get(context).clearMemory()
                showToastM("清除成功")
            }
            cacheM.value = formatSize(size)
        }
    }

    private fun dirSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { dirSize(it) } ?: 0L else file.length()

    /**
     * For example, 512 gives "512B", 2048 gives "2.00KB" and 3 145 728 gives "3.00MB".
     * String.format uses the default locale, so the decimal mark may be a comma.
     */
    private fun formatSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        size < 1024 * 1024 -> String.format("%.2fKB", size / 1024.0)
        else -> String.format("%.2fMB", size / 1024.0 / 1024.0)
    }
}
