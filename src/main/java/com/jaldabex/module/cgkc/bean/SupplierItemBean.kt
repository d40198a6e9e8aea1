package com.jaldabex.module.cgkc.bean

import java.io.Serializable

/**
 * A supplier of the purchase module.
 */
open class SupplierItemBean(
    var supplier_id: Int? = null,
    var supplier_name: String? = null,
    var contact_name: String? = null,
    var contact_mobile: String? = null,
    var operating_address: String? = null,
    var remark: String? = null,
    var pic: String? = null,
) : Serializable
