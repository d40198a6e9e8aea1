/*
 * Models a dealer's customer; isCheck, declared in the body, stays outside equals.
 */
package com.jaldabex.module.dealer.bean

/**
 * 商家的一个客户
 */
data class DealerUser(
    var user_id: String? = null,
    var user_name: String? = null
) {
    var isCheck: Boolean = false
}
