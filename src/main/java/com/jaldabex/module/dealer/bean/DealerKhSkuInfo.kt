/*
 * Holds one product spec chosen for a customer's special price, plus three screen flags declared
 * outside the constructor, so data-class equals, copy and toString ignore them.
 */
package com.jaldabex.module.dealer.bean

/**
 * 客户专属价选择的一个商品规格：discount 为折扣(百分比)，benefits_price 为折后价
 */
data class DealerKhSkuInfo(
    var goods_id: String? = null,
    var goods_sku_id: String? = null,
    var goods_name: String? = null,
    var goods_thumbnail: String? = null,
    var item_value: String? = null,
    var unit_name: String? = null,
    var sale_price: String? = null,
    var cost_price: String = "0",
    var stock_number: String? = null,
    var is_distribution: String? = null,
    var discount: String? = null,
    var benefits_price: String? = null
) {
    var isCheck: Boolean = false
    /**
     * Shares its name with the isErr() function below, which is why that function carries the JVM
     * name isPriceErr and its JVM signature does not clash with this property's getter.
     */
    var isErr: Boolean = false
    var isSelfSetting: Boolean? = false

    /**
     * 折后价低于成本价
     */
    @JvmName("isPriceErr")
    fun isErr(): Boolean {
        // An absent or unparseable discounted price counts as no error. An unparseable cost counts
        // as 0, so a price of 8.5 against a cost of 9 gives true.
        val price = benefits_price?.toFloatOrNull() ?: return false
        return price < (cost_price.toFloatOrNull() ?: 0f)
    }
}
