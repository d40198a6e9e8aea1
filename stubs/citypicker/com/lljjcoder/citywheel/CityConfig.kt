// Stand-in for CityPicker (com.lljjcoder.citywheel.CityConfig): title, colours and first choice of CityPickerView.
package com.lljjcoder.citywheel

/**
 * Copies each Builder value once, in build(). By default the title is 选择地区, every wheel is cyclic
 * and no province, city or district is preset; title(null) gives an empty title.
 */
class CityConfig private constructor(b: Builder) {
    val title = b.title
    val defaultProvinceName = b.province
    val defaultCityName = b.city
    val defaultDistrict = b.district
    val isProvinceCyclic = b.provinceCyclic
    val isCityCyclic = b.cityCyclic
    val isDistrictCyclic = b.districtCyclic
    val cancelTextColorStr = b.cancelTextColor
    val confirmTextColorStr = b.confirTextColor
    val titleBackgroundColorStr = b.titleBackgroundColor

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
        fun build() = CityConfig(this)
    }
}
