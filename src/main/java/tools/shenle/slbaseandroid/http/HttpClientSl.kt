/*
 * Koin module plus OkHttp and Retrofit builders shared by the app's services. The client runs the
 * injected interceptors and then ServerAddressInterceptor, which can redirect every request to the
 * server named in a system property. Retrofit uses the same property, when it parses, as its base
 * URL.
 */
package tools.shenle.slbaseandroid.http

import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 给了系统属性 app.server（如 http://127.0.0.1:8080/）时，每个请求的 scheme、host、port 换成它，路径和参数不变；
 * 没给时请求原样发出
 */
class ServerAddressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A missing or unparsable property leaves the request untouched.
        val server = serverUrl() ?: return chain.proceed(request)
        val url = request.url.newBuilder()
            .scheme(server.scheme)
            .host(server.host)
            .port(server.port)
            .build()
        // Only scheme, host and port change. Example: path /a?b=1 on the old host stays /a?b=1 on
        // the new one.
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        const val SERVER_PROPERTY = "app.server"

        fun serverUrl() = System.getProperty(SERVER_PROPERTY)?.trim()?.toHttpUrlOrNull()
    }
}

/**
 * OkHttp + Retrofit 客户端。接口都写的完整地址，baseUrl 只是 Retrofit 要求必须有
 */
object RetrofitClientSl {
    private const val TIME_OUT = 30L

    /**
     * interceptors 依次执行（如 HeadInterceptor），最后才换地址，所以它们看到的是原地址
     */
    fun createOkHttpClient(interceptors: List<Interceptor>): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
        interceptors.forEach { builder.addInterceptor(it) }
        // As an application interceptor it runs before a connection is chosen, so the rewritten
        // host is the one actually connected to.
        builder.addInterceptor(ServerAddressInterceptor())
        return builder.build()
    }

    fun createRetrofit(client: OkHttpClient): Retrofit {
        // Falls back to a fixed local base when the property is absent or invalid. An absolute
        // address passed through @Url ignores the base anyway.
        return Retrofit.Builder()
            .baseUrl(ServerAddressInterceptor.serverUrl() ?: "http://localhost/".toHttpUrlOrNull()!!)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}

/**
 * BaseApplicationSl 先装这个模块，再装 initKoinModules 的模块（后者同类型的定义会覆盖这里的）。
 * 请求头等拦截器由其他模块以 single<Interceptor> { ... } 提供
 */
val httpModuleSl = module {
    // getAll collects every Interceptor definition across the loaded modules.
    single<OkHttpClient> { RetrofitClientSl.createOkHttpClient(getAll<Interceptor>()) }
    single<Retrofit> { RetrofitClientSl.createRetrofit(get()) }
    single<ApiServiceSl> { get<Retrofit>().create(ApiServiceSl::class.java) }
}
