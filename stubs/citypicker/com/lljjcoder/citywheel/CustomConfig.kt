// Stand-in for CityPicker (com.lljjcoder.citywheel.CustomConfig): CustomCityPicker's settings, with the caller's region
// data and the item layout of its lists.
package com.lljjcoder.citywheel

import com.lljjcoder.bean.CustomCityData

class CustomConfig private constructor(b: Builder) {
    val title = b.title
    val defaultProvinceName = b.province
    val defaultCityName = b.city
    val defaultDistrict = b.district
    /**
     * The cyclic flags are stored but never reach the popup in this stub, and its lists do not
     * wrap around. In CityPicker, a cyclic wheel loops from its last item back to its first.
     */
    val isProvinceCyclic = b.provinceCyclic
    val isCityCyclic = b.cityCyclic
    val isDistrictCyclic = b.districtCyclic
    val cancelTextColorStr = b.cancelTextColor
    val confirmTextColorStr = b.confirTextColor
    val titleBackgroundColorStr = b.titleBackgroundColor
    val cityDataList: List<CustomCityData> = b.cityData ?: emptyList()
    val customItemLayout = b.customItemLayout
    val customItemTextViewId = b.customItemTextViewId

    class Builder {
        internal var title = "选择地区"
        internal var province: String? = null
        internal var city: String? = null
        internal var district: String? = null
        internal var provinceCyclic = true
        internal var cityCyclic = true
        internal var districtCyclic = true
        internal var cancelTextColor = "#000000"
        internal var confirTextColor = "#0000FF"
        internal var titleBackgroundColor = "#E9E9E9"
        internal var cityData: List<CustomCityData>? = null
        internal var customItemLayout = com.lljjcoder.style.citypickerview.R.layout.default_item_city
        internal var customItemTextViewId = com.lljjcoder.style.citypickerview.R.id.default_item_city_name_tv

        fun title(title: String?) = apply { this.title = title ?: "" }
        fun province(province: String?) = apply { this.province = province }
        fun city(city: String?) = apply { this.city = city }
        fun district(district: String?) = apply { this.district = district }
        fun provinceCyclic(cyclic: Boolean) = apply { provinceCyclic = cyclic }
        fun cityCyclic(cyclic: Boolean) = apply { cityCyclic = cyclic }
        fun districtCyclic(cyclic: Boolean) = apply { districtCyclic = cyclic }
        fun cancelTextColor(color: String) = apply { cancelTextColor = color }
        fun confirTextColor(color: String) = apply { confirTextColor = color }
        fun titleBackgroundColor(color: String) = apply { titleBackgroundColor = color }
        fun setCityData(data: List<CustomCityData>?) = apply { cityData = data }
        fun setCustomItemLayout(layoutId: Int) = apply { customItemLayout = layoutId }
        fun setCustomItemTextViewId(textViewId: Int) = apply { customItemTextViewId = textViewId }
        fun build() = CustomConfig(this)
    }
}
