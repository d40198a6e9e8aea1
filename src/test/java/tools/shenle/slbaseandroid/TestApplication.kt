package tools.shenle.slbaseandroid

import android.app.Activity
import com.jaldabex.library.base.AppExceptionUtil
import com.jaldabex.library.base.repository.interceptor.HeadInterceptor
import com.jaldabex.library.base.viewmodel.libViewModelModule
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Interceptor
import org.koin.core.module.Module
import org.koin.dsl.module
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelVBActivitySl
import tools.shenle.slbaseandroid.baseall.ExceptionUtilInterface

/**
 * The library's application as an app extends it, for tests of the base library alone: the library's Koin
 * module with the request header interceptor, and no screens of its own.
 */
class TestApplication : BaseApplicationSl() {
    override fun getApi(): IWXAPI = WXAPIFactory.createWXAPI(this, null)
    override fun initExceptionUtil(): ExceptionUtilInterface = AppExceptionUtil
    override fun initApp() {}
    override fun initKoinModules(): List<Module> =
        listOf(libViewModelModule, module { single<Interceptor> { HeadInterceptor() } })
    override fun goWeb(activity: BaseViewModelVBActivitySl<*, *>?, url: String?) {}
    override fun showPic(url: String?, arrayList: ArrayList<String>?) {}
    override fun toLogin(activity: Activity?) {}
    override fun toMain(activity: Activity?) {}
    override fun goWhere(activity: String?) {}
    override fun isToHttp(url: String?, mViewModelSl: BaseViewModelSl?): Boolean = false
    override fun getReplaceId(): Int = 0
}
