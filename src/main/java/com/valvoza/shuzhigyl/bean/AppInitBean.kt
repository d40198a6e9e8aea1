/*
 * Holds app setup values: version_code and region_version are required integers, and every other
 * field is a nullable string.
 */
package com.valvoza.shuzhigyl.bean

data class AppInitBean(
    var app_down_url: String?,
    var description: String?,
    var is_local: String?,
    var is_refresh: String?,
    var wx_app_id: String?,
    var wx_secret: String?,
    var wx_mini_id: String?,
    var version: String?,
    var version_code: Int,
    var region_version: Int
)
