/*
 * Parses API envelopes with Gson and exercises the ResponseBean and ResponseListBean helpers.
 * dataConvert returns the data when code is "1" and otherwise throws ApiException carrying the
 * server's code and message. dataConvertWithLoadState does the same and also sets a LoadState:
 * Empty only when the first page has no rows, and an end-of-pages message on a later page that has
 * none.
 */
package com.jaldabex.library.base.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaldabex.library.base.bean.UpSuccessBean
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.repository.domain.ResponseListBean
import com.jaldabex.library.base.repository.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tools.shenle.slbaseandroid.http.LoadState

/** The envelope every API answers in, read by Gson as Retrofit's converter reads it. */
@RunWith(RobolectricTestRunner::class)
class ResponseEnvelopeTest {
    private val gson = Gson()
    /**
     * The anonymous TypeToken subclass keeps the generic arguments that erasure would otherwise
     * drop, so Gson builds a List<String> for data.
     */
    private fun list(json: String): ResponseBean<List<String>> =
        gson.fromJson(json, object : TypeToken<ResponseBean<List<String>>>() {}.type)
    private fun paged(json: String): ResponseListBean<String> =
        gson.fromJson(json, object : TypeToken<ResponseListBean<String>>() {}.type)

    @Test
    fun successReturnsDataAndErrorCodeThrowsServerMessage() {
        val ok: ResponseBean<UpSuccessBean> = gson.fromJson(
            """{"code":"1","message":"ok","data":{"file":"http://x/a.png"}}""",
            object : TypeToken<ResponseBean<UpSuccessBean>>() {}.type
        )
        assertEquals("http://x/a.png", ok.dataConvert()?.file)
        // With the type argument stated explicitly, the result is the same as with the inferred
        // one.
        assertEquals("http://x/a.png", ok.dataConvert<UpSuccessBean>()?.file)
        try {
            list("""{"code":"0","message":"账号或密码错误","data":null}""").dataConvert()
            // fail throws AssertionError, which the ApiException catch does not intercept, so a
            // missing throw fails the test.
            fail("code 0 must throw")
        } catch (e: ApiException) {
            assertEquals("0", e.code)
            assertEquals("账号或密码错误", e.message)
        }
        try {
            // A paged envelope with no data field still throws on a non-success code, before any
            // LoadState is touched.
            paged("""{"code":"-1","message":"未登录"}""").dataConvertWithLoadState(MutableLiveData())
            fail("a list envelope with code -1 must throw too")
        } catch (e: ApiException) {
            assertEquals("未登录", e.message)
        }
    }

    @Test
    fun emptyOnlyOnFirstPage() {
        val state = MutableLiveData<LoadState>()
        // The page defaults to the first page here, so an empty list sets Empty.
        list("""{"code":"1","data":[]}""").dataConvertWithLoadState(state)
        assertTrue(state.value is LoadState.Empty)
        list("""{"code":"1","data":["a"]}""").dataConvertWithLoadState(state)
        assertTrue(state.value is LoadState.Success)
        // On page 2, an empty list leaves the state at Success rather than Empty.
        list("""{"code":"1","data":[]}""").dataConvertWithLoadState(state, 2)
        assertTrue(state.value is LoadState.Success)
        // A missing data field counts as empty on the first page.
        list("""{"code":"1"}""").dataConvertWithLoadState(state)
        assertTrue(state.value is LoadState.Empty)
    }

    @Test
    fun pagedListMarksTheEndAfterTheFirstPage() {
        val state = MutableLiveData<LoadState>()
        // Numbers arrive as strings; only the inner data list is returned.
        val first = paged("""{"code":"1","data":{"current_page":"1","data":["a","b"],"last_page":"2","per_page":"2","total":"3"}}""")
        assertEquals(listOf("a", "b"), first.dataConvertWithLoadState(state))
        assertTrue(state.value is LoadState.Success)
        // An empty inner list on the first page gives Empty, just as for the plain list envelope.
        paged("""{"code":"1","data":{"current_page":"1","data":[]}}""").dataConvertWithLoadState(state)
        assertTrue(state.value is LoadState.Empty)
        // On page 3 with no inner list, the helper returns null and marks the end through the
        // state's msg.
        assertNull(paged("""{"code":"1","data":{"current_page":"3"}}""").dataConvertWithLoadState(state, 3))
        assertEquals("page_end", state.value?.msg)
    }
}
