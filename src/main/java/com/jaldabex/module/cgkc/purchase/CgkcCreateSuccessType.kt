/*
 * Tells the success page which kind of document was created.
 */
package com.jaldabex.module.cgkc.purchase

enum class CgkcCreateSuccessType {
    Purchase,
    Refund,
    Check,
    OutWarehouse,
    InWarehouse,
}
