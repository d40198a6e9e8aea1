/*
 * Poster templates as loaded by shopBills; the list may be null.
 */
package com.jaldabex.module.storemg.bean

class ShopPosterBean(
    var data: MutableList<Datax>? = null,
)
