/*
 * A loading dialog that cannot be closed by tapping outside and is shown through a
 * FragmentManager. show() records in showCalled that the dialog was really shown. dismiss() acts
 * only when that flag is set, so dismissing a dialog that was never shown does nothing.
 */
package com.example.fragment.library.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import tools.shenle.slbaseandroid.R

/**
 * 加载中弹窗：转圈和“加载中...”，点击外部不关闭
 */
class ProgressDialogSl : DialogFragment() {

    companion object {
        private const val TAG = "ProgressDialogSl"

        fun newInstance(): ProgressDialogSl = ProgressDialogSl()
    }

    /**
     * Stays false when show() returned early because state was saved or the manager was destroyed,
     * so a later dismiss() is a no-op.
     */
    private var showCalled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sl_dialog_progress, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the Dialog exists; the transparent window background leaves only
        // the inflated layout visible.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 页面已保存状态时（如已退到后台）不再显示
     */
    fun show(manager: FragmentManager) {
        if (manager.isStateSaved || manager.isDestroyed) return
        showCalled = true
        show(manager, TAG)
    }

    /**
     * 没有显示过时没有 FragmentManager，不需要关闭
     */
    override fun dismiss() {
        // dismissAllowingStateLoss does not throw if state was saved after the dialog was shown.
        if (showCalled) dismissAllowingStateLoss()
    }
}
