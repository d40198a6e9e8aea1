// Stand-in for CityPicker (com.lljjcoder.style.citycustome.CustomCityPicker): picks province, city and district from the
// region data given in CustomConfig.
package com.lljjcoder.style.citycustome

import android.content.Context
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener
import com.lljjcoder.bean.CustomCityData
import com.lljjcoder.citywheel.CustomConfig
import com.lljjcoder.widget.CityNode
import com.lljjcoder.widget.CityWheelPopup

class CustomCityPicker(private val context: Context) {
    private var config: CustomConfig? = null
    private var listener: OnCustomCityPickerItemClickListener? = null
    private var popup: CityWheelPopup? = null

    fun setCustomConfig(config: CustomConfig) {
        this.config = config
        popup = null
    }

    fun setOnCustomCityPickerItemClickListener(listener: OnCustomCityPickerItemClickListener?) {
        this.listener = listener
    }

    private fun node(data: CustomCityData): CityNode =
        CityNode(data.name ?: "", data, data.list?.map { node(it) } ?: emptyList())

    fun showCityPicker() {
        val c = config ?: return
        val p = popup ?: CityWheelPopup(
            context, c.title, c.cancelTextColorStr, c.confirmTextColorStr, c.titleBackgroundColorStr,
            c.customItemLayout, c.customItemTextViewId, c.cityDataList.map { node(it) },
            listOf(c.defaultProvinceName, c.defaultCityName, c.defaultDistrict),
        ) { p, ci, d ->
            listener?.onSelected(p?.item as CustomCityData?, ci?.item as CustomCityData?, d?.item as CustomCityData?)
        }.also { popup = it }
        p.show()
    }
}
