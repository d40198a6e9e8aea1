package com.jaldabex.module.dealer.bean

import com.jaldabex.library.base.bean.AttrValue

/**
 * 类目的动态属性。attr_input_type：1 输入框，2 单选，3 图片，4 多选，5 年月日，6 年月，7 年
 */
data class GoodsTypeViewBean(
    var attr_id: String? = null,
    var attr_name: String? = null,
    var attr_input_type: Int? = null,
    var attr_values: String? = null,
    var attr_values_array: List<AttrValue>? = null,
    /**
     * 1 为必填
     */
    var is_required: Int? = null
)
