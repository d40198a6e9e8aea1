/*
 * Starts a local HTTP server on a free port and points the app at it through the "app.server"
 * system property. It then saves a logged-in user and sends a form POST through the OkHttpClient
 * that Koin provides. The server handler records the request path and headers. The test rebuilds
 * the expected signature itself: every form and query parameter, together with the app id, secret
 * and timestamp, is written as key=value, the strings are sorted, joined with &, and hashed with
 * SHA-1.
 */
package com.jaldabex.library.base.repository

import com.jaldabex.library.base.UserUtils
import com.jaldabex.library.base.bean.UserBean
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.security.MessageDigest

/** The headers and signature that the app's HTTP client adds to each request. */
@RunWith(RobolectricTestRunner::class)
class HeadInterceptorTest {
    /**
     * Port 0 lets the system choose a free port, which is read back from server.address when the
     * URL is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var seen: Headers? = null
    private var seenPath: String? = null

    @After
    fun tearDown() {
        // The property and the saved user are cleared so that they cannot affect later tests in
        // the same process.
        server.stop(0)
        System.clearProperty("app.server")
        UserUtils.exitUser()
        GlobalContext.stopKoin()
    }

    @Test
    fun signsSortedParamsAndSendsTheUserTokenToTheConfiguredServer() {
        server.createContext("/") { ex ->
            seen = ex.requestHeaders; seenPath = ex.requestURI.toString()
            // Answers with a success envelope, so the call completes normally.
            val body = """{"code":"1"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        // The trailing slash makes the base URL end at the root; the request path is expected to
        // be kept as it stands.
        System.setProperty("app.server", "http://127.0.0.1:${server.address.port}/")
        UserUtils.saveUserInfo(UserBean().apply { user_token = "tok-1"; login_key = "key-1" })

        val client = GlobalContext.get().get<OkHttpClient>()
        // The URL names a different host, yet the server receives the call, and the assertion
        // below checks that only the path and query survive.
        val request = Request.Builder().url("https://dealer-api.example/admin/goods/list?page=2")
            .post(FormBody.Builder().add("name", "茶").add("id", "7").build()).build()
        client.newCall(request).execute().close()

        val h = seen!!
        assertEquals("/admin/goods/list?page=2", seenPath)
        assertEquals("tok-1", h.getFirst("user-token"))
        assertEquals("key-1", h.getFirst("login-key"))
        assertEquals("app", h.getFirst("way"))
        // the secret only signs; it never travels
        assertNull(h.getFirst("appsecret"))
        // The timestamp is set at send time, so it is read back from the header instead of being
        // predicted.
        val timestamp = h.getFirst("timestamp")
        // Sorting compares the whole key=value strings, so "appid=…" comes before "appsecret=…"
        // and "id=7". The form value is percent-encoded from its UTF-8 bytes, so the signed text
        // uses "%E8%8C%B6" rather than the raw character.
        val params = listOf("name=%E8%8C%B6", "id=7", "appsecret=YOUR_APP_SECRET", "appid=YOUR_APP_ID",
            "timestamp=$timestamp", "page=2").sorted().joinToString("&")
        // For a negative Byte, %02x still prints two lowercase hex digits, because the formatter
        // treats it as unsigned 8-bit.
        val sha1 = MessageDigest.getInstance("SHA-1").digest(params.toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(sha1, h.getFirst("signature"))
    }
}
