/*
 * Bottom popup that slides in from and out to the bottom and forwards close, edit and delete taps.
 */
package com.jaldabex.module.cgkc.purchase.view

import android.view.View
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.PopPurchaseOrderDetailMoreBinding
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PurchaseOrderDetailMorePop(fragment: Fragment) : BasePopupWindow(fragment) {

    var deleteCallback: (() -> Unit)? = null
    var editCallback: (() -> Unit)? = null

    /**
     * Set by onViewCreated when the content view is bound. The listeners in init attach only if it
     * is already non-null by then, since the safe calls skip them otherwise.
     */
    var mBinding: PopPurchaseOrderDetailMoreBinding? = null

    init {
        setContentView(R.layout.pop_purchase_order_detail_more)
        mBinding?.ivClose?.setOnClickListener { dismiss() }
        // Callbacks are read at tap time, so callers can assign them after construction; the popup
        // stays open after edit or delete unless the callback dismisses it.
        mBinding?.lltEdit?.setOnClickListener { editCallback?.invoke() }
        mBinding?.lltDelete?.setOnClickListener { deleteCallback?.invoke() }
    }

    override fun onViewCreated(contentView: View) {
        mBinding = PopPurchaseOrderDetailMoreBinding.bind(contentView)
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM)
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }

}
