/*
 * Lets the user edit a name and phone pair and reports it through the callback. Submit passes true
 * and cancel passes false, and both pass the current text of the two fields.
 */
package com.jaldabex.module.ddgl.holder

import com.jaldabex.module.ddgl.databinding.DdglViewEditConsigneeBinding
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl

class DdglEditConsigneeHolder(activitySl: BaseActivitySl<*>, callback: (Boolean, Pair<String, String>) -> Unit) : BaseHolderSl<DdglViewEditConsigneeBinding, Pair<String, String>>(activitySl) {

    override fun getViewBinding(): DdglViewEditConsigneeBinding =
        DdglViewEditConsigneeBinding.inflate(activity.layoutInflater)

    init {
        binding.tvCancel.setOnClickListener {
            // Cancel still sends the edited text, so the caller must check the flag before using
            // the pair.
            callback(false, Pair(binding.etName.text.toString(), binding.etPhone.text.toString()))
        }
        binding.tvSubmit.setOnClickListener {
            callback(true, Pair(binding.etName.text.toString(), binding.etPhone.text.toString()))
        }
    }

    override fun refreshView() {
        // Loads the held pair into the fields: first is the name and second is the phone.
        binding.etName.setText(data?.first.toString())
        binding.etPhone.setText(data?.second.toString())
    }
}
