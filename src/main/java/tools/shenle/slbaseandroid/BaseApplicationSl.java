/*
 * Base Application whose onCreate prepares shared services before any subclass setup, and which
 * exposes itself through the static CONTEXT. Subclasses provide the WeChat IWXAPI instance,
 * navigation to login, main, web and other pages, image preview, URL handling and the placeholder
 * image. Code that has only CONTEXT can reach all of these hooks through it. Subclass hooks called
 * from onCreate run before initApp, so they cannot rely on its setup.
 */
package tools.shenle.slbaseandroid;

import android.app.Activity;
import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.module.Module;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl;
import tools.shenle.slbaseandroid.baseall.BaseViewModelVBActivitySl;
import tools.shenle.slbaseandroid.baseall.ExceptionUtil;
import tools.shenle.slbaseandroid.baseall.ExceptionUtilInterface;
import tools.shenle.slbaseandroid.baseall.skin.SkinModeController;
import tools.shenle.slbaseandroid.http.HttpClientSlKt;
import tools.shenle.slbaseandroid.tool.ActivityLifecycleHelper;

/**
 * Application 基类：记录页面栈、异常处理、换肤、Koin（先装 http 模块，再装 initKoinModules 的模块），
 * 最后调用 initApp
 */
public abstract class BaseApplicationSl extends Application {
    /**
     * Null until onCreate assigns it.
     */
    public static BaseApplicationSl CONTEXT;

    /**
     * 当前已 onResume 的页面，由 BaseActivitySl 维护
     */
    public Activity foregroundActivity;

    /**
     * 是否已同意隐私协议
     */
    protected boolean isAgreeOpen;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so that everything that runs from here on, initApp included, can use
        // CONTEXT.
        CONTEXT = this;
        ActivityLifecycleHelper.init(this);
        SkinModeController.getInstance().init(this);
        // initExceptionUtil runs here, before initApp, so it must not depend on anything initApp
        // prepares.
        ExceptionUtil.INSTANCE.init(initExceptionUtil());
        final List<Module> modules = new ArrayList<>();
        modules.add(HttpClientSlKt.getHttpModuleSl());
        // addAll throws if initKoinModules returns null.
        modules.addAll(initKoinModules());
        // Stops any running Koin context first, because startKoin fails if one has already been
        // started. When none is running, this call does nothing.
        DefaultContextExtKt.stopKoin();
        DefaultContextExtKt.startKoin(koinApplication -> {
            // Registers this Application as the Android Context for injection.
            KoinExtKt.androidContext(koinApplication, this);
            koinApplication.modules(modules);
            // The lambda implements a Kotlin function type, so the Java code must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        initApp();
    }

    /**
     * 当前页面下面的那个页面，没有时为 null
     */
    public Activity getCurrentUpActivity() {
        // Delegates to ActivityLifecycleHelper, which init registered at the start of onCreate.
        return ActivityLifecycleHelper.getUpActivity();
    }

    public abstract IWXAPI getApi();

    public abstract ExceptionUtilInterface initExceptionUtil();

    public abstract void initApp();

    public abstract List<Module> initKoinModules();

    public abstract void goWeb(BaseViewModelVBActivitySl<?, ?> activity, String url);

    public abstract void showPic(String url, ArrayList<String> arrayList);

    public abstract void toLogin(Activity activity);

    public abstract void toMain(Activity activity);

    public abstract void goWhere(String activity);

    public abstract boolean isToHttp(String url, BaseViewModelSl mViewModelSl);

    /**
     * 图片加载中、加载失败时的占位图
     */
    public abstract int getReplaceId();
}
