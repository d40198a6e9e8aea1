/*
 * One navigation image from the material library: its id, address and file name.
 */
package com.jaldabex.module.storemg.bean

class ShopNavigateMaterialLibBean(
    var material_id: Int? = null,
    var url: String? = null,
    var filename: String? = null,
)
