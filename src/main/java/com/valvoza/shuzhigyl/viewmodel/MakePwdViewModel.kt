/*
 * Holds only the Api repository and adds no behaviour of its own.
 */
package com.valvoza.shuzhigyl.viewmodel

import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

class MakePwdViewModel (val repository: Api) : BaseViewModelSl()
