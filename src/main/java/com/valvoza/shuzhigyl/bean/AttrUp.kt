package com.valvoza.shuzhigyl.bean

/**
 * 上传的规格：规格名id及选中的规格值id
 */
data class AttrUp(
    var attr_id: String? = null,
    var item_ids: List<String>? = null
)
