/*
 * A filter panel shown as a popup under an anchor view: the user picks a begin and end date, types
 * into two text fields, and chooses two statuses from selector popups that are built on first use.
 * Confirming reads every field and turns each selector's position into its item id or null. It
 * then passes the six values to back and dismisses. Reset clears the fields and both selector
 * positions. The popup window is created on the first show and reused after that.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.HolderPopOrderShSxBinding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class OrderShSxPopHolder(
    activitySl: BaseActivitySl<*>,
    val back: (beginTime: String, endTime: String, thzt: String?, gldd: String, thdh: String, tkzt: String?) -> Unit
) : BaseHolderSl<HolderPopOrderShSxBinding, String>(activitySl) {
    /**
     * Null until the first show, then kept and reused for every later show and dismiss.
     */
    private var pop: BasePopupWindow? = null
    /**
     * Created on the first tap of its row and kept afterwards, so its selection survives between
     * openings and can be read by the confirm handler.
     */
    var popThztHolder: SelectorPopHolder? = null
    var popTkztHolder: SelectorPopHolder? = null

    override fun getViewBinding(): HolderPopOrderShSxBinding {
        // Inflates the binding by reflection, calling its static inflate(LayoutInflater) method
        // with the activity's inflater.
        return HolderPopOrderShSxBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, activity.layoutInflater) as HolderPopOrderShSxBinding
    }
    override fun refreshView() {

    }

    init {
        binding.tvBeginTime.setOnClickListener {
            // The overlay shows while the date picker is open and is hidden again when it closes,
            // with or without a date.
            binding.vTcBg.visibility = View.VISIBLE
            showDate(activity, binding.tvBeginTime, "yyyy-MM-dd", dismissListener = {
                binding.vTcBg.visibility = View.GONE
            }, outColor = UIUtilsSl.getColor(R.color.transparent), decorView = binding.root)
        }
        // Works like the begin-time picker but writes the chosen date into the end-time field.
        binding.tvEndTime.setOnClickListener {
            binding.vTcBg.visibility = View.VISIBLE
            showDate(activity, binding.tvEndTime, "yyyy-MM-dd", dismissListener = {
                binding.vTcBg.visibility = View.GONE
            }, outColor = UIUtilsSl.getColor(R.color.transparent), decorView = binding.root)
        }
        binding.llThzt.setOnClickListenerOnce {
            if(popThztHolder == null) {
                // The callback only shows the chosen name; the id is looked up later from
                // currentSelectPosition when the user confirms.
                popThztHolder = SelectorPopHolder(activitySl) { bean, _ ->
                    binding.tvThzt.text = bean.name
                }.apply {
                    // Ids are stored as strings, and the confirm handler passes them on unchanged.
                    setData(arrayListOf(
                            BaseBeanSl((-1).toString(), "作废"),
                            BaseBeanSl(1.toString(), "待审核"),
                            BaseBeanSl(3.toString(), "待入库"),
                            BaseBeanSl(5.toString(), "入库"),
                            BaseBeanSl(6.toString(), "完成"),
                    ))
                }
            }
            popThztHolder!!.show(binding.tvThzt, 0, 13)
        }
        binding.llTkzt.setOnClickListenerOnce {
            if(popTkztHolder == null) {
                popTkztHolder = SelectorPopHolder(activitySl) { bean, _ ->
                    binding.tvTkzt.text = bean.name
                }.apply {
                    setData(arrayListOf(
                            BaseBeanSl(0.toString(), "未退款"),
                            BaseBeanSl(1.toString(), "已退款")
                    ))
                }
            }
            popTkztHolder!!.show(binding.tvTkzt, 0, 13)
        }
        binding.tvCz.setOnClickListener {
            binding.tvBeginTime.text = ""
            binding.tvEndTime.text = ""
            binding.etThdh.setText("")
            binding.etGldd.setText("")
            binding.tvThzt.text = ""
            binding.tvTkzt.text = ""
            // The old positions are saved before being reset to -1 so the rows that were selected
            // can be redrawn as unselected.
            val thztId = popThztHolder?.currentSelectPosition
            val tkztId = popTkztHolder?.currentSelectPosition
            popThztHolder?.currentSelectPosition = -1
            popTkztHolder?.currentSelectPosition = -1
            popThztHolder?.adapter?.notifyItemChanged(thztId ?: 0)
            popTkztHolder?.adapter?.notifyItemChanged(tkztId ?: 0)
        }
        binding.vOut.setOnClickListener {
            dismiss()
        }
        binding.tvOk.setOnClickListener {
            val beginTime = binding.tvBeginTime.text.toString()
            val endTime = binding.tvEndTime.text.toString()
            val thdh = binding.etThdh.text.toString()
            val gldd = binding.etGldd.text.toString()
            // A position of -1 gives null, and a selector that was never opened also gives null;
            // for example, position 2 in the status list yields "3".
            val thzt = popThztHolder?.run {
                if (currentSelectPosition == -1) null else data!![currentSelectPosition].id
            }
            val tkzt = popTkztHolder?.run {
                if (currentSelectPosition == -1) null else data!![currentSelectPosition].id
            }
            // Dates and text fields are passed as they are, and an empty field becomes an empty
            // string.
            back.invoke(beginTime, endTime, thzt, gldd, thdh, tkzt)
            dismiss()
        }
    }

    fun show(view: View) {
        if(pop == null) {
            // The anonymous subclass uses this holder's rootView as its content and dims the
            // background with a grey colour.
            pop = object : BasePopupWindow(activity) {}.apply {
                setContentView(rootView)
                setAlignBackground(true)
                setAlignBackgroundGravity(Gravity.TOP)
                setBackgroundColor(UIUtilsSl.getColor(R.color.bg_trans_gray_40))
                // The popup is placed relative to the anchor, with bottom-right gravity on the
                // anchor's side, so it opens below the anchor.
                setPopupGravityMode(
                    BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
                    BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
                )
                setPopupGravity(Gravity.BOTTOM or Gravity.RIGHT)
            }
        }

        pop!!.showPopupWindow(view)
    }

    fun dismiss() {
        // Before the first show, pop is null and this call does nothing.
        pop?.dismiss(true)
    }


}
