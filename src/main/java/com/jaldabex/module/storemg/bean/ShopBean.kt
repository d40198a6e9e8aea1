/*
 * Shop profile loaded by getShopInfo: name, description, logo, service phone, hours, photos, code
 * image and address parts, with Float coordinates.
 */
package com.jaldabex.module.storemg.bean

class ShopBean(
    var shop_name: String? = null,
    var shop_desc: String? = null,
    var company_logo: String? = null,
    var service_mobile: String? = null,
    var business_hours: String? = null,
    var shop_img: List<String>? = null,
    var shop_wx_img: String? = null,
    var operating_province: String? = null,
    var operating_city: String? = null,
    var operating_county: String? = null,
    var operating_address: String? = null,
    var house_number: String? = null,
    var lng: Float? = null,
    var lat: Float? = null,
)
