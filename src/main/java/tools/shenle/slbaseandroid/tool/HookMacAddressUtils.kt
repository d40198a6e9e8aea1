/*
 * Swaps the private service object inside a WifiManager for a dynamic proxy, so the two calls that
 * expose MAC data return nothing, and can later put the original back. hookMacAddress records each
 * replaced manager with its original service; closeHookMacAddress writes those originals back and
 * empties the record. Reflection failures are logged rather than thrown.
 */
package tools.shenle.slbaseandroid.tool

import android.content.Context
import android.net.wifi.WifiManager
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * 同意隐私协议前拦截读取 MAC 地址：把 WifiManager 的内部服务换成代理，
 * getConnectionInfo 返回 null、getFactoryMacAddresses 返回空数组，其余调用照常转发
 */
object HookMacAddressUtils {
    /**
     * Pairs of manager and original service, used both to skip a manager that is already wrapped
     * and to restore it later.
     */
    private val hooked = mutableListOf<Pair<WifiManager, Any>>()

    @JvmStatic
    fun hookMacAddress(context: Context) {
        try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return
            if (hooked.any { it.first === wifiManager }) return
            val field = serviceField() ?: return
            val service = field.get(wifiManager) ?: return
            val interfaces = service.javaClass.interfaces
            if (interfaces.isEmpty()) return
            // The proxy implements every interface of the real service, so it still fits the
            // field's declared type.
            val proxy = Proxy.newProxyInstance(service.javaClass.classLoader, interfaces) { _, method, args ->
                when (method.name) {
                    "getConnectionInfo" -> null
                    "getFactoryMacAddresses" -> arrayOf<String>()
                    else -> try {
                        // Null args mean a method without arguments, so an empty array is passed.
                        method.invoke(service, *(args ?: arrayOf()))
                    } catch (e: InvocationTargetException) {
                        // Rethrows the service's own exception instead of the reflection wrapper,
                        // so callers see the same errors as without the proxy.
                        throw e.targetException
                    }
                }
            }
            field.set(wifiManager, proxy)
            hooked.add(wifiManager to service)
        } catch (e: Throwable) {
            LogUtils.e("hookMacAddress: $e")
        }
    }

    @JvmStatic
    fun closeHookMacAddress() {
        val field = serviceField()
        hooked.forEach { (wifiManager, service) ->
            try {
                field?.set(wifiManager, service)
            } catch (e: Throwable) {
                LogUtils.e("closeHookMacAddress: $e")
            }
        }
        hooked.clear()
    }

    private fun serviceField(): Field? {
        return try {
            WifiManager::class.java.getDeclaredField("mService").apply { isAccessible = true }
        } catch (e: Throwable) {
            null
        }
    }
}
