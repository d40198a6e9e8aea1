package com.valvoza.shuzhigyl.viewmodel

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 首页外壳（顶部标签和消息入口），数据都在各标签页和共享的 MainViewModel 里
 */
class HomeViewModel : BaseViewModelSl()
