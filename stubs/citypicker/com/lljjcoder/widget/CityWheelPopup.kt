// Stand-in for CityPicker's bottom popup (com.lljjcoder): a title bar (取消 / title / 确定) over three lists, province,
// city and district; choosing in one list refills the next.
package com.lljjcoder.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

class CityNode(val name: String, val item: Any, val children: List<CityNode>)

class CityWheelPopup(
    private val context: Context,
    title: String,
    cancelColor: String,
    confirmColor: String,
    titleBackgroundColor: String,
    private val itemLayout: Int,
    private val itemTextViewId: Int,
    private val roots: List<CityNode>,
    defaults: List<String?>,
    private val onConfirm: (CityNode?, CityNode?, CityNode?) -> Unit,
) {
    private val lists = List(3) { ListView(context) }
    private val levels = arrayOfNulls<List<CityNode>>(3)
    private val chosen = IntArray(3)
    val popupWindow: PopupWindow

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val bar = LinearLayout(context).apply {
            setBackgroundColor(Color.parseColor(titleBackgroundColor))
            gravity = Gravity.CENTER_VERTICAL
        }
        bar.addView(barText("取消", cancelColor) { popupWindow.dismiss() })
        bar.addView(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(barText("确定", confirmColor) {
            popupWindow.dismiss()
            onConfirm(selected(0), selected(1), selected(2))
        })
        root.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, dp(44))
        val row = LinearLayout(context)
        lists.forEachIndexed { level, list ->
            list.choiceMode = AbsListView.CHOICE_MODE_SINGLE
            list.setOnItemClickListener { _, _, position, _ -> choose(level, position) }
            row.addView(list, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, dp(240))
        popupWindow = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }
        fill(0, roots, defaults)
    }

    private fun barText(label: String, color: String, click: () -> Unit) = TextView(context).apply {
        text = label
        setTextColor(Color.parseColor(color))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setPadding(dp(16), 0, dp(16), 0)
        setOnClickListener { click() }
    }

    private fun dp(value: Int) = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun selected(level: Int): CityNode? = levels[level]?.getOrNull(chosen[level])

    /** Shows nodes in list [level], picks the one named by defaults[level] (else the first) and fills the levels below. */
    private fun fill(level: Int, nodes: List<CityNode>, defaults: List<String?>) {
        if (level > 2) return
        levels[level] = nodes
        lists[level].adapter = ArrayAdapter(context, itemLayout, itemTextViewId, nodes.map { it.name })
        val index = nodes.indexOfFirst { it.name == defaults.getOrNull(level) }.coerceAtLeast(0)
        chosen[level] = index
        if (nodes.isNotEmpty()) {
            lists[level].setItemChecked(index, true)
            lists[level].setSelection(index)
        }
        fill(level + 1, nodes.getOrNull(index)?.children ?: emptyList(), defaults)
    }

    private fun choose(level: Int, position: Int) {
        chosen[level] = position
        fill(level + 1, levels[level]?.getOrNull(position)?.children ?: emptyList(), emptyList())
    }

    fun show() {
        val activity = context as? Activity ?: return
        if (!popupWindow.isShowing) popupWindow.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
