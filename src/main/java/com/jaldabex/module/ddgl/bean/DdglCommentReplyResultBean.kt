package com.jaldabex.module.ddgl.bean

/**
 * 回复评价的结果
 */
class DdglCommentReplyResultBean
