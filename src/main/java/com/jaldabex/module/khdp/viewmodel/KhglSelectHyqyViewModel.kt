/*
 * Holds only the goods and coupon picks for the benefit picker. KhglHyqiSetViewModel has the same
 * three lists, and nothing here copies between them.
 */
package com.jaldabex.module.khdp.viewmodel

import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.khdp.bean.KuglYhqItemBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 * 选择会员权益：会员价商品与会员券
 */
class KhglSelectHyqyViewModel : BaseViewModelSl() {
    val selectGoods = ArrayList<DealerKhSkuInfo>()
    val selectYhq = ArrayList<DealerYhqItemBean>()
    val selectYhqKugl = ArrayList<KuglYhqItemBean>()
}
