package com.valvoza.shuzhigyl.viewmodel

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 测试页：只有页面状态，不请求数据
 */
class AppTestViewModel : BaseViewModelSl()
