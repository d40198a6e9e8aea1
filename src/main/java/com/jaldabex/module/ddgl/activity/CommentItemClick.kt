/*
 * Row click handler for comment lists; it opens DdglCommentDetailActivity with the row's
 * comment_id.
 */
package com.jaldabex.module.ddgl.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.module.ddgl.bean.DdglCommentListItem
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter

/**
 * 评价行点击：打开评价详情
 */
class CommentItemClick : DefaultRecyclerAdapter.OnItemClick<DdglCommentListItem> {
    override fun onItemClick(item: DdglCommentListItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // comment_id may be null and is passed on unchanged.
        DdglCommentDetailActivity.goHere(item.comment_id)
    }
}
