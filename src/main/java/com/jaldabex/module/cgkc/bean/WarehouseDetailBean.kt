/*
 * Holds warehouse stock from the server: the overall total, a total for each goods category, and a
 * lone total.
 */
package com.jaldabex.module.cgkc.bean

/**
 * 仓库详情：总库存和各分类库存
 */
data class WarehouseDetailBean(
    var warehouse_id: Int?,
    var warehouse_name: String?,
    var total_number: String?,
    var goodscategory: ArrayList<WarehouseDetailGoodsCategoryBean>?
)

data class WarehouseDetailGoodsCategoryBean(
    var id: Int?,
    var category: String?,
    var total_number: String?
)

data class CgkcTotalNumberBean(
    var total_number: String?
)
