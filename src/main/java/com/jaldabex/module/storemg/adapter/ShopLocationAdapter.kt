/*
 * Binds Tencent location-search suggestions to rows of storemg_item_location, showing each
 * suggestion's title on one line and its address on the other, using the list passed in as the
 * adapter's data.
 */
package com.jaldabex.module.storemg.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.tencent.lbssearch.`object`.result.SuggestionResultObject.SuggestionData

class ShopLocationAdapter(mData: MutableList<SuggestionData>) :
    BaseQuickAdapter<SuggestionData, BaseViewHolder>(R.layout.storemg_item_location, mData) {

    override fun convert(holder: BaseViewHolder, item: SuggestionData) {
        holder.setText(R.id.tvAddressTitle, item.title)
        holder.setText(R.id.tvAddressInfo, item.address)

    }

}
