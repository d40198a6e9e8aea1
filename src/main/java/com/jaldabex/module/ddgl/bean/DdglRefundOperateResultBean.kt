package com.jaldabex.module.ddgl.bean

/**
 * 售后操作(同意、拒绝、确认收货)的结果
 */
class DdglRefundOperateResultBean
