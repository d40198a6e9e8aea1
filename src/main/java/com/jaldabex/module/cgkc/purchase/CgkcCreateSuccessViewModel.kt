/*
 * Adds no state or behaviour to BaseViewModelSl.
 */
package com.jaldabex.module.cgkc.purchase

import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

class CgkcCreateSuccessViewModel : BaseViewModelSl()
