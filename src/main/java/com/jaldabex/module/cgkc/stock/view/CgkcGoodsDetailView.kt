/*
 * Renders one goods line as three label and value rows, choosing which bean fields to show by the
 * CgkcGoodsDetailType passed to update. The view paints its own background once at construction.
 * Each update call rounds the goods detail block and rewrites rows dv01 to dv03. Prices get a yuan
 * sign prefix and counts are shown with toString, while the stock-check type builds an HTML string
 * so the difference figure can be coloured. Every field is read through a safe call, so a null
 * bean or a null field shows the literal text null.
 */
package com.jaldabex.module.cgkc.stock.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CheckGoodsDetailBean
import com.jaldabex.module.cgkc.databinding.CgkcViewGoodsDetailBinding
import com.jaldabex.module.cgkc.stock.CgkcGoodsDetailType
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class CgkcGoodsDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: CgkcViewGoodsDetailBinding by ViewBindingDelegate(CgkcViewGoodsDetailBinding::class.java, this)
    init {
    setBackgroundColor(resources.getColor(R.color.bg_32))
    }
    fun update(cgkcGoodsDetailType: CgkcGoodsDetailType, goodsDetailBean: CheckGoodsDetailBean?) {
        // The corner clip is reapplied on every update, with 7dp converted to pixels.
        setClipViewCornerRadius(binding.lltGoodsDetail, UIUtilsSl.dip2px(7f))
        when (cgkcGoodsDetailType) {
            // In orders fill all three rows, from goods_price, goods_number and in_number.
            CgkcGoodsDetailType.InOrder -> {
                binding.dv01.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "购买价", value = "¥ " + goodsDetailBean?.goods_price
                    )
                )
                binding.dv02.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "购买量", value = goodsDetailBean?.goods_number.toString()
                    )
                )
                binding.dv03.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "已入库", value = goodsDetailBean?.in_number.toString()
                    )
                )
            }
            // Warehouse in and out orders share one layout: number in the first row, cost in the
            // second, and the third row hidden.
            CgkcGoodsDetailType.InWarehouseOrder,
            CgkcGoodsDetailType.OutWarehouseOrder -> {
                binding.dv01.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "数量", value = goodsDetailBean?.number.toString()
                    )
                )
                binding.dv02.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "价格", value = "¥ " + goodsDetailBean?.cost
                    )
                )
                binding.dv03.visibility = GONE
            }
            // Purchase orders use purchase_price and purchase_number, with in_number as the third
            // row, as in orders.
            CgkcGoodsDetailType.PurchaseOrder -> {
                binding.dv01.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "采购价", value = "¥ " + goodsDetailBean?.purchase_price
                    )
                )
                binding.dv02.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "采购量", value = goodsDetailBean?.purchase_number.toString()
                    )
                )
                binding.dv03.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "已入库", value = goodsDetailBean?.in_number.toString()
                    )
                )
            }
            CgkcGoodsDetailType.Check -> {
                // Picks one of three forms by check_number. Zero gives the balanced wording with 0
                // in teal, and a positive value gives a plus-signed teal figure. Anything else,
                // including a null check_number, falls to the loss wording in red, since null ?: 0
                // is not above zero. For example, check_goods_number 12 with check_number -3 shows
                // 12, then the loss wording and -3 in red; check_number 4 shows +4 in teal.
                val checkGoodsNumber =
                    if (goodsDetailBean?.check_number != null && goodsDetailBean.check_number == 0)
                        "${goodsDetailBean?.check_goods_number} (盘平<font color=\"#0EBBB9\">0 </font>)"
                    else if ((goodsDetailBean?.check_number ?: 0) > 0)
                        "${goodsDetailBean?.check_goods_number} (盘盈<font color=\"#0EBBB9\">+${goodsDetailBean?.check_number} </font>)"
                    else "${goodsDetailBean?.check_goods_number} (盘亏<font color=\"#F23030\">${goodsDetailBean?.check_number} </font>)"
                binding.dv01.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "盘点量",
                        value = Html.fromHtml(checkGoodsNumber)
                    )
                )
                binding.dv02.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "价格", value = "¥ " + goodsDetailBean?.cost
                    )
                )
                binding.dv03.visibility = GONE
            }
            // Refund orders show return_price, return_number and out_number.
            CgkcGoodsDetailType.RefundOrder -> {
                binding.dv01.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "退货价", value = "¥ " + goodsDetailBean?.return_price
                    )
                )
                binding.dv02.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "退货量", value = goodsDetailBean?.return_number.toString()
                    )
                )
                binding.dv03.setDetailViewModel(
                    StockGoodsDetailView.DetailViewModel(
                        label = "已出库", value = goodsDetailBean?.out_number.toString()
                    )
                )
            }
            else -> {

            }
        }
    }
}
