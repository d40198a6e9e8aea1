/*
 * Checks AppDatabase's H5-to-app key/value table through its callback API. Reads are made blocking
 * with a latch, and because writes complete asynchronously, any read that follows a write is
 * repeated until the expected value appears. The database is closed and Koin is stopped after each
 * test, so the next test starts from an empty table.
 */
package com.example.fragment.library.base.db

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The H5-to-app id table, kept through AppDatabase as the web screen keeps it. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @After
    fun tearDown() {
        AppDatabase.closeDatabase()
        GlobalContext.stopKoin()
    }

    /**
     * Waits at most 2 seconds for the callback; if it never fires, the result is null, which looks
     * the same as a missing key.
     */
    private fun read(get: ((String?) -> Unit) -> Unit): String? {
        val latch = CountDownLatch(1)
        var value: String? = null
        get { value = it; latch.countDown() }
        latch.await(2, TimeUnit.SECONDS)
        return value
    }

    /** Writes run on their own coroutine (and a replace closes the database): read until the value is the one expected. */
    private fun readUntil(expected: String?, get: ((String?) -> Unit) -> Unit): String? {
        // Polls every 20 ms for up to 10 seconds and returns the last value read, so a failing
        // assertion shows what was actually stored.
        var value = read(get)
        val end = System.currentTimeMillis() + 10_000
        while (value != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20); value = read(get)
        }
        return value
    }

    @Test
    fun storesReplacesAndReadsBothWays() {
        // Before any write, the key is absent.
        assertNull(read { AppDatabase.getH5ToApp("goods", it) })
        AppDatabase.setH5ToApp("goods", "/pages/goods")
        assertEquals("/pages/goods", readUntil("/pages/goods") { AppDatabase.getH5ToApp("goods", it) })
        // Writing the same key again replaces the value, so the reverse lookup below finds the key
        // from its new value.
        AppDatabase.setH5ToApp("goods", "/pages/goods/detail")
        assertEquals("/pages/goods/detail", readUntil("/pages/goods/detail") { AppDatabase.getH5ToApp("goods", it) })
        assertEquals("goods", read { AppDatabase.getH5ToAppByValue("/pages/goods/detail", it) })

        // The replacement drops every earlier row, so "goods" no longer resolves.
        AppDatabase.replaceAllH5ToApp(listOf(H5ToAppTable(app_key = "cart", app_value = "/pages/cart")))
        assertEquals("cart", readUntil("cart") { AppDatabase.getH5ToAppByValue("/pages/cart", it) })
        assertNull(read { AppDatabase.getH5ToApp("goods", it) })
    }
}
