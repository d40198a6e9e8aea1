/*
 * Application subclass that fills the BaseApplicationSl hooks with app-specific behaviour: the
 * Koin module list, the exception handler, navigation to the web, picture, login and main screens,
 * and a replacement drawable id. Startup goes through initApp, which stores the instance in
 * mContext and then runs either full or preliminary push setup, depending on the stored agreement
 * flag. The WeChat API object is created lazily on the first getApi call and cached in api.
 * Default SmartRefreshLayout header and footer factories are installed once, when the class is
 * first loaded.
 */
package com.valvoza.shuzhigyl

import android.app.Activity
import android.content.Context

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.jaldabex.library.base.AppExceptionUtil
import com.jaldabex.library.base.AppUtils
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.library.base.activity.PicVedioBrowserActivity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valvoza.shuzhigyl.help.PushHelper
import com.valvoza.shuzhigyl.main.isToGood
import com.valvoza.shuzhigyl.main.activity.DealerGoodsGroupTgdhActivity
import com.valvoza.shuzhigyl.main.activity.LoginActivity
import com.valvoza.shuzhigyl.main.activity.MainActivity

import org.koin.core.module.Module

import tools.shenle.slbaseandroid.BaseApplicationSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelVBActivitySl
import tools.shenle.slbaseandroid.baseall.ExceptionUtilInterface
import tools.shenle.slbaseandroid.tool.ActivityLifecycleHelper
import tools.shenle.slbaseandroid.tool.LogUtils

class MyApplication : BaseApplicationSl() {
    private var api: IWXAPI? = null
    /**
     * Registration happens only on the first call. Later calls return the cached instance without
     * registering again.
     */
    override fun getApi(): IWXAPI {
        if (api == null) {
            regToWx()
        }
        return api!!
    }

    companion object {
        /**
         * Runs once at class initialization, so every SmartRefreshLayout created afterwards gets a
         * classic header with transparent and black primary colors, and a classic footer with 20f
         * drawables.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
                layout.setPrimaryColorsId(android.R.color.transparent, android.R.color.black)
                ClassicsHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, _: RefreshLayout ->
                ClassicsFooter(context).setDrawableSize(20f)
            }
        }

        /**
         * Assigned in initApp. Reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var mContext: MyApplication
    }

    private fun regToWx() {
        api = WXAPIFactory.createWXAPI(this, null)
        // The instance is kept even when registration returns false. Only a successful
        // registration is logged.
        if (api!!.registerApp(AppUtils.getWxAppId())) LogUtils.i("微信注册成功")
    }

    /**
     * Reads mContext, so it must not run before initApp has assigned it.
     */
    fun doInitAgree() {
        PushHelper.init(mContext)
    }

    override fun initExceptionUtil(): ExceptionUtilInterface {
        return AppExceptionUtil
    }

    override fun initApp() {
        mContext = this
        isAgreeOpen = AppUtils.isAgreeOpen()
        if (isAgreeOpen) {
            doInitAgree()
        } else {
            doPreInitAgree()
        }
    }

    private fun doPreInitAgree() {
        PushHelper.preInit(this)
    }

    override fun initKoinModules(): List<Module> {
        return appModule
    }

    override fun goWeb(activity: BaseViewModelVBActivitySl<*, *>, url: String?) {
        AppWebActivity.goHere(url, activity.mViewModel)
    }

    override fun showPic(url: String, arrayList: ArrayList<String>?) {
        PicVedioBrowserActivity.goHere(url, arrayList)
    }

    override fun toLogin(activity: Activity?) {
        // A null activity, or one that is already the login screen, leaves navigation unchanged.
        if (activity != null) {
            if (activity !is LoginActivity) {
                // Clears the static main reference and closes every other activity before opening
                // login. The current activity is finished last.
                MainActivity.mainActivity = null
                ActivityLifecycleHelper.killActivityElseClass(activity.javaClass)
                LoginActivity.goHere()
                activity.finish()
            }
        }
    }

    override fun toMain(activity: Activity?) {
        if (activity !is MainActivity) {
            MainActivity.goHere()
        }
    }


    override fun goWhere(activity: String?) {

        // Any other activity name is ignored.
        if (activity == "DealerGoodsGroupTgdhActivity") {
            DealerGoodsGroupTgdhActivity.goHere("推广带货", type = "3")
        }
    }

    override fun isToHttp(url: String?, mViewModelSl: BaseViewModelSl?): Boolean {
        return url.isToGood(mViewModelSl)
    }


    override fun getReplaceId(): Int {
        return R.drawable.moren
    }

}
