/*
 * Inflates the seller-form count stepper inside a Robolectric activity, with a maximum of 3 and a
 * toast text, and drives its minus and plus buttons and its text field. Minus at 1 changes nothing
 * and is disabled. Plus stops at the maximum and shows the toast. A typed value above the maximum
 * is clamped with exactly one toast, and a leading zero is dropped.
 */
package com.jaldabex.library.base.view

import android.app.Activity
import android.widget.ImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import tools.shenle.slbaseandroid.view.ClearEditText
import com.jaldabex.library.base.R

/** The count stepper of the seller forms, inflated from its layout. */
@RunWith(RobolectricTestRunner::class)
class DealerAddNumViewTest {
    @After
    fun tearDown() = GlobalContext.stopKoin()

    @Test
    fun stepsWithinLimitsAndRefusesMoreThanTheMaximum() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The AppCompat theme is set before the view is built, so the view inflates against it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val view = DealerAddNumView(activity).apply { maxNum = 3; maxToast = "最多3" }
        val num = view.findViewById<ClearEditText>(R.id.et_item_num)!!
        val cut = view.findViewById<ImageView>(R.id.iv_item_cut)!!
        val add = view.findViewById<ImageView>(R.id.iv_item_add)!!

        num.setText("1")
        // At 1, minus leaves the count unchanged and disables itself.
        cut.performClick()
        assertEquals("1", num.text.toString())
        assertFalse(cut.isEnabled)
        add.performClick(); add.performClick()
        assertEquals("3", num.text.toString())
        assertTrue(cut.isEnabled)
        // A third plus at the maximum of 3 is refused and shows the configured toast.
        add.performClick()
        assertEquals("3", num.text.toString())
        assertEquals("最多3", ShadowToast.getTextOfLatestToast())
        // a number typed far above the maximum comes back to it at once, with one toast
        val toasts = ShadowToast.shownToastCount()
        num.setText("500")
        assertEquals("3", num.text.toString())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // "02" is rewritten as "2".
        num.setText("02")
        assertEquals("2", num.text.toString())
    }
}
