package com.jaldabex.module.storemg.weight

/**
 * 标签流式排列，一行放不下时换行
 */
class FlowLayoutManager : tools.shenle.slbaseandroid.view.FlowLayoutManager()
