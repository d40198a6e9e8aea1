/*
 * Top-level Android helpers that show message, view, city-picker and date-picker dialogs, start a
 * phone dial and size a status-bar spacer. Each show function takes an optional existing instance,
 * reuses it when non-null or builds a new one, and returns the instance so the caller can keep it
 * and pass it back on the next call. The pickers close the soft keyboard first, then write the
 * chosen value into an optional TextView and forward it to an optional callback.
 */
package tools.shenle.slbaseandroid.baseall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.CustomCityData
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.citywheel.CustomConfig
import com.lljjcoder.style.citycustome.CustomCityPicker
import com.lljjcoder.style.citypickerview.CityPickerView

import java.util.Calendar
import java.util.Date

import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.BaseViewDialog
import tools.shenle.slbaseandroid.view.floatingview.utils.SystemUtils

 /**
  * An existing dialog is only shown again. Otherwise a new BaseViewDialog is built with isFull and
  * fixed false/null arguments.
  */
 fun showViewTC(activity:Activity, baseHolder: BaseHolderSl<*,*>?, messsDialog: BaseViewDialog?, isFull:Boolean=false):BaseViewDialog{
    return messsDialog?.also { it.show() }?:BaseViewDialog(activity,baseHolder,isFull,false,null)
}
 /**
  * On reuse, every setter runs again and then show() is called. A freshly built dialog gets the
  * same setters but no show() call in this function.
  */
 fun showMsgTC( activity:Activity, messsDialog: BaseMessageDialog?, dSubmit: ((String) -> Any?)?, message: CharSequence?, text: CharSequence = "确定", resid:Int = BaseMessageDialog.BLUE, cancleSubmit:  ((String) -> String?)?=null, cancleText: CharSequence = "取消") = (messsDialog?.also { it.setBackground(resid).setOnDialogSubmit(dSubmit).setMessage(message).setSubmitText(text).setOnNOCDialogSubmit(cancleSubmit).setCancelText(cancleText).show() }
     ?:BaseMessageDialog(activity,false)
         .setBackground(resid)
         .setOnDialogSubmit(dSubmit)
         .setMessage(message)
         .setSubmitText(text)
         .setOnNOCDialogSubmit(cancleSubmit)
         .setCancelText(cancleText))

 fun on2Call(content: Context, phone: String?) {
    // The trim predicate strips spaces and control characters, so a value like "  " shows the
    // empty-number toast instead of dialing.
    if (phone!=null&&phone.trim { it <= ' ' }.isNotEmpty()){
        // ACTION_DIAL opens the dialer with the number filled in and places no call. NEW_TASK lets
        // a non-Activity Context start it.
        val  intent= Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        content.startActivity(intent)
    }else{
        UIUtilsSl.showToastSafe("电话号码为空")
     }
}
 /**
  * Builds a confirm dialog with the formatted number and a "拨打" button. On submit it dials
  * whatever String the dialog hands to the callback. The callback returns null to fit the (String)
  * -> Any? type.
  */
 fun onToCallWindow(content: Activity, phone: String, tc:BaseMessageDialog?)=showMsgTC(content,tc, {
    on2Call(content,it)
    null
}, UIUtilsSl.formatPhone(phone),"拨打", BaseMessageDialog.BLUE)
 /**
  * Requires view.layoutParams to be non-null. Reassigning the params makes the new height take
  * effect.
  */
 fun setBar( view: View){
    view.layoutParams.also {
        it . height = SystemUtils.getStatusBarHeight()
        view.layoutParams=it
    }
}


 fun showCustomCityPicker(mCityPicker: CustomCityPicker?, context:Context, tv: TextView?=null, doUpdateCity:((province: CustomCityData?, city: CustomCityData?, area: CustomCityData?)->Unit)?=null, province: String="山东省", city: String="枣庄市", district: String="市中区",data:List<CustomCityData>?):CustomCityPicker{
    UIUtilsSl.closeWindowKeyBoard()
    // The config and listener are set only when a new picker is created. On reuse, province, city,
    // district, data, tv and doUpdateCity from this call are ignored.
    var tc = mCityPicker ?:CustomCityPicker(context).let{
        it.setCustomConfig(CustomConfig.Builder()
            .title("选择城市")
            .province(province)
            .city(city)
            .district(district)
            .provinceCyclic(false)
            .cityCyclic(false)
            .districtCyclic(false)
            .cancelTextColor("#999999")
            .confirTextColor("#FA0300")
            .titleBackgroundColor("#FFFFFF")
            .setCityData(data)
            .setCustomItemLayout(com.lljjcoder.style.citypickerview.R.layout.default_item_city)//自定义item的布局
            .setCustomItemTextViewId(com.lljjcoder.style.citypickerview.R.id.default_item_city_name_tv)//自定义item布局的孩子
            .build())
        it.setOnCustomCityPickerItemClickListener(object : OnCustomCityPickerItemClickListener {
            override fun onSelected(data1: CustomCityData?, data2: CustomCityData?, data3: CustomCityData?) {
                // Names are joined with no separator, e.g. 山东省 + 枣庄市 + 市中区 gives 山东省枣庄市市中区. A null
                // name is formatted as "null".
                val tip_area = java.lang.String.format("%s%s%s",  data1?.name, data2?.name,data3?.name)
                tv?.text=tip_area
                doUpdateCity?.invoke(data1,data2,data3)

            }
        })
        return@let it
    }
    tc.showCityPicker()
    return tc
}
 fun showCityPicker(mCityPicker: CityPickerView?, context:Context, tv: TextView?=null, doUpdateCity:((province: ProvinceBean?, city: CityBean?, area: DistrictBean?)->Unit)?=null, province: String="山东省", city: String="枣庄市", district: String="市中区",dialoagView:View?=null):CityPickerView{
    UIUtilsSl.closeWindowKeyBoard()
    // A reused picker gets a fresh config, but its listener stays the one set when it was created.
    // A new picker is init'd with the context before it is configured.
    var tc = mCityPicker?.also {
        it.setConfig(CityConfig.Builder()
            .title("选择城市")
            .province(province)
            .city(city)
            .district(district)
            .provinceCyclic(false)
            .cityCyclic(false)
            .districtCyclic(false)
            .cancelTextColor("#999999")
            .confirTextColor("#FA0300")
            .titleBackgroundColor("#FFFFFF")
            .build()) } ?: CityPickerView().let{
        it.init(context)
        it.setConfig(CityConfig.Builder()
            .title("选择城市")
            .province(province)
            .city(city)
            .district(district)
            .provinceCyclic(false)
            .cityCyclic(false)
            .districtCyclic(false)
            .cancelTextColor("#999999")
            .confirTextColor("#FA0300")
            .titleBackgroundColor("#FFFFFF")
            .build())
                    it.setOnCityItemClickListener(object : OnCityItemClickListener {
                        override fun onSelected(bean: ProvinceBean, bean2: CityBean, bean3: DistrictBean) {
                            val tip_area = java.lang.String.format("%s%s%s", bean.name, bean2.name,bean3.name)
                            tv?.text=tip_area
                            doUpdateCity?.invoke(bean,bean2,bean3)

                        }
                    })
        return@let it
    }
        // Without an anchor view the library shows the picker itself.
        if(dialoagView==null)
            tc.showCityPicker()
        else{
            // Show the picker's private popup window anchored to the given view
            val c: Class<*> = tc.javaClass
            try {

                // Reaches the picker's private popup by name. If the field or method is absent,
                // the exception is caught and printed, nothing is shown, and the picker is still
                // returned.
                val f = c.getDeclaredField("popwindow")
                f.isAccessible=true
                val initCityPickerPopwindow = c.getDeclaredMethod("initCityPickerPopwindow")
                initCityPickerPopwindow.isAccessible=true
                initCityPickerPopwindow.invoke(tc)
                val popWindow = f.get(tc)as PopupWindow
                // Skips showAtLocation when the popup is already visible, so repeated calls don't
                // show it twice.
                if(!popWindow.isShowing){
                    // Anchoring to dialoagView uses that view's window, so the popup can appear at
                    // the bottom over a dialog.
                    popWindow.showAtLocation(dialoagView,Gravity.BOTTOM, 0, 0);
                }

            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    return tc
}
 /**
  * The six-element type array selects year, month, day, hour, minute and second columns. The
  * default shows the date part only, formatted with pattern.
  */
 fun showDate(mContext:Context, tv: TextView?, pattern:String="yyyy年MM月dd日", type: BooleanArray?=booleanArrayOf(true,true,true,false,false,false), tc_: TimePickerView?=null, defaultDate: Calendar?=null, dismissListener: ((TimePickerView)->Unit)?=null, outColor:Int=Color.WHITE, decorView:ViewGroup?=null, startDate: Calendar?=null, endDate: Calendar?=null, back: ((Date) -> Unit)?=null): TimePickerView? {
    UIUtilsSl.closeWindowKeyBoard()
    // The select callback exists only on a newly built picker. A reused tc_ keeps its original tv,
    // pattern, back, colors and date range.
    val tc=tc_?:TimePickerBuilder(mContext,  OnTimeSelectListener { date, v -> tv?.text=TimeUtil. get(date, pattern)
    back?.invoke(date) }).setType( type?:booleanArrayOf(true,true,true,false,false,false)).setOutSideColor( outColor)
         .setTitleBgColor(UIUtilsSl.getColor(R.color.white)).setSubmitColor(UIUtilsSl.getColor(R.color.main))
         .setDecorView(decorView).setCancelColor(UIUtilsSl.getColor(R.color.text_color_4)).isCenterLabel(true).setRangDate(startDate, endDate).build().also { tc->tc.setDate(defaultDate).also {
         // The dismiss listener is attached only when one is given, and it receives this picker.
         if(dismissListener!=null)tc.setOnDismissListener { dismissListener(tc) } }
    }
    // The picker is shown on every call, whether new or reused.
    tc.show()
    return tc
}
