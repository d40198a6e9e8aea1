package com.jaldabex.module.cgkc.bean

/**
 * The supplier detail carries the same fields as a list item.
 */
class SupplierDetailBean : SupplierItemBean()
