/*
 * Builds the navigation requests for the purchase and stock screens. Each companion function wraps
 * its arguments in a private data class that implements NavDirections, and the navigation library
 * reads actionId and arguments from it when the request is passed to navigate. Actions without
 * arguments use ActionOnlyNavDirections, which carries only the action ID. Each arguments getter
 * stores custom values with putParcelable or putSerializable, chosen by the value's declared type,
 * and throws if that type is neither. Callers see only the NavDirections interface, so the private
 * classes can change without affecting them.
 */
package com.jaldabex.module.cgkc

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.purchase.CgkcCreateSuccessType
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import com.jaldabex.module.cgkc.purchase.CgkcOutInOrderType
import com.jaldabex.module.cgkc.purchase.CreateOrderType
import com.jaldabex.module.cgkc.stock.CgkcGoodsDetailType
import com.jaldabex.module.cgkc.stock.CgkcGoodsOperationType
import com.jaldabex.module.cgkc.stock.CgkcOrderSearchInfo
import java.io.Serializable

/**
 * The private constructor blocks instances, so all access goes through the companion object.
 */
class NavPurchaseStockDirections private constructor() {
    /**
     * Carries the success type and an optional order ID for the create-success action; as a data
     * class, two requests with equal fields compare equal.
     */
    private data class ActionGlobalCgkcCreateSuccessFragment(
        val createSuccessType: CgkcCreateSuccessType,
        val orderId: String?
    ) : NavDirections {
        /**
         * Each instance holds the same resource ID, and the navigation graph maps it to the
         * destination.
         */
        override val actionId: Int = R.id.action_global_cgkcCreateSuccessFragment
        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read of arguments, so changes to a returned
                // Bundle do not reach later reads.
                val result = Bundle()
                // The test looks at the declared class, not the runtime value, so one branch is
                // fixed for the type. An enum that does not implement Parcelable fails this test
                // and takes the Serializable branch, since java.lang.Enum implements Serializable.
                if (Parcelable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
                    result.putParcelable("createSuccessType", this.createSuccessType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
                    result.putSerializable(
                        "createSuccessType",
                        this.createSuccessType as Serializable
                    )
                } else {
                    // Reached only when the type is neither Parcelable nor Serializable; reading
                    // arguments then fails instead of silently dropping the value.
                    throw UnsupportedOperationException(
                        CgkcCreateSuccessType::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // A null orderId is still stored under its key as an explicit null, so the key is
                // always present in the Bundle.
                result.putString("orderId", this.orderId)
                return result
            }
    }

    /**
     * Carries only the order creation type for the purchase order root action.
     */
    private data class ActionGlobalPurchaseOrderRootFragment(
        val createOrderType: CreateOrderType
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_purchaseOrderRootFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Same declared-type test as in the create-success action, applied to
                // CreateOrderType.
                if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
                    result.putParcelable("createOrderType", this.createOrderType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
                    result.putSerializable("createOrderType", this.createOrderType as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        CreateOrderType::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /**
     * Carries the order creation type and an optional supplier; the same CreateOrderType key is
     * used as in the purchase order root action.
     */
    private data class ActionGlobalOrderCreateFragment(
        val createOrderType: CreateOrderType,
        val supplier: SupplierItemBean?
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_orderCreateFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
                    result.putParcelable("createOrderType", this.createOrderType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
                    result.putSerializable("createOrderType", this.createOrderType as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        CreateOrderType::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // The supplier gets its own type test, so each argument may take a different
                // branch.
                if (Parcelable::class.java.isAssignableFrom(SupplierItemBean::class.java)) {
                    // The nullable cast lets a null supplier through without an exception, and
                    // null is then stored under the supplier key.
                    result.putParcelable("supplier", this.supplier as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(SupplierItemBean::class.java)) {
                    result.putSerializable("supplier", this.supplier as Serializable?)
                } else {
                    throw UnsupportedOperationException(
                        SupplierItemBean::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /**
     * Reuses the key createOrderType but with the type CgkcOrderCreateType, so the value under
     * this key differs in type from the purchase actions.
     */
    private data class ActionGlobalCgkcOrderSearchFragment(
        val createOrderType: CgkcOrderCreateType,
        val searchInfo: CgkcOrderSearchInfo?
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_cgkcOrderSearchFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java)) {
                    result.putParcelable("createOrderType", this.createOrderType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(
                        CgkcOrderCreateType::class.java
                    )
                ) {
                    result.putSerializable("createOrderType", this.createOrderType as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        CgkcOrderCreateType::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                if (Parcelable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java)) {
                    // The nullable cast lets searchInfo be null; the key is stored either way.
                    result.putParcelable("searchInfo", this.searchInfo as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(
                        CgkcOrderSearchInfo::class.java
                    )
                ) {
                    result.putSerializable("searchInfo", this.searchInfo as Serializable?)
                } else {
                    throw UnsupportedOperationException(
                        CgkcOrderSearchInfo::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /**
     * All four arguments are required and non-null. For example, goodsId 5, orderId "A1" and skuId
     * "S9" give a Bundle with goodsId=5, orderId="A1", skuId="S9", plus the detail type.
     */
    private data class ActionGlobalStockGoodsDetailFragment(
        val goodsId: Int,
        val orderId: String,
        val skuId: String,
        val goodsDetailType: CgkcGoodsDetailType
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_stockGoodsDetailFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Primitive and String values need no type test and are written directly.
                result.putInt("goodsId", this.goodsId)
                result.putString("orderId", this.orderId)
                result.putString("skuId", this.skuId)
                // Only the detail type goes through the Parcelable or Serializable choice.
                if (Parcelable::class.java.isAssignableFrom(CgkcGoodsDetailType::class.java)) {
                    result.putParcelable("goodsDetailType", this.goodsDetailType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(
                        CgkcGoodsDetailType::class.java
                    )
                ) {
                    result.putSerializable(
                        "goodsDetailType",
                        this.goodsDetailType as Serializable
                    )
                } else {
                    throw UnsupportedOperationException(
                        CgkcGoodsDetailType::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /**
     * Carries the operation type and an optional goods string; the string is stored as-is,
     * including null.
     */
    private data class ActionGlobalStockGoodsRootFragment(
        val operationType: CgkcGoodsOperationType,
        val goods: String?
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_stockGoodsRootFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The operation type is tested first; goods is written after it without any check.
                if (Parcelable::class.java.isAssignableFrom(CgkcGoodsOperationType::class.java)) {
                    result.putParcelable("operationType", this.operationType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(
                        CgkcGoodsOperationType::class.java
                    )
                ) {
                    result.putSerializable("operationType", this.operationType as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        CgkcGoodsOperationType::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                result.putString("goods", this.goods)
                return result
            }
    }

    /**
     * Carries a numeric order ID and the out/in order type.
     */
    private data class ActionGlobalCgkcOutInOrderFragment(
        val orderId: Int,
        val outInOrderType: CgkcOutInOrderType
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_cgkcOutInOrderFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Here orderId is put as an Int, while the create-success and goods-detail actions
                // put orderId as a String. A reader of this key must use the getter matching the
                // action it came from.
                result.putInt("orderId", this.orderId)
                // Same declared-type test as the other actions, applied to CgkcOutInOrderType.
                if (Parcelable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java)) {
                    result.putParcelable("outInOrderType", this.outInOrderType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(
                        CgkcOutInOrderType::class.java
                    )
                ) {
                    result.putSerializable("outInOrderType", this.outInOrderType as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        CgkcOutInOrderType::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /**
     * Factory functions that build each request; every one returns the NavDirections interface
     * rather than a concrete class.
     */
    companion object {
        /**
         * orderId may be null, and it is then stored as null under its key.
         */
        fun actionGlobalCgkcCreateSuccessFragment(
            createSuccessType: CgkcCreateSuccessType,
            orderId: String?
        ): NavDirections = ActionGlobalCgkcCreateSuccessFragment(createSuccessType, orderId)

        /**
         * Builds the purchase order root request from the order creation type alone.
         */
        fun actionGlobalPurchaseOrderRootFragment(
            createOrderType: CreateOrderType
        ): NavDirections = ActionGlobalPurchaseOrderRootFragment(createOrderType)

        /**
         * Pass null for supplier when there is none; the Bundle still holds the key.
         */
        fun actionGlobalOrderCreateFragment(
            createOrderType: CreateOrderType,
            supplier: SupplierItemBean?
        ): NavDirections = ActionGlobalOrderCreateFragment(createOrderType, supplier)

        /**
         * searchInfo may be null; createOrderType is required.
         */
        fun actionGlobalCgkcOrderSearchFragment(
            createOrderType: CgkcOrderCreateType,
            searchInfo: CgkcOrderSearchInfo?
        ): NavDirections = ActionGlobalCgkcOrderSearchFragment(createOrderType, searchInfo)

        /**
         * Arguments are passed in declaration order, so their order here must match the data class
         * constructor.
         */
        fun actionGlobalStockGoodsDetailFragment(
            goodsId: Int,
            orderId: String,
            skuId: String,
            goodsDetailType: CgkcGoodsDetailType
        ): NavDirections = ActionGlobalStockGoodsDetailFragment(
            goodsId,
            orderId,
            skuId,
            goodsDetailType
        )

        /**
         * No arguments are carried, so the Bundle is empty and the action ID alone selects the
         * destination.
         */
        fun actionGlobalCgkcOutWarehouseListFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_cgkcOutWarehouseListFragment)

        /**
         * This resource name starts with an upper-case Cgkc; resource names are case sensitive, so
         * it must match the action ID exactly.
         */
        fun actionGlobalCgkcOutOrderCreateFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_CgkcOutOrderCreateFragment)

        /**
         * goods may be null, and it is then stored as null.
         */
        fun actionGlobalStockGoodsRootFragment(
            operationType: CgkcGoodsOperationType,
            goods: String?
        ): NavDirections = ActionGlobalStockGoodsRootFragment(operationType, goods)

        /**
         * Like the out-order action, this takes no arguments and its resource name starts with an
         * upper-case Cgkc.
         */
        fun actionGlobalCgkcInOrderCreateFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_CgkcInOrderCreateFragment)

        /**
         * orderId is an Int here, unlike the String order IDs taken by the create-success and
         * goods-detail factories.
         */
        fun actionGlobalCgkcOutInOrderFragment(
            orderId: Int,
            outInOrderType: CgkcOutInOrderType
        ): NavDirections = ActionGlobalCgkcOutInOrderFragment(orderId, outInOrderType)
    }
}
