package com.jaldabex.library.base.holder

/**
 * 标记接口：宿主 fragment 实现它时，标签弹窗用列表样式代替网格样式
 */
interface OtherListStyle
