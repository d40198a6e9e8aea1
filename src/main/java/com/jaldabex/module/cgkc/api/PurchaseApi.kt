/*
 * Declares a Retrofit service of suspend functions for a purchasing and warehouse backend,
 * covering suppliers, goods and categories, stock checks, inbound and outbound warehouse records,
 * purchase orders, refund orders and their payments. Every method carries an absolute URL, so
 * Retrofit sends the request there instead of resolving it against the base URL of the Retrofit
 * instance. GET methods send their arguments as query parameters and FormUrlEncoded POST methods
 * send them as form fields, and Retrofit drops any parameter whose value is null from the request.
 * Each call returns a ResponseBean wrapping a typed payload, or Any where no payload type is
 * declared, and because the functions suspend they must be called from a coroutine. The interface
 * holds no state and enforces no call order between endpoints.
 */
package com.jaldabex.module.cgkc.api

import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.module.cgkc.bean.CgkcCheckCreateBean
import com.jaldabex.module.cgkc.bean.CgkcCheckDetailBean
import com.jaldabex.module.cgkc.bean.CgkcCheckListBean
import com.jaldabex.module.cgkc.bean.CgkcInOrderDetailBean
import com.jaldabex.module.cgkc.bean.CgkcInOrderListBean
import com.jaldabex.module.cgkc.bean.CgkcInOrderWaitGoodsBean
import com.jaldabex.module.cgkc.bean.CgkcInWarehouseDetailBean
import com.jaldabex.module.cgkc.bean.CgkcInWarehouseListBean
import com.jaldabex.module.cgkc.bean.CgkcOutInWarehouseCreateBean
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseDetailBean
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseListBean
import com.jaldabex.module.cgkc.bean.CgkcPurchaseCreateBean
import com.jaldabex.module.cgkc.bean.CgkcPurchaseGoodsListBean
import com.jaldabex.module.cgkc.bean.CgkcPurchaseTotalAmountBean
import com.jaldabex.module.cgkc.bean.CgkcTotalNumberBean
import com.jaldabex.module.cgkc.bean.CheckGoodsDetailBean
import com.jaldabex.module.cgkc.bean.GoodsCateListBean
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailBean
import com.jaldabex.module.cgkc.bean.PurchaseOrderListBean
import com.jaldabex.module.cgkc.bean.PurchaseOrderWaitGoodsBean
import com.jaldabex.module.cgkc.bean.StockGoodsListBean
import com.jaldabex.module.cgkc.bean.SupplierDetailBean
import com.jaldabex.module.cgkc.bean.SupplierListBean
import com.jaldabex.module.cgkc.bean.WarehouseDetailBean
import com.jaldabex.module.cgkc.bean.WarehouseDetailGoodsCategoryBean
import com.jaldabex.module.cgkc.bean.WarehouseInfo

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so the path, HTTP verb and
 * the parameter names inside Query or Field are what the server sees; the Kotlin parameter names
 * are not sent. Paged list endpoints disagree on the page-size key: getSupplierList sends "size",
 * while the check, inbound, outbound and order lists send "limit".
 */
interface PurchaseApi {

    /**获取供应商列表*/
    @GET("https://api.erp-backend.example/admin/purchase/ErpSupplier/dlist")
    suspend fun getSupplierList(
        @Query("keyword") keyword: String?,
        @Query("page") page: Int,
        @Query("size") size: Int = 15,
    ): ResponseBean<SupplierListBean>

    /**
     * The supplier id is a nullable form field, so passing null sends the POST with no supplier_id
     * at all rather than an empty value.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpSupplier/delete")
    suspend fun deleteSupplier(
        @Field("supplier_id") supplier_id: Int?,
    ): ResponseBean<Any>

    /**商品列表*/
    @GET("https://api.erp-backend.example/admin/purchase/ErpWarehouse/goodsList")
    suspend fun goodsList(
        @Query("warehouse_id") warehouse_id: Int?,
        @Query("category_id") category_id: Int?,
        @Query("keyword") keyword: String?,
        @Query("is_stock") is_stock: Int?,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
    ): ResponseBean<StockGoodsListBean>

    /**
     * Takes the same filters as goodsList without is_stock and posts to a different path on the
     * same controller. None of its parameters has a default, so callers must pass page and limit
     * explicitly; passing null for them leaves paging out of the query.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpWarehouse/cGoodsList")
    suspend fun cGoodsList(
        @Query("warehouse_id") warehouse_id: Int?,
        @Query("category_id") category_id: Int?,
        @Query("keyword") keyword: String?,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
    ): ResponseBean<StockGoodsListBean>

    /**
     * Reads from the dgoods controller rather than the warehouse controller, returns a different
     * bean type from the two stock goods lists and takes no page or limit.
     */
    @GET("https://api.erp-backend.example/admin/dgoods/DGoods/clist")
    suspend fun dGoodsList(
        @Query("warehouse_id") warehouse_id: Int?,
        @Query("category_id") category_id: Int?,
        @Query("keyword") keyword: String?,
    ): ResponseBean<CgkcPurchaseGoodsListBean>

    /**
     * Returns CheckGoodsDetailBean, the same type that the check, purchase order, refund order,
     * inbound, outbound and order-list goods detail endpoints return, so one detail view can
     * render any of them.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpWarehouse/getgoods")
    suspend fun goodsDetail(
        @Query("id") id: Int?,
    ): ResponseBean<CheckGoodsDetailBean>

    /**
     * Sends no parameters; which warehouse comes back is decided on the server side.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpWarehouse/get")
    suspend fun warehouseDetail(): ResponseBean<WarehouseDetailBean>

    /**
     * Fetches the category list with no filters or paging.
     */
    @GET("https://api.erp-backend.example/admin/dgoods/DGoods/dgoodscatelist")
    suspend fun goodscatelist(): ResponseBean<GoodsCateListBean>

    /**
     * A null id omits the query parameter, so the request reaches the server with no id.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpCheck/get")
    suspend fun checkDetail(
        @Query("id") id: Int?,
    ): ResponseBean<CgkcCheckDetailBean>

    /**
     * goods_id is sent as an Int, while item_id and goods_sku_id are passed through as strings
     * exactly as the caller supplies them.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpCheck/goodsdetails")
    suspend fun checkGoodsDetail(
        @Query("goods_id") goods_id: Int?,
        @Query("item_id") item_id: String?,
        @Query("goods_sku_id") goods_sku_id: String?,
    ): ResponseBean<CheckGoodsDetailBean>

    /**
     * The Kotlin parameter size is sent under the query name "limit", and its default of 15
     * applies only when the caller leaves it out. For example, getCheckList(null, null, null, 2)
     * produces just page=2&limit=15, because the three null filters are dropped.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpCheck/dlist")
    suspend fun getCheckList(
        @Query("order_sn") order_sn: String?,
        @Query("start_time") start_time: String?,
        @Query("end_time") end_time: String?,
        @Query("page") page: Int,
        @Query("limit") size: Int = 15,
    ): ResponseBean<CgkcCheckListBean>

    /**
     * Takes no arguments and returns the totals bean directly.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpWarehouse/getGoodsTotalNumber")
    suspend fun getGoodsTotalNumber(): ResponseBean<CgkcTotalNumberBean>

    /**
     * All goods lines travel in the single string field goods, so the caller must serialize the
     * goods list into one string before the call; this interface does no encoding of its own.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpCheck/add")
    suspend fun addCheckOrder(
        @Field("warehouse_id") warehouse_id: Int?,
        @Field("remarks") remarks: String?,
        @Field("goods") goods: String?,
    ): ResponseBean<CgkcCheckCreateBean>

    /**
     * warehousing_time is an Int, so the caller must already have converted the chosen time to an
     * integer. The response type is shared with addOutOrder.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/InWarehouse/add")
    suspend fun addInOrder(
        @Field("warehouse_id") warehouse_id: Int?,
        @Field("warehousing_time") warehousing_time: Int?,
        @Field("remarks") remarks: String?,
        @Field("goods") goods: String?,
    ): ResponseBean<CgkcOutInWarehouseCreateBean>

    /**
     * Takes the same fields as addInOrder, but warehousing_time comes last instead of second, so
     * callers passing arguments by position must follow this order or use named arguments.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/OutWarehouse/add")
    suspend fun addOutOrder(
        @Field("warehouse_id") warehouse_id: Int?,
        @Field("remarks") remarks: String?,
        @Field("goods") goods: String?,
        @Field("warehousing_time") warehousing_time: Int?,
    ): ResponseBean<CgkcOutInWarehouseCreateBean>

    /**新增采购订单*/
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/add")
    suspend fun addPurchaseOrder(
        @Field("supplier_id") supplier_id: Int?,
        @Field("warehouse_id") warehouse_id: Int?,
        @Field("purchase_money") purchase_money: String?,
        @Field("preferential_amount") preferential_amount: String?,
        @Field("purchase_time") purchase_time: Int?,
        @Field("goods") goods: String?,
        @Field("remarks") remarks: String?,
    ): ResponseBean<CgkcPurchaseCreateBean>

    /**商品退货单*/
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/add")
    suspend fun addRefundOrder(
        @Field("supplier_id") supplier_id: Int?,
        @Field("warehouse_id") warehouse_id: Int?,
        @Field("return_time") return_time: Int?,
        @Field("remarks") remarks: String?,
        @Field("collections_money") collections_money: String?,
        @Field("goods") goods: String?,
    ): ResponseBean<CgkcPurchaseCreateBean>

    /**
     * Every field is nullable, and a null one is left out of the form. The note field here is
     * "remark", whereas the order endpoints use "remarks".
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpSupplier/add")
    suspend fun addSupplier(
        @Field("supplier_name") supplier_name: String?,
        @Field("contact_name") contact_name: String?,
        @Field("contact_mobile") contact_mobile: String?,
        @Field("operating_address") operating_address: String?,
        @Field("remark") remark: String?,
    ): ResponseBean<Any>

    /**
     * Returns the purchase amount totals without any filter arguments.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/getTotalAmount")
    suspend fun getTotalAmount(): ResponseBean<CgkcPurchaseTotalAmountBean>

    /**
     * Looks up a single supplier by supplier_id, which is omitted from the query when null.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpSupplier/get")
    suspend fun getSupplierDetail(
        @Query("supplier_id") supplier_id: Int?,
    ): ResponseBean<SupplierDetailBean>

    /**采购订单详情*/
    @GET("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/get")
    suspend fun purchaseOrderDetail(
        @Query("id") id: String?,
    ): ResponseBean<PurchaseOrderDetailBean>

    /**编辑采购订单*/
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/update")
    suspend fun purchaseOrderUpdate(
        @Field("id") id: Int?,
        @Field("purchase_money") purchase_money: String?,
        @Field("purchase_time") purchase_time: Int?,
        @Field("remarks") remarks: String?,
    ): ResponseBean<Any>

    /**
     * The id here is a String, while purchaseOrderUpdate sends id as an Int, so callers may need
     * to convert the id before calling one or the other.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/delete")
    suspend fun purchaseOrderDelete(
        @Field("id") id: String?,
    ): ResponseBean<Any>

    /**
     * purchase_id is a String while goods_id is an Int; both are dropped from the query when null.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/goodsdetails")
    suspend fun purchaseOrderGoodsDetail(
        @Query("goods_id") goods_id: Int?,
        @Query("purchase_id") purchase_id: String?,
    ): ResponseBean<CheckGoodsDetailBean>

    /**采购订单列表*/
    @GET("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/dlist")
    suspend fun purchaseOrderList(
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
        @Query("supplier_id") supplier_id: Int?,
        @Query("start_time") start_time: Long?,
        @Query("end_time") end_time: Long?,
        @Query("pay_status") pay_status: Int?,
        @Query("status") status: Int?,
        @Query("order_sn") order_sn: String?,
    ): ResponseBean<PurchaseOrderListBean>

    /**
     * The amount money_parid is sent as a String, so the value reaches the server as the caller
     * formatted it. pay_time is also a String here, unlike the Int time fields of the order
     * endpoints.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/PaymentOrder/add")
    suspend fun paymentOrderAdd(
        @Field("purchase_order_id") purchase_order_id: Int?, //采购订单id
        @Field("bank_account") bank_account: String?, //银行户名
        @Field("bank_num") bank_num: String?, //银行卡号
        @Field("money_parid") money_parid: String?, //金额
        @Field("remark") remark: String?,
        @Field("pay_time") pay_time: String?,
    ): ResponseBean<Any>

    /**采购订单待入库商品*/
    @GET("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/cWarehousingList")
    suspend fun purchaseOrderWaitGoods(
        @Query("id") id: Int?,
    ): ResponseBean<ArrayList<PurchaseOrderWaitGoodsBean>>

    /**采购订单入库*/
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpPurchaseOrder/warehousing")
    suspend fun purchaseOrderIn(
        @Field("id") id: Int?,
        @Field("warehousing_time") warehousing_time: Int?,
        @Field("remarks") remarks: String?,
        @Field("goods") goods: String?,
    ): ResponseBean<Any>

    /**
     * Takes the refund order id as a String in a form POST, in the same way purchaseOrderDelete
     * does.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/delete")
    suspend fun refundOrderDelete(
        @Field("id") id: String?,
    ): ResponseBean<Any>

    /**
     * The path ends in "details" rather than "get", and the result is PurchaseOrderDetailBean, the
     * same type purchaseOrderDetail returns, so refund and purchase details can share a parser and
     * view.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/details")
    suspend fun refundOrderDetail(
        @Query("id") id: String?,
    ): ResponseBean<PurchaseOrderDetailBean>

    /**
     * Same shape as purchaseOrderGoodsDetail, but the order is identified by return_order_id.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/goodsdetails")
    suspend fun refundOrderGoodsDetail(
        @Query("goods_id") goods_id: Int?,
        @Query("return_order_id") return_order_id: String?,
    ): ResponseBean<CheckGoodsDetailBean>

    /**
     * Mirrors purchaseOrderList and returns the same list bean, with collections_status taking the
     * place of pay_status. start_time and end_time are Long here, while the check and warehouse
     * lists take them as String.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/dlist")
    suspend fun refundOrderList(
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
        @Query("supplier_id") supplier_id: Int?,
        @Query("start_time") start_time: Long?,
        @Query("end_time") end_time: Long?,
        @Query("collections_status") collections_status: Int?,
        @Query("status") status: Int?,
        @Query("order_sn") order_sn: String?,
    ): ResponseBean<PurchaseOrderListBean>

    /**
     * Identifies the refund by item_id rather than id, and passes its goods as one pre-serialized
     * string, as the other warehousing posts do.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/addOutWarehouse")
    suspend fun refundOrderOut(
        @Field("item_id") item_id: Int?,
        @Field("warehousing_time") warehousing_time: Int?,
        @Field("remarks") remarks: String?,
        @Field("goods") goods: String?,
    ): ResponseBean<Any>

    /**
     * Takes the same fields as purchaseOrderUpdate, with collections_money and return_time in
     * place of purchase_money and purchase_time. Null fields are left out of the form.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/update")
    suspend fun refundOrderUpdate(
        @Field("id") id: Int?,
        @Field("collections_money") collections_money: String?,
        @Field("return_time") return_time: Int?,
        @Field("remarks") remarks: String?,
    ): ResponseBean<Any>

    /**
     * The payload is a bare ArrayList of PurchaseOrderWaitGoodsBean, the same type
     * purchaseOrderWaitGoods returns, rather than a paged wrapper bean.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpRefundOrder/cGoodsList")
    suspend fun refundOrderWaitGoods(
        @Query("id") id: Int?,
    ): ResponseBean<ArrayList<PurchaseOrderWaitGoodsBean>>

    /**
     * Parallels paymentOrderAdd for refunds: it is keyed by return_order_id and takes
     * return_pay_time as a String.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ReturnPaymentOrder/add")
    suspend fun returnPaymentOrderAdd(
        @Field("return_order_id") return_order_id: Int?, //退货单id
        @Field("bank_account") bank_account: String?, //银行户名
        @Field("bank_num") bank_num: String?, //银行卡号
        @Field("money_parid") money_parid: String?, //金额
        @Field("remark") remark: String?,
        @Field("return_pay_time") return_pay_time: String?,
    ): ResponseBean<Any>

    /**
     * Takes the fields of addSupplier plus supplier_id, posted to the update path.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpSupplier/update")
    suspend fun editSupplier(
        @Field("supplier_id") supplier_id: Int?,
        @Field("supplier_name") supplier_name: String?,
        @Field("contact_name") contact_name: String?,
        @Field("contact_mobile") contact_mobile: String?,
        @Field("operating_address") operating_address: String?,
        @Field("remark") remark: String?,
    ): ResponseBean<Any>

    /**商品出库列表*/
    @GET("https://api.erp-backend.example/admin/purchase/OutWarehouse/dlist")
    suspend fun outWarehouseList(
        @Query("out_type") out_type: Int?,
        @Query("order_sn") order_sn: String?,
        @Query("start_time") start_time: String?,
        @Query("end_time") end_time: String?,
        @Query("page") page: Int,
        @Query("limit") size: Int = 15,
    ): ResponseBean<CgkcOutWarehouseListBean>

    /**
     * Returns a bare list of category beans for the given category and warehouse, and either
     * filter is dropped from the query when null.
     */
    @GET("https://api.erp-backend.example/admin/purchase/ErpWarehouse/sonCategoryGoods")
    suspend fun sonCategoryGoods(
        @Query("category_id") category_id: Int?,
        @Query("warehouse_id") warehouse_id: Int?,
    ): ResponseBean<ArrayList<WarehouseDetailGoodsCategoryBean>>

    /**商品出库详情*/
    @GET("https://api.erp-backend.example/admin/purchase/OutWarehouse/get")
    suspend fun outWarehouseDetail(
        @Query("id") id: Int?,
    ): ResponseBean<CgkcOutWarehouseDetailBean>

    /**商品出库详情-商品*/
    @GET("https://api.erp-backend.example/admin/purchase/OutWarehouse/goodsdetails")
    suspend fun outWarehouseGoodsDetail(
        @Query("goods_id") goods_id: Int?,
        @Query("stock_id") stock_id: String?,
    ): ResponseBean<CheckGoodsDetailBean>

    /**
     * A form POST that sends the warehouse id alongside the editable warehouse fields, and any
     * null field is left out.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpWarehouse/update")
    suspend fun warehouseUpdate(
        @Field("warehouse_id") warehouse_id: Int?,
        @Field("warehouse_name") warehouse_name: String?,
        @Field("warehouse_management") warehouse_management: String?,
        @Field("contact_mobile") contact_mobile: String?,
        @Field("operating_address") operating_address: String?,
        @Field("remark") remark: String?,
    ): ResponseBean<Any>

    //获取订单列表
    @GET("https://api.erp-backend.example/admin/purchase/order/dlist")
    suspend fun inOrderList(
        @Query("in_status") in_status: Int?,
        @Query("order_sn") order_sn: String?,
        @Query("s_time") s_time: String?,
        @Query("e_time") e_time: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 15,
    ): ResponseBean<CgkcInOrderListBean>

    //获取订单详情
    @GET("https://api.erp-backend.example/admin/purchase/order/orderInfo")
    suspend fun inOrderDetail(
        @Query("order_id") order_id: Int?
    ): ResponseBean<CgkcInOrderDetailBean>

    //订单获取待入的商品
    @GET("https://api.erp-backend.example/admin/purchase/order/warehouseGoods")
    suspend fun inOrderWaitGoods(
        @Query("order_id") order_id: Int?
    ): ResponseBean<CgkcInOrderWaitGoodsBean>

    //订单入库
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/order/inWarehouse")
    suspend fun inOrderWarehouse(
        @Field("order_id") order_id: Int?,
        @Field("warehouse_id") warehouse_id: Int?,
        @Field("warehousing_time") warehousing_time: Int?,
        @Field("remarks") remarks: String?,
        @Field("goods") goods: String?,
    ): ResponseBean<Any>

    //订单商品详情
    @GET("https://api.erp-backend.example/admin/purchase/order/goodsdetails")
    suspend fun orderListGoodsDetail(
        @Query("rec_id") rec_id: Int?,
        @Query("order_id") order_id: String?,
    ): ResponseBean<CheckGoodsDetailBean>

    /**商品入库列表*/
    @GET("https://api.erp-backend.example/admin/purchase/InWarehouse/dlist")
    suspend fun inWarehouseList(
        @Query("in_type") in_type: Int?,
        @Query("order_sn") order_sn: String?,
        @Query("start_time") start_time: String?,
        @Query("end_time") end_time: String?,
        @Query("page") page: Int,
        @Query("limit") size: Int = 15,
    ): ResponseBean<CgkcInWarehouseListBean>

    /**商品入库详情*/
    @GET("https://api.erp-backend.example/admin/purchase/InWarehouse/get")
    suspend fun inWarehouseDetail(
        @Query("id") id: Int?,
    ): ResponseBean<CgkcInWarehouseDetailBean>

    /**商品入库详情-商品*/
    @GET("https://api.erp-backend.example/admin/purchase/InWarehouse/goodsdetails")
    suspend fun inWarehouseGoodsDetail(
        @Query("goods_id") goods_id: Int?,
        @Query("stock_id") stock_id: String?,
    ): ResponseBean<CheckGoodsDetailBean>

    /**
     * A form POST whose id defaults to 0. A default of 0 is not null, so calling warehouseInfo()
     * still sends id=0; only an explicit null leaves the field out.
     */
    @FormUrlEncoded
    @POST("https://api.erp-backend.example/admin/purchase/ErpWarehouse/cGet")
    suspend fun warehouseInfo(
        @Field("id") id: Int? = 0,
    ): ResponseBean<WarehouseInfo>

}
