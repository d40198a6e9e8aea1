package com.jaldabex.module.storemg.bean.event

/**
 * 选中的店铺位置
 */
class ShopLocationEvent(
    var lng: Float,
    var lat: Float,
    var operating_address: String?,
)
