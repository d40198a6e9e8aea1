/*
 * Holds the text and enabled states a plus/minus stepper shows, plus its three click actions.
 */
package com.jaldabex.module.cgkc.purchase.view

data class CgkcPlusSubtractModel(
    var content: String?,
    var isCanSubtract: Boolean = false,
    var isCanPlus: Boolean = false,
    var onSubtractCallback: () -> Unit,
    var onPlusCallback: () -> Unit,
    var onClickListener: () -> Unit,
)
