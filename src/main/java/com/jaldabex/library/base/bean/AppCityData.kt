package com.jaldabex.library.base.bean

//后台接口返回的城市数据集合实体类
data class AppCityData(
    var list: List<AppCityData>?,
    var id: String?,
    var name: String?,
    var parent_id: String?
)
