/*
 * Supplies default network logic for adding goods to the purchase cart, run on the implementing
 * BaseViewModelSl's coroutine helpers. getAddCartInfo loads a goods item's units and specs into
 * addCartInfoListM. changeNum writes an edited count onto a spec and posts the row position.
 * addCart posts the chosen items as JSON, then flags the cart tab for refresh and signals
 * addCartSuccessM.
 */
package com.valvoza.shuzhigyl.inteface

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.Attr
import com.jaldabex.library.base.bean.UnitValue
import com.valvoza.shuzhigyl.main.api.Api
import com.valvoza.shuzhigyl.main.fragment.HomeCartFragment
import kotlinx.coroutines.Job
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 加入采购车(GoodsAddCartPopHolder)用到的 view model 能力。
 * 由 BaseViewModelSl 的子类实现：给出 repository 和下面几个 LiveData / Job 即可，请求由默认实现完成。
 */
interface AddCartInterface {
    val repository: Api

    /**
     * 商品的单位及各规格(含采购车里已有数量)
     */
    val addCartInfoListM: MutableLiveData<List<Attr>>

    /**
     * 订购数改变的行位置，-1 表示已处理
     */
    val changeCartNumM: MutableLiveData<Int>

    /**
     * 加入采购车成功
     */
    val addCartSuccessM: MutableLiveData<Boolean>

    /**
     * 正在进行的规格请求
     */
    var addCartInfoJob: Job?

    fun getAddCartInfo(goodsId: String?) {
        // Cancelling the previous job first keeps a slow earlier response for another goods id
        // from overwriting the list after a newer request starts.
        addCartInfoJob?.cancel()
        addCartInfoJob = (this as BaseViewModelSl).launch {
            repository.getAddCartInfoM(goodsId)?.dataConvert()?.let {
                addCartInfoListM.value = it
            }
        }
    }

    fun cancleGetAddCartInfo() {
        addCartInfoJob?.cancel()
        addCartInfoJob = null
    }

    /**
     * 弹窗里改了订购数：记在规格上，并通知该行刷新
     */
    fun changeNum(item: UnitValue, cNum: Int, layoutPosition: Int) {
        item.goods_num = cNum
        changeCartNumM.value = layoutPosition
    }

    fun addCart(list: List<AddCartGoodsBean>) {
        // The cast throws if the implementer is not a BaseViewModelSl.
        val viewModel = this as BaseViewModelSl
        viewModel.launchWithDialog {
            repository.addCartM(GsonUtils.toJson(list))?.dataConvertWithTs(viewModel.showToastStrM, "已加入采购车")
            HomeCartFragment.needRefresh = true
            addCartSuccessM.value = true
        }
    }
}
