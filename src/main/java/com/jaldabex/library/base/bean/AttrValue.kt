/*
 * Holds one attribute value name paired with its is_check flag, stored as a nullable Int.
 */
package com.jaldabex.library.base.bean

data class AttrValue(
    var is_check: Int?,
    var value_name: String?
)
