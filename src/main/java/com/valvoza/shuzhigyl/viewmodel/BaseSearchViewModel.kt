package com.valvoza.shuzhigyl.viewmodel

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 带搜索框的列表页的 viewModel；搜索条件在各页列表自己的 viewModel 里
 */
open class BaseSearchViewModel : BaseViewModelSl()
