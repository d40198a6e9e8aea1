package com.jaldabex.module.cgkc.purchase.view

/**
 * Describes one editable form row for SupplierEditView; onDataChangeListener receives the field's
 * full text after every edit.
 */
data class SupplierEditModel(
    var isMust: Boolean,
    var title: String?,
    var content: String?,
    var hint: String,
    var lineHide: Boolean,
    var inputType: Int? = null,
    var maxLength: Int? = 50,
    var onDataChangeListener: (String) -> Unit
)
